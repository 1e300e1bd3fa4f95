// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.
package com.tencent.smtt.export.external.interfaces;

/**
 * Holds the callback a page's fullscreen (custom) view hands to the chrome client.
 */
public interface IX5WebChromeClient {

    /** Called by the app to tell the web view that its custom view was hidden. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
