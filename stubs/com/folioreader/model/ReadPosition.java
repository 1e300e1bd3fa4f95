// Stand-in for FolioReader-Android's com.folioreader.model.ReadPosition.
package com.folioreader.model;

/**
 * Where the reader is in a book.
 */
public interface ReadPosition {
    String getBookId();

    String getChapterHref();

    int getChapterIndex();

    String getValue();

    String toJson();
}
