package events;

/** A statistics event of the coaching book shown: the detail reports it with its book id. */
public class BookStatEvent {
    public Bean bean;

    public static class Bean {
        public String book_id;
    }
}
