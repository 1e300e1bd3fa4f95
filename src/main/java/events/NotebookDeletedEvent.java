package events;

/** A word was deleted from the notebook; the list before it refreshes. */
public class NotebookDeletedEvent {
}
