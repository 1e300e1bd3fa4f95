package com.pelbelor.xxxx.aphone.common.widget.doodle;

import p3.ShapeType;

/** The shapes of the doodle's items: HAND_WRITE, the line the finger draws. */
public enum DoodleShape implements ShapeType {
    HAND_WRITE
}
