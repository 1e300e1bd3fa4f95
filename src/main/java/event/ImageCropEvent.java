package event;

/** A cropped image (encoded as text) for the web page's JavaScript function {@code callback}. */
public class ImageCropEvent {
    public final String data;
    public final String callback;

    public ImageCropEvent(String data, String callback) {
        this.data = data;
        this.callback = callback;
    }
}
