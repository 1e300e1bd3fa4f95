package com.pelbelor.xxxx.aphone.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bridge page (the home promotion pop-up's link): its buttons call the app, the app calls the page back. */
@RunWith(RobolectricTestRunner.class)
public class BridgePageTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** After login, the welcome guide, then the ad pop-up's picture opens the bridge page. */
    private static CommonWebViewActivity openBridgePage() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        AppFlow.idle(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_img).performClick();
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.idle(1000));
    }

    /** The script the app last loaded into the page. */
    private static String script(Activity page) {
        return shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static void tap(Activity page, String id) throws Exception {
        AppFlow.tapPage(page, id);
        AppFlow.idle(500);
    }

    @Test
    public void thePageTitlesItsWindowAndTakesBackOver() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        tap(page, "title");
        assertEquals("网页桥接", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        tap(page, "take_back");
        tap(page, "back_function");
        page.findViewById(R.id.tv_back).performClick();
        AppFlow.idle(500);
        assertEquals("javascript:pageBack()", script(page));
        assertFalse(page.isFinishing());
    }
}
