package event;

/** An AI record shows only its photo (no tags): its result views are cleared. */
public class AiClearEvent {
    /** True when the local photo is shown because the record could not be loaded. */
    public boolean changeFile;
}
