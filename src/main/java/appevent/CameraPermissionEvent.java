package appevent;

/** Asks the open web page to check the camera permission and open the member card scan. */
public class CameraPermissionEvent {
}
