/*
 * Reads the timed pen points of a task video from its trace file, an SQLite database; each
 * getInstance call makes a new reader.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.xxxx.aphone.util.FilePathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen points of an explained video: its downloaded trace file is an SQLite database with a
 * table points(x, y, time).
 */
public class BezierPointDao {

    private final String path;

    private BezierPointDao(String path) {
        this.path = path;
    }

    public static BezierPointDao getInstance(Context context, int taskVideoId) {
        return new BezierPointDao(FilePathUtil.getTracePath(taskVideoId));
    }

    /** The points in time order. */
    public List<TsdBezierPointEntity> queryPoints() {
        List<TsdBezierPointEntity> points = new ArrayList<>();
        // The database is opened read-only; try-with-resources closes the cursor and then the
        // database, even when the query fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT x, y, time FROM points ORDER BY time", null)) {
            // Each row becomes one point, with columns read by position as x, y and time; an empty
            // table gives an empty list.
            while (cursor.moveToNext()) {
                TsdBezierPointEntity point = new TsdBezierPointEntity();
                point.x = cursor.getFloat(0);
                point.y = cursor.getFloat(1);
                point.time = cursor.getLong(2);
                points.add(point);
            }
        }
        return points;
    }
}
