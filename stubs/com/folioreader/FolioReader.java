// Stand-in for FolioReader-Android's com.folioreader.FolioReader.
package com.folioreader;

import android.util.Log;

import com.folioreader.model.ReadPosition;
import com.folioreader.util.AppUtil;
import com.folioreader.util.ReadPositionListener;

/**
 * The EPUB reader. Its reading screens are not part of this build: openBook() records and logs
 * the book with its title, settings and start position; as no page is read, the position
 * listener is not called.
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
        return this;
    }

    public String getOpenedBook() {
        return openedBook;
    }
}
