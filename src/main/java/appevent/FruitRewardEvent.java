package appevent;

/**
 * Result of a garden (orchard) reward that the web page is waiting for. Only type 100 is kept by
 * the web screen, which hands code, count and extra to the page's gardenReceiveFruitWithResult.
 */
public class FruitRewardEvent {
    public int type;
    public int code;
    public int count;
    /** Passed to the page as written, so it is a JavaScript value (number, or quoted text/JSON). */
    public String extra;
}
