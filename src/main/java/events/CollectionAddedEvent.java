package events;

/** The favourite state of a searched word changed (id of the search entry). */
public class CollectionAddedEvent {
    public final int id;
    /** 1 collected, 0 not. */
    public final int ifCollection;
    public final int collectionId;

    public CollectionAddedEvent(int id, int ifCollection, int collectionId) {
        this.id = id;
        this.ifCollection = ifCollection;
        this.collectionId = collectionId;
    }
}
