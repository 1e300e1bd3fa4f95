package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.DigitalTeachingActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.StudyModelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The catalogue of a book module (DigitalTeachingActivity): study records and locked models. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    // started by its own intent for now: the book detail's module grid (module 11) starts it so
    private static DigitalTeachingActivity openCatalogue(FrameHomeActivity home) throws InterruptedException {
        DigitalTeachingActivity.start(home, 7001L, 11, "数字教辅");
        return AppFlow.open(DigitalTeachingActivity.class, AppFlow.idle(1000));
    }

    /** A model's tile (learn_function_item) by its name. */
    private static View model(Activity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    private static int icon(Activity activity, String name) {
        return shadowOf(((ImageView) model(activity, name).findViewById(R.id.img_vip)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aModelTappedInModule11IsSelectedOnReopening() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        DigitalTeachingActivity catalogue = openCatalogue(home);
        model(catalogue, "对话练习").performClick();
        StudyModelActivity page = AppFlow.open(StudyModelActivity.class, AppFlow.idle(3000));
        assertEquals("对话练习", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        catalogue.finish();

        DigitalTeachingActivity again = openCatalogue(home);
        assertEquals(R.drawable.ic_study_location, icon(again, "对话练习"));
        assertEquals(R.drawable.ic_study_free, icon(again, "听力训练"));
    }

    @Test
    public void aLockedModelShowsTheLockDialogAndOpensNothing() throws Exception {
        DigitalTeachingActivity catalogue = openCatalogue(AppFlow.loginToHome());
        model(catalogue, "口语评测").performClick();
        Intent started = AppFlow.idle(1000);
        assertNull(started);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.Main.store().table("study_records").isEmpty());
    }
}
