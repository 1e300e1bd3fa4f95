package favorevent;

/** A favourite was added or removed (type 1: a word), for the page that opened the detail. */
public class FavorEvent {
    public int collectionId;
    /** 1 collected, 0 not. */
    public int ifCollection;
    public int wordId;
    public int type;
    /** Where the favourite was made. */
    public int source;
}
