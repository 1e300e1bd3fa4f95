package events;

import java.util.List;

/** The tags of a word record changed. */
public class TagsChangedEvent {
    public int recordId;
    public List<String> tags;
}
