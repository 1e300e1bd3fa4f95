// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;

/**
 * Extra functions only the X5 core offers. The stand-in always runs on the system core, so
 * WebView.getX5WebViewExtension() returns null and callers take their system-core path.
 */
public interface IX5WebViewExtension {
    void snapshotWholePage(Canvas canvas, boolean invalidateContent, boolean scrollToTop, Runnable done);
}
