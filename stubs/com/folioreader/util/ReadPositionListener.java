// Stand-in for the app's FolioReader-Android fork: com.folioreader.util.ReadPositionListener.
package com.folioreader.util;

import com.folioreader.model.ReadPosition;

/**
 * Told where the reader is, so the app can store it and reopen the book there.
 */
public interface ReadPositionListener {
    void saveReadPosition(ReadPosition readPosition);

    void saveReadContentPosition(int position);
}
