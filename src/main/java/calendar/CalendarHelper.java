/*
 * Adds a daily reminder to the phone's calendar through the Android Calendar content provider,
 * using one lazily created instance. addEvent first checks both calendar permissions, then takes
 * the first writable calendar or creates a local one, then looks for an event already tagged with
 * the reminder type before inserting a new event and its alert row. Every outcome, including any
 * exception from the provider, ends in a single callback call on the calling thread.
 */
package calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.TimeZone;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Puts the daily clock-in (打卡) reminder that a web page asks for into the phone's calendar: an
 * event repeating every day at 19:00 with an alert, one per reminder type. Needs the calendar
 * permissions; without them, or without a calendar to write to, the result is RESULT_FAILED.
 */
public class CalendarHelper {

    /**
     * The two values CalendarCallback.onResult receives; nothing else is ever passed.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_OK = 1;

    /**
     * Used as the created calendar's account name and owner and in the sync-adapter query
     * parameters, which must match the values in the inserted row.
     */
    private static final String ACCOUNT_NAME = "clock_in";
    private static final String CALENDAR_NAME = "打卡提醒";
    private static final String EVENT_TITLE = "打卡提醒";
    private static final String EVENT_DESCRIPTION = "每日打卡，别忘了哦";
    /**
     * Hour of day on the 24-hour clock, in the device's default time zone, at which each day's
     * event starts.
     */
    private static final int REMIND_HOUR = 19;

    private static CalendarHelper instance;

    private final Context context;

    private CalendarHelper(Context context) {
        // Only the application context is kept, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance; its context
     * comes from the OAuth application.
     */
    public static synchronized CalendarHelper getInstance() {
        if (instance == null) {
            instance = new CalendarHelper(OauthApplicationLike.getOauthApplicationContext());
        }
        return instance;
    }

    /**
     * Adds the daily reminder of this type unless the calendar already holds it. The callback gets
     * RESULT_OK when the reminder is in the calendar afterwards.
     */
    public void addEvent(int calendarType, CalendarCallback callback) {
        // Starts as failed, so a missing permission, a missing calendar or a thrown exception all
        // report failure without further checks.
        int result = RESULT_FAILED;
        try {
            if (hasPermission()) {
                long calendarId = findOrCreateCalendar();
                // Short-circuit order matters: when hasEvent finds the tagged event, insertEvent
                // is never called, so repeated calls do not add duplicate reminders. A calendar id
                // of -1 skips both.
                if (calendarId >= 0 && (hasEvent(calendarId, calendarType) || insertEvent(calendarId, calendarType))) {
                    result = RESULT_OK;
                }
            }
        } catch (Exception e) {
            // Any provider error is only logged; result stays RESULT_FAILED and the callback still
            // runs below.
            e.printStackTrace();
        }
        // The callback is optional; a null one means the outcome is simply dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private boolean hasPermission() {
        // Reading is needed for the calendar and event queries and writing for the inserts, so
        // both permissions must be granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first writable calendar, or a local one made for the app; -1 when none can be had. */
    private long findOrCreateCalendar() {
        ContentResolver resolver = context.getContentResolver();
        // Selects calendars whose access level is at least contributor, meaning events can be
        // written to them; with no sort order, the first row is whichever the provider returns
        // first.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Returning inside try still runs the finally, so the cursor is closed on this
                    // path too.
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when the query found no writable calendar or returned a null cursor.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider only accepts a new calendar from a sync-adapter caller, with the account
        // name and type repeated as query parameters.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, values);
        // -1 tells addEvent that no calendar could be had.
        return created == null ? -1 : ContentUris.parseId(created);
    }

    private static String typeTag(int calendarType) {
        return "clockin://type/" + calendarType;
    }

    /**
     * Rows that are marked deleted but not yet removed are excluded, so a deleted reminder is
     * added again.
     */
    private boolean hasEvent(long calendarId, int calendarType) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.CUSTOM_APP_URI + "=? AND "
                        + CalendarContract.Events.DELETED + "=0",
                new String[]{String.valueOf(calendarId), typeTag(calendarType)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private boolean insertEvent(long calendarId, int calendarType) {
        Calendar start = Calendar.getInstance();
        // At 18:59 the first occurrence is today at 19:00; at 19:00 or later, for example 20:15,
        // it moves to tomorrow so the start is not in the past.
        if (start.get(Calendar.HOUR_OF_DAY) >= REMIND_HOUR) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Seconds and milliseconds are zeroed so the event starts exactly on the hour.
        start.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, EVENT_TITLE);
        event.put(CalendarContract.Events.DESCRIPTION, EVENT_DESCRIPTION);
        event.put(CalendarContract.Events.CUSTOM_APP_URI, typeTag(calendarType));
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // A repeating event is given a duration instead of an end time; PT30M is half an hour.
        event.put(CalendarContract.Events.DURATION, "PT30M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Marks the event as having an alarm so the reminder row inserted below takes effect.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // No event id means no reminder can be attached.
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the numeric last segment of its returned URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Zero minutes means the alert fires at the start time itself, 19:00.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If only this insert fails, the event stays in the calendar and false is returned; the
        // next addEvent then finds it through hasEvent and reports RESULT_OK.
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }
}
