package t3;

/** The new APK is downloaded and can be installed. */
public class ApkInstallEvent {
}
