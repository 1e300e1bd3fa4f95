package event;

/** A note was saved; note lists reload and the preview closes. */
public class NoteSavedEvent {
}
