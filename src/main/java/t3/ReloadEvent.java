package t3;

/** A screen came back; pending homework handlers stop and pages reload. */
public class ReloadEvent {
}
