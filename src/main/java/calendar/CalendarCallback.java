package calendar;

/** Outcome of adding a calendar reminder: CalendarHelper.RESULT_OK or RESULT_FAILED. */
public interface CalendarCallback {
    void onResult(int result);
}
