package printer;

/** Steps of one print job sent to the label printer, in the order they happen. */
public interface PrintCallback {

    /** The printer is getting ready for the job. */
    void onPrepare();

    /** The image data is being sent to the printer. */
    void onTransmit();

    /** The job is printed. */
    void onFinish();
}
