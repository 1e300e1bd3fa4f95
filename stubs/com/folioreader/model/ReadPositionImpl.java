// Stand-in for FolioReader-Android's com.folioreader.model.ReadPositionImpl.
package com.folioreader.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A read position kept as JSON: book id, chapter href and index, and the position value in the
 * chapter.
 */
public class ReadPositionImpl implements ReadPosition {
    private String bookId;
    private String chapterHref;
    private int chapterIndex;
    private String value;

    public ReadPositionImpl(String bookId, String chapterHref, int chapterIndex, String value) {
        this.bookId = bookId;
        this.chapterHref = chapterHref;
        this.chapterIndex = chapterIndex;
        this.value = value;
    }

    /** Reads a position written by toJson(); null when the text is not such JSON. */
    public static ReadPositionImpl createInstance(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new ReadPositionImpl(o.optString("bookId", null), o.optString("chapterHref", null),
                    o.optInt("chapterIndex"), o.optString("value", null));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getChapterHref() {
        return chapterHref;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("bookId", bookId).put("chapterHref", chapterHref)
                    .put("chapterIndex", chapterIndex).put("value", value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
