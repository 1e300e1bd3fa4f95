package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.graphics.Color;

/** The doodle's settings, read when it is ready and when it is saved. */
public class DoodleParams {
    /** The pen's width in pixels of the screen (times the doodle's unit size); 0 or less: paintPixelSize. */
    public float paintUnitSize = 6;
    /** The pen's width in pixels of the picture, when paintUnitSize is not set; 0 or less: the doodle's own. */
    public float paintPixelSize = -1;
    public int paintColor = Color.WHITE;
    public float zoomerScale = 2.5f;
    /** Where the picture is saved: a file, or a folder when savePathIsDir; empty: DCIM/Doodle. */
    public String savePath;
    public boolean savePathIsDir;
    public float minScale = 0.25f;
    public float maxScale = 5f;
}
