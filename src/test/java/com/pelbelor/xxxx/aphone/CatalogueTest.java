/*
 * Covers a coaching book's module catalogue and a digital book's entry list, each reached from the
 * shelf after loginToHome. Taps find views by their shown text and climb to the nearest clickable
 * ancestor, as a touch would. Results are read from the next started activity, the latest dialog
 * or toast, a tile's icon resource id, and the server store's study_records table. The first test
 * opens the catalogue twice from the same shelf, finishing the first copy so that the second one
 * loads afresh.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.common.activity.teach.DigitalTeachingActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.StudyModelActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingDigitalAssistantActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The catalogue of a book module (DigitalTeachingActivity): study records and locked models; a digital book's locked entry. */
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

    /** The detail of 7001 (1001's third shelf book), then its module 数字教辅 (11). */
    private static DigitalTeachingActivity openCatalogue(RecyclerView shelf) throws InterruptedException {
        // tapRow starts the detail of the third shelf row; tapping its module there starts the
        // catalogue, whose intent idle returns.
        tap(AppFlow.open(TeachingAssistantDetailActivity.class, AppFlow.tapRow(shelf, 2)), "数字教辅");
        return AppFlow.open(DigitalTeachingActivity.class, AppFlow.idle(1000));
    }

    /**
     * findViewsWithText matches case-insensitive substrings, so an earlier label that merely
     * contains the text would be returned instead.
     */
    private static View shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when nothing shows the text, which fails the test at
        // that point.
        return found.get(0);
    }

    /** Taps the shown text as a finger would: the nearest clickable view holding it. */
    private static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        // If no ancestor is clickable, the climb reaches the view root, which is not a View, and
        // the cast fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static int icon(Activity activity, String name) {
        View tile = (View) shown(activity, name).getParent(); // learn_function_item
        // getCreatedFromResId gives the drawable's resource id, so the state icons are compared by
        // id, not by pixels.
        return shadowOf(((ImageView) tile.findViewById(R.id.img_vip)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aModelTappedInModule11IsSelectedOnReopening() throws Exception {
        RecyclerView shelf = AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my);
        DigitalTeachingActivity catalogue = openCatalogue(shelf);
        tap(catalogue, "对话练习");
        // Opening the model page is what the reopened catalogue is expected to show as the user's
        // place.
        StudyModelActivity page = AppFlow.open(StudyModelActivity.class, AppFlow.idle(3000));
        assertEquals("对话练习", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Finished, so the second openCatalogue builds a new catalogue that fetches the study
        // state again.
        catalogue.finish();

        DigitalTeachingActivity again = openCatalogue(shelf);
        // The tapped model carries the location icon, while an untapped free one keeps the free
        // icon.
        assertEquals(R.drawable.ic_study_location, icon(again, "对话练习"));
        assertEquals(R.drawable.ic_study_free, icon(again, "听力训练"));
    }

    @Test
    public void aLockedModelShowsTheLockDialogAndOpensNothing() throws Exception {
        DigitalTeachingActivity catalogue = openCatalogue(AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my));
        tap(catalogue, "口语评测");
        // A locked model starts no screen within the second; it shows a dialog instead.
        assertNull(AppFlow.idle(1000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The server store is read directly: a tap on a locked model sent no study record.
        assertTrue(server.Main.store().table("study_records").isEmpty());
    }

    @Test
    public void aDigitalBooksEntryPastTheFreePagesAsksToBuy() throws Exception {
        RecyclerView shelf = AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my);
        // 7101, material_source 1
        TeachingDigitalAssistantActivity book = AppFlow.open(TeachingDigitalAssistantActivity.class, AppFlow.tapRow(shelf, 0));
        // This chapter lies past the digital book's free pages, so the tap gives a toast and no
        // screen.
        tap(book, "两位数加两位数");
        assertEquals("请购买后阅读", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.idle(500));
    }
}
