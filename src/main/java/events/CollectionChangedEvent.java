package events;

/** The favourite state of the word at {@code position} of the previous page's list changed. */
public class CollectionChangedEvent {
    /** 1 collected, 0 not. */
    public final int ifCollection;
    public final int collectionId;
    public final int position;

    public CollectionChangedEvent(int ifCollection, int collectionId, int position) {
        this.ifCollection = ifCollection;
        this.collectionId = collectionId;
        this.position = position;
    }
}
