package events;

import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;

/** A section picked in a catalogue (the stroke-order unit dialog): the screen showing it loads that section. */
public class SectionSelectEvent {
    public FamousReadingLevle2Item section;

    public SectionSelectEvent(FamousReadingLevle2Item section) {
        this.section = section;
    }
}
