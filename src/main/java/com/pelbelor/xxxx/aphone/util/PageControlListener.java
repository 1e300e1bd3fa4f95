package com.pelbelor.xxxx.aphone.util;

/** A tap on a courseware page that shows or hides the page control. */
public interface PageControlListener {
    void onClick();
}
