package cameraevent;

/** A photo was taken for the web page; a web screen opened only for the photo closes. */
public class PhotoTakenEvent {
}
