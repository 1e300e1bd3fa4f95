package event;

/** Text decoded from a QR code, handed to the web page's getScanContent. */
public class ScanResultEvent {
    public final String content;

    public ScanResultEvent(String content) {
        this.content = content;
    }
}
