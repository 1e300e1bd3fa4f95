/*
 * Runs the book page against a server started before each test and stopped after it. The page is
 * reached through the first row of the shelf, or, for a book that no list holds, through the
 * activity's own start helper. The tests check the score after a rating, the server's message for
 * an unknown book, the empty placeholder giving way to modules that arrive late, the limit on free
 * slides for an unpaid user, and the price that stays on show after the buy tap. Each step is
 * followed by AppFlow.idle with a wait in milliseconds before any view is read.
 */
package com.pelbelor.xxxx.aphone.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingDigitalAssistantActivity;
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The digital coaching book's page: 7101, 1001's first shelf book (material_source 1). */
@RunWith(RobolectricTestRunner.class)
public class DigitalBookTest {

    /**
     * The server lives only for one test, and JUnit runs the After method even when the test
     * fails, so the server is stopped either way.
     */
    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Logs in, opens the shelf from home and taps row 0. The Intent that the tap gives back starts
     * the book page. This relies on row 0 of the shelf being the book under test.
     */
    private static TeachingDigitalAssistantActivity open() throws Exception {
        RecyclerView shelf = AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my);
        return AppFlow.open(TeachingDigitalAssistantActivity.class, AppFlow.tapRow(shelf, 0));
    }

    /**
     * Throws if the id is missing under the root or the view is not a TextView, so a wrong id
     * fails loudly rather than reading as empty.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aRatingShowsTheNewAverage() throws Exception {
        TeachingDigitalAssistantActivity page = open();
        // 4.5 is the mean of the two ratings the server already holds: (4 + 5) / 2. After the 3 is
        // added, (4 + 5 + 3) / 3 gives the 4.0 checked below.
        assertEquals("4.5", text(page.getWindow().getDecorView(), R.id.tv_teachingdigital_score));

        page.findViewById(R.id.ll_teaching_score).performClick();
        // The wait lets the score dialog fragment attach. requireView throws IllegalStateException
        // while the fragment still has no view.
        AppFlow.idle(300);
        View dialog = page.getScoreDialog().requireView();
        ((RatingBar) dialog.findViewById(R.id.rb_score)).setRating(3);
        dialog.findViewById(R.id.tv_score_submit).performClick();
        // 1500 ms covers the rating request and the refresh of the score that follows it.
        AppFlow.idle(1500);

        // ratings 4, 5 and now 3
        assertEquals("4.0", text(page.getWindow().getDecorView(), R.id.tv_teachingdigital_score));
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit the page no longer keeps a reference to the dialog.
        assertNull(page.getScoreDialog());
    }

    @Test
    public void anUnknownBookShowsTheServersMessage() throws Exception {
        // no shelf or list holds an unknown book: started by its intent
        TeachingDigitalAssistantActivity.Companion.start(AppFlow.loginToHome(), 9999);
        // idle returns the Intent that start queued, and the page is opened from it. From Java,
        // start is reached through Companion, as for any member of a Kotlin companion object.
        TeachingDigitalAssistantActivity page = AppFlow.open(TeachingDigitalAssistantActivity.class, AppFlow.idle(1000));
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, "该教辅不存在", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the message. isShown also requires every ancestor to be
        // visible, so a message hidden inside a gone container would fail.
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void anEmptyDetailsNoDataGivesWayToModulesThatArriveLater() throws Exception {
        List<JsonObject> table = server.Main.store().table("modules");
        // Copies a module row of book 7001 and re-keys the copy to 7101 before the page is opened,
        // so the load finds modules for this book. deepCopy leaves the row for 7001 as it was. get
        // throws if no such row exists.
        JsonObject unit = table.stream().filter(r -> r.has("book_id") && r.get("book_id").getAsInt() == 7001).findFirst().get().deepCopy();
        unit.addProperty("book_id", 7101);
        table.add(unit);
        TeachingDigitalAssistantActivity page = open();
        // The loaded modules are kept so that they can be put back later, after the null has been
        // set.
        List<SMMultipleEntity> modules = page.getSmViewModel().modules.getValue();
        ExerciseBookDetailInfoEntity detail = page.getViewModel().getDetailLiveData().getValue();
        // Blanking the description, sparkle and catalog leaves the details with nothing to show,
        // so only the modules can decide between the empty frame and the list.
        detail.book_info.description = null;
        detail.book_info.book_sparkle = null;
        detail.catalog_list = new ArrayList<>();

        page.getSmViewModel().modules.setValue(null); // the modules not loaded yet
        AppFlow.idle(1000);
        // With no details and no modules, the empty frame is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_empty).getVisibility());
        page.getSmViewModel().modules.setValue(modules);
        AppFlow.idle(1000);
        // Once the modules arrive, the list shows and the empty frame goes, even though the
        // details are still empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_sm).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fl_empty).getVisibility());
    }

    @Test
    public void anUnpaidUserReadsTheFreeSlidesOnly() throws Exception {
        open().findViewById(R.id.rl_free).performClick();
        CoursewareActivity courseware = AppFlow.open(CoursewareActivity.class, AppFlow.idle(1500));
        // The counter starts at page 1 of 7.
        assertEquals("1/7", text(courseware.getWindow().getDecorView(), R.id.tv_page));
        courseware.findViewById(R.id.tv_next).performClick();
        courseware.findViewById(R.id.tv_next).performClick();
        // The first tap on next moves to page 2. The second would reach page 3, but it is refused
        // with the purchase toast and the counter stays at 2/7. This shows that 2 pages are free.
        assertEquals("2/7", text(courseware.getWindow().getDecorView(), R.id.tv_page));
        assertEquals("请购买后阅读", ShadowToast.getTextOfLatestToast());
        // Only checks that the end-page list exists in the layout.
        assertTrue(courseware.findViewById(R.id.rv_end_page) != null);
    }

    @Test
    public void aPaidBookLocksPagesPastTheFreeOnesAndAfterTheBuyTapStillShowsThePrice() throws Exception {
        TeachingDigitalAssistantActivity page = open();
        assertEquals("¥19.99", text(page.getWindow().getDecorView(), R.id.tv_price));

        // 2 free pages: the lesson from page 5 on is locked
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, "两位数加两位数", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        assertEquals("请购买后阅读", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_oragin_price).performClick();
        Intent memberCentre = AppFlow.idle(1000);
        // The original-price row opens the web activity, and its URL extra points at the member
        // centre.
        assertEquals(CommonWebViewActivity.class.getName(), memberCentre.getComponent().getClassName());
        assertTrue(memberCentre.getStringExtra("URL").contains("/app/member/index.html"));
        // Opening the web page and then finishing it brings the flow back to the book page before
        // its price is read again.
        AppFlow.open(CommonWebViewActivity.class, memberCentre).finish();
        AppFlow.idle(500);

        assertTrue(page.findViewById(R.id.tv_price).isShown());
        // The tap leaves the price unchanged.
        assertEquals("¥19.99", text(page.getWindow().getDecorView(), R.id.tv_price));
    }
}
