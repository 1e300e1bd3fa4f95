/*
 * Robolectric tests of the pupil space screen, each run between AppFlow.startServer and
 * AppFlow.stopServer. Both tests log in to the home screen, open a space through openSpace with a
 * uid, and read its views through the text and rows helpers. The first test checks what another
 * pupil's space shows. The second toggles the share switch in the logged-in account's own space,
 * logs in as a second account on the same home screen, and checks that the first account's feed is
 * then hidden from it.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.summer.dialog.ShareDynamicDialog;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pupil's space, started by intent as a leaderboard row starts it
 * (StudentInfoFragmentActivity.start(context, uid)); the leaderboard is the only starter in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentSpaceTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Launches the space through its static start method with the home activity as context. It
     * then hands the Intent that AppFlow.idle returns to AppFlow.open. The extra 1500 ms idle lets
     * work posted after launch run before callers read any view.
     */
    private static StudentInfoFragmentActivity openSpace(FrameHomeActivity home, long uid) throws Exception {
        StudentInfoFragmentActivity.start(home, uid);
        StudentInfoFragmentActivity space = AppFlow.open(StudentInfoFragmentActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1500);
        return space;
    }

    /**
     * Casts without a check, so the id must name a TextView or the cast throws.
     */
    private static String text(StudentInfoFragmentActivity space, int id) {
        return ((TextView) space.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items rather than the children on screen, so rows outside the viewport
     * still count.
     */
    private static int rows(StudentInfoFragmentActivity space, int id) {
        return ((RecyclerView) space.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void showsAnotherPupilsSpace() throws Exception {
        // Uid 1002 is another pupil's space, so its medal header reads 他的 where the own space
        // (1001, below) reads 我的.
        StudentInfoFragmentActivity space = openSpace(AppFlow.loginToHome(), 1002);

        assertEquals("张小红", text(space, R.id.tv_name));
        assertEquals("浙江省杭州市", text(space, R.id.tv_class));
        assertEquals("58", text(space, R.id.tv_study_day));
        assertEquals("30", text(space, R.id.tv_good));
        // The settings icon is gone here; in the privacy test it is clicked in the own space,
        // which opens the share dialog.
        assertEquals(View.GONE, space.findViewById(R.id.iv_setting_black).getVisibility());
        assertEquals("他的勋章", text(space, R.id.tv_my_medal));
        // The header counts three medals while the list adapter holds two rows, so the header
        // total is not the adapter's size.
        assertEquals("(共3个)", text(space, R.id.tv_total_medal));
        assertEquals(2, rows(space, R.id.rv_medal_list));
        assertEquals(2, rows(space, R.id.rv_study_dynamic));
        assertEquals(View.VISIBLE, space.findViewById(R.id.fl_visualize).getVisibility());
        assertEquals(7, ((ViewGroup) space.findViewById(R.id.fl_my_visualize)).getChildCount());

        // The dub tab shows its own panel only after the click has been handled, hence the 100 ms
        // idle before the visibility check.
        space.findViewById(R.id.tv_dub_product).performClick();
        AppFlow.idle(100);
        assertEquals(View.VISIBLE, space.findViewById(R.id.fl_dub_product).getVisibility());
        assertEquals(2, rows(space, R.id.rv_dub_product));
    }

    /**
     * Clicks the settings icon, waits 300 ms, and scans the fragment manager for the share dialog;
     * if several match, the last one wins. Callers need that dialog to be showing.
     */
    private static CompoundButton openPrivacy(StudentInfoFragmentActivity space) throws Exception {
        space.findViewById(R.id.iv_setting_black).performClick();
        AppFlow.idle(300);
        DialogFragment dialog = null;
        for (Fragment fragment : space.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareDynamicDialog) {
                dialog = (DialogFragment) fragment;
            }
        }
        return dialog.getDialog().findViewById(R.id.switch_share);
    }

    @Test
    public void privacySwitchHidesTheFeedFromOthers() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        StudentInfoFragmentActivity own = openSpace(home, 1001);
        assertEquals("我的勋章", text(own, R.id.tv_my_medal));
        CompoundButton share = openPrivacy(own);
        assertTrue(share.isChecked());
        share.performClick();
        AppFlow.idle(1000);
        // Reopening the dialog reads the switch afresh, so the unchecked state outlived the first
        // dialog. The owner still sees their own feed.
        assertFalse(openPrivacy(own).isChecked());
        assertEquals(View.VISIBLE, own.findViewById(R.id.rv_study_dynamic).getVisibility());

        // 13800000002 logs in; the home screen stays and is reused
        AppFlow.passwordPanel("13800000002", "pass456").findViewById(R.id.btn_login).performClick();
        // The 3000 ms idle gives the second login time to finish before the same home reopens
        // space 1001 as a visitor.
        AppFlow.idle(3000);
        StudentInfoFragmentActivity other = openSpace(home, 1001);
        // For the visitor, the secret notice replaces the feed list, which is GONE rather than
        // merely empty.
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_secret).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.rv_study_dynamic).getVisibility());
    }
}
