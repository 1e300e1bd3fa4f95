/*
 * Drives the membership purchase screen against the local test server. setUp starts the server,
 * logs in, taps the home item found by its text, and opens the recharge screen from the Intent
 * that tap starts. tearDown stops the server after each test. One test pays through the confirm
 * dialog and checks the toast, the finished screen and the stored member balance. The other picks
 * the third channel and checks the refusal toast and that no order row was written.
 */
package com.pelbelor.xxxx.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Buying a membership, opened by the home page's 开通会员 item (op 224). */
@RunWith(RobolectricTestRunner.class)
public class BuyMemberTest {
    private RechargeChannelActivity pay;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        ArrayList<View> found = new ArrayList<>();
        AppFlow.loginToHome().getWindow().getDecorView().findViewsWithText(found, "开通会员", View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view contains the text, so the home screen must show the
        // item; only the first match is clicked.
        found.get(0).performClick();
        pay = AppFlow.open(RechargeChannelActivity.class, AppFlow.idle(1000));
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    @Test
    public void theBalanceBuysTheMembership() throws Exception {
        // The switch is toggled before buying; the test then expects the purchase to be paid from
        // the balance, leaving 100 in the member's remain_money.
        pay.findViewById(R.id.view_switch).performClick();
        pay.findViewById(R.id.btn_go_buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm_positive).performClick();
        AppFlow.idle(1000);
        assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals(100, server.Main.store().table("members").get(0).get("remain_money").getAsInt());
    }

    @Test
    public void weChatWithoutTheAppIsRefused() throws Exception {
        ListView channels = pay.findViewById(R.id.list_view);
        assertEquals(3, channels.getCount());
        channels.getChildAt(2).performClick();
        pay.findViewById(R.id.btn_go_buy).performClick();
        AppFlow.idle(500);
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(server.Main.store().table("orders").isEmpty());
    }
}
