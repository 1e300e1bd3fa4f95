package com.pelbelor.xxxx.aphone.common.widget.doodle;

import p3.PenType;

/**
 * The doodle's pens: BRUSH paints the item's colour, ERASER clears the picture to transparent,
 * BITMAP is the pen of a picture item (DoodleBitmap). COPY and MOSAIC, which take no colour either,
 * draw as the brush.
 */
public enum DoodlePen implements PenType {
    BRUSH,
    ERASER,
    BITMAP,
    COPY,
    MOSAIC
}
