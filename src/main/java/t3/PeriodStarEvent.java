package t3;

/** The stars a period (by its index in the list) has now. */
public class PeriodStarEvent {
    public final int periodId;
    public final int star;
    public final int periodIndex;

    public PeriodStarEvent(int periodId, int star, int periodIndex) {
        this.periodId = periodId;
        this.star = star;
        this.periodIndex = periodIndex;
    }
}
