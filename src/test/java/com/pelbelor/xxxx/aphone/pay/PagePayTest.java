package com.pelbelor.xxxx.aphone.pay;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying from a page: the class page's script calls recharge with Alipay (channel 5). */
@RunWith(RobolectricTestRunner.class)
public class PagePayTest {
    /** type 1, channel 5 (Alipay), 99元, product 2201, member type 5, the user's own benefit, no voucher or balance. */
    private static final String ALIPAY = "1/5/9900/2201/5/0/0/0";

    private CommonWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        page = AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
    }

    @After
    public void tearDown() {
        PayTask.resultStatus = "6001";
        AppFlow.stopServer();
    }

    /** The latest toast once it reads text, or when millis have passed (the polls wait 1, 3 and 5 s). */
    private static String toastWithin(long millis, String text) throws InterruptedException {
        for (long waited = 0; waited < millis && !text.equals(ShadowToast.getTextOfLatestToast()); waited += 500) {
            AppFlow.idle(500);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alipayCancelledShowsCancelled() throws Exception {
        AppFlow.callBridge(page, "recharge", ALIPAY);
        AppFlow.idle(1000);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.Main.store().table("orders").get(0).get("status").getAsInt());
    }

    @Test
    public void aPaidOrderIsPolledUnpaidThreeTimesFailsPaidSucceeds() throws Exception {
        PayTask.resultStatus = "9000";
        AppFlow.callBridge(page, "recharge", ALIPAY);
        assertEquals("加载失败", toastWithin(15000, "加载失败"));

        AppFlow.callBridge(page, "recharge", ALIPAY);
        AppFlow.idle(500);
        server.Main.store().table("orders").get(1).addProperty("status", 2);
        assertEquals("支付成功", toastWithin(5000, "支付成功"));
    }
}
