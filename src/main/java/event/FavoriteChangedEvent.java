package event;

/** A video was added to or removed from the favourites. */
public class FavoriteChangedEvent {
}
