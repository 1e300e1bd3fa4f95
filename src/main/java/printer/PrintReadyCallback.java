package printer;

/** Answer of the printer SDK's connection check before printing. */
public interface PrintReadyCallback {

    /** A printer is connected and can take a job. */
    void onReady();

    /** No printer is connected. */
    void onFail();
}
