package courseevent;

/** A tap on a screen's catalogue button; source tells which screen (43 stroke order). */
public class CatalogClickEvent {
    public int source;
}
