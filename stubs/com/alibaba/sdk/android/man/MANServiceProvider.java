// Stand-in for the Alibaba Mobile Analytics (MAN) SDK's com.alibaba.sdk.android.man.MANServiceProvider.
package com.alibaba.sdk.android.man;

/**
 * Gives the analytics service.
 */
public class MANServiceProvider {
    private static final MANService service = new MANService();

    private MANServiceProvider() {
    }

    public static MANService getService() {
        return service;
    }
}
