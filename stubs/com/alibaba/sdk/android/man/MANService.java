// Stand-in for the Alibaba Mobile Analytics (MAN) SDK's com.alibaba.sdk.android.man.MANService.
package com.alibaba.sdk.android.man;

/**
 * The analytics service.
 */
public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    MANService() {
    }

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
