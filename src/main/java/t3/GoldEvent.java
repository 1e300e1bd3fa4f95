package t3;

/** Posted after a gold reward was granted: {@code gold} is the amount just awarded. */
public class GoldEvent {
    public final int gold;

    public GoldEvent(int gold) {
        this.gold = gold;
    }
}
