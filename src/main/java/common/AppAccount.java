package common;

/** The account's identifiers sent with handwriting recognitions: the id of the current recognition run. */
public class AppAccount {
    public static String requestId;
}
