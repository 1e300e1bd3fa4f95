/*
 * Drives the home screen after login with Robolectric, against a stub server that each test starts
 * and stops. A test logs in through AppFlow, lets the looper run with AppFlow.idle, and taps
 * views. It then checks the text shown, the latest dialog, or the intent idle hands back, which
 * url narrows to a web page's address. Where a test needs a particular answer, it edits
 * server.Main.store() or clears local ad data before the request is made, so the app meets that
 * answer.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dao.CourseAdDao;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.summer.utils.NewbieTaskHelper;
import com.pelbelor.xxxx.aphone.util.AdShowRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The home pages after login: modules, the drawer, the ad pop-up and the newbie reward. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Fails unless the intent opens CommonWebViewActivity, then returns its URL extra. A null
     * intent fails here with a NullPointerException at getComponent, so a test that expects a page
     * fails when none was started.
     */
    private static String url(Intent intent) {
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("URL");
    }

    @Test
    public void theFirstMenuShowsItsModulesWhoseItemsOpenTheirScreensUnlessLocked() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        AppFlow.idle(1000);
        assertEquals("同步学", ((TextView) home.findViewById(R.id.tv_page_title)).getText().toString());

        // an op 14 item opens its page with the course id added
        home.findViewById(R.id.cl_course2).performClick();
        // endsWith leaves the stub server's base address free, so only the path and the query
        // ending in course_id=7 are fixed.
        assertTrue(url(AppFlow.idle(1000)).endsWith("/app/home/course.html?from=home&course_id=7"));

        // a locked item of a period the user has not bought is refused
        RecyclerView locked = home.findViewById(R.id.rv_function);
        // The first child of rv_function is the locked item. A refusal starts no screen, so idle
        // gives null, and a dialog carries the message instead.
        locked.getChildAt(0).performClick();
        assertNull(AppFlow.idle(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该内容需要开通会员后才能学习。", ((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
    }

    @Test
    public void anItemWithNoJumpOpDoesNothingWhenTapped() throws Exception {
        // Picks the first row of menu 1 with dynamic_type 1. get() throws NoSuchElementException
        // if the store holds none, which fails the test before login.
        JsonObject reading = server.Main.store().table("modules").stream()
                .filter(r -> r.get("menu_id").getAsInt() == 1 && r.get("dynamic_type").getAsInt() == 1).findFirst().get();
        // The first item's jump_op is blanked before loginToHome, so the home page is built from
        // the edited row and the tapped item has no op to follow.
        reading.getAsJsonArray("module_content_list").get(0).getAsJsonObject().addProperty("jump_op", "");
        FrameHomeActivity home = AppFlow.loginToHome();
        AppFlow.idle(1000);
        home.findViewById(R.id.cl_function).performClick();
        assertNull(AppFlow.idle(1000));
    }

    @Test
    public void theDrawerListsTheFirstPagesMenusAndATapSelectsOne() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        home.findViewById(R.id.tv_drawer).performClick();
        AppFlow.idle(500);
        ViewGroup menus = home.findViewById(R.id.ll_drawer_menu);
        // The drawer must hold three menus. Tapping the third must then make its name the page
        // title, which shows that the tap selected it.
        assertEquals(3, menus.getChildCount());
        assertEquals("书架", ((TextView) menus.getChildAt(2)).getText().toString());

        menus.getChildAt(2).performClick();
        AppFlow.idle(500);
        assertEquals("书架", ((TextView) home.findViewById(R.id.tv_page_title)).getText().toString());
    }

    @Test
    public void theAdSavedAtLoginPopsUpWithItsImageOpensItsLinkAndWaitsItsInterval() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        // The guide covering the page is the content frame's last child, drawn above the others.
        // It is tapped away before the ad dialog is looked for.
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick(); // the welcome guide
        AppFlow.idle(1500);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        SimpleDraweeView image = ad.findViewById(R.id.iv_img);
        image.onVisibilityAggregated(true); // the host's part: Robolectric leaves a dialog's window gone
        AppFlow.idle(1500);
        assertTrue(image.getHierarchy().hasImage());

        image.performClick();
        assertTrue(url(AppFlow.idle(1000)).endsWith("/app/bridge/index.html"));
        // One tap both opens the ad's link and dismisses the dialog.
        assertFalse(ad.isShowing());

        // Counts the dialogs shown so far, builds a second home screen and waits. An unchanged
        // count means the ad did not pop up again within its interval.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(FrameHomeActivity.class).setup();
        AppFlow.idle(1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anAdListTheServerRefusesIsNotAskedForAgainTheSameDay() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        // ops is a private field of server.Store, so it is reached by reflection. Removing the op
        // changes how the server answers the ad list request for the rest of this test.
        java.lang.reflect.Field ops = server.Store.class.getDeclaredField("ops");
        ops.setAccessible(true);
        ((JsonObject) ops.get(server.Main.store())).remove("course.ad.getadlist"); // answered with r false
        CourseAdDao.getInstance().deleteAll(); // no ad to show: only the request is due
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick(); // the welcome guide
        AppFlow.idle(1500);
        // After the refused answer, with no ad stored, the record must no longer report the
        // request as due.
        assertFalse(AdShowRecord.isRequestDue(200, 79));
    }

    @Test
    public void aNewbieWithTheRewardDueIsToldItsCoinsAndSentToTheBusinessPage() throws Exception {
        NewbieTaskHelper.needCheck = true; // a new process
        AppFlow.passwordPanel("13800000004", "new789").findViewById(R.id.btn_login).performClick();
        // idle(5000) waits out the login's answers and returns the intent that AppFlow.open turns
        // into the home screen.
        FrameHomeActivity home = AppFlow.open(FrameHomeActivity.class, AppFlow.idle(5000));
        AppFlow.idle(1000);
        // The reward dialog is a fragment found by its tag, and its Dialog holds the coin text.
        DialogFragment reward = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("GetNewTaskCoinDialog");
        assertNotNull(reward);
        Dialog dialog = reward.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("获得智慧币50个", ((TextView) dialog.findViewById(R.id.tv_task_coin)).getText().toString());

        dialog.findViewById(R.id.tv_get_gold).performClick();
        assertTrue(url(AppFlow.idle(1000)).endsWith("/app/business/index.html?business_id=30"));
    }

    @Test
    public void theNewbieRewardStillShowsItsCoinsWhenTheHomeIsRecreated() throws Exception {
        NewbieTaskHelper.needCheck = true; // a new process
        AppFlow.passwordPanel("13800000004", "new789").findViewById(R.id.btn_login).performClick();
        // The screen is built through an ActivityController so that recreate can destroy and
        // rebuild it. home.get() then returns the new instance, whose restored fragment must still
        // show the coins.
        ActivityController<FrameHomeActivity> home = Robolectric.buildActivity(FrameHomeActivity.class, AppFlow.idle(5000)).setup();
        AppFlow.idle(1000);
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("GetNewTaskCoinDialog"));

        home.recreate();
        AppFlow.idle(1000);
        DialogFragment reward = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("GetNewTaskCoinDialog");
        assertEquals("获得智慧币50个", ((TextView) reward.getDialog().findViewById(R.id.tv_task_coin)).getText().toString());
    }
}
