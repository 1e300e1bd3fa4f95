package mathevent;

/** Favourite state of a course model, sent by a web page as JSON (uploadCollectStatus). */
public class CollectStatusEvent {
    public int type;
    public int modelId;
    /** 1 collected, 0 not. */
    public int ifCollection;
    public int collectionId;
}
