package common;

/**
 * The result the handwriting recognizers give for a missing argument, without a request: shaped as
 * the server's decoded answers ({code, result}), with a code of its own.
 */
public class ErrorResults {
    public static String getError() {
        return "{\"code\":\"-1\",\"result\":\"argument missing\"}";
    }
}
