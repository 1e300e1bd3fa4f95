// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.export.external.interfaces.PermissionRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * A page's request for a resource such as the camera or microphone. The stand-in wraps the system
 * WebView's android.webkit.PermissionRequest, so grant and deny reach the page.
 */
public class PermissionRequest {
    private final android.webkit.PermissionRequest request;

    public PermissionRequest(android.webkit.PermissionRequest request) {
        this.request = request;
    }

    public Uri getOrigin() {
        return request.getOrigin();
    }

    public String[] getResources() {
        return request.getResources();
    }

    public void grant(String[] resources) {
        request.grant(resources);
    }

    public void deny() {
        request.deny();
    }
}
