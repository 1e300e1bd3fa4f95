package common;

/** The account's identifier sent with handwriting recognitions: the id of the current recognition run. */
public class AppAccount {
    public static String uid;
}
