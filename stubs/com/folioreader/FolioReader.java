// Stand-in for FolioReader-Android's com.folioreader.FolioReader.
package com.folioreader;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.folioreader.model.ReadPosition;
import com.folioreader.ui.activity.FolioActivity;
import com.folioreader.util.AppUtil;
import com.folioreader.util.ReadPositionListener;

/**
 * The EPUB reader: openBook() logs the book with its title, settings and start position and opens
 * it in the reading screen (FolioActivity), which shows the book read from the file and tells the
 * position listener where the reader left it.
 */
public class FolioReader {
    private static final String TAG = "FolioReader";
    private static FolioReader instance;

    private Config config;
    private String title;
    private ReadPosition readPosition;
    private ReadPositionListener readPositionListener;
    private String openedBook;

    private FolioReader() {
    }

    public static synchronized FolioReader get() {
        if (instance == null) {
            instance = new FolioReader();
        }
        return instance;
    }

    public FolioReader setConfig(Config config, boolean overrideConfig) {
        this.config = config;
        if (overrideConfig) {
            AppUtil.saveConfig(null, config);
        }
        return this;
    }

    public FolioReader setTitle(String title) {
        this.title = title;
        return this;
    }

    public FolioReader setReadPosition(ReadPosition readPosition) {
        this.readPosition = readPosition;
        return this;
    }

    public FolioReader setReadPositionListener(ReadPositionListener listener) {
        this.readPositionListener = listener;
        return this;
    }

    public FolioReader openBook(String assetOrSdcardPath) {
        openedBook = assetOrSdcardPath;
        Log.i(TAG, "open book " + assetOrSdcardPath + " \"" + title + "\" at "
                + (readPosition == null ? "start" : readPosition.toJson())
                + (config == null ? "" : ", directions " + config.getAllowedDirection()));
        Context context = application();
        // Only the book path goes into this intent; the library's openBook also puts the settings
        // and the start position into the intent as extras, while this stub leaves the title,
        // position and listener on the singleton for the reading screen to fetch.
        context.startActivity(new Intent(context, FolioActivity.class)
                .putExtra(FolioActivity.EXTRA_BOOK_PATH, assetOrSdcardPath)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ReadPosition getReadPosition() {
        return readPosition;
    }

    public ReadPositionListener getReadPositionListener() {
        return readPositionListener;
    }

    /** The running app's Application, which the library takes its context from. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to open the book in", e);
        }
    }

    public String getOpenedBook() {
        return openedBook;
    }
}
