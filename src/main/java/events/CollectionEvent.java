package events;

/** A model's collection changed (type 2: a catalogue model): its new state and collection id. */
public class CollectionEvent {
    public int type;
    public int modelId;
    public int ifCollection;
    public int collectionId;
}
