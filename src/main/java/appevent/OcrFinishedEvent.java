package appevent;

/** Recognized text for the web page's finishedOCR(content, extra). */
public class OcrFinishedEvent {
    public String content;
    public String extra;
}
