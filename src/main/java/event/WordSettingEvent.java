package event;

/** The word-study settings after a change: play times, auto-add to the word book, auto-next. */
public class WordSettingEvent {
    public int playTimes;
    public boolean addToWordBook;
    public boolean autoSwitchToNext;
}
