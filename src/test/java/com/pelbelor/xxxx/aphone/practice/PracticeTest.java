/*
 * Tests the home page's listening practice list and listening-text page under Robolectric against
 * the AppFlow server, logging in to the home before each test. Views are found by their visible
 * text through shown(). layOut gives the practice ListView a large fixed size so every row exists
 * before a search. One test edits the server's course table and checks that returning from a study
 * guide reloads the titles. Another counts FinishEvent posts on EventBus with FinishCounter.
 */
package com.pelbelor.xxxx.aphone.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseCatalogListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LisTranslateActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.StudyGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import events.FinishEvent;

/** The practice list (op 219) and the listening text (op 220), opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * The logged-in home, rebuilt by setUp for each test.
     */
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /**
     * Collects the views whose text contains the given string, ignoring case, as
     * View.FIND_VIEWS_WITH_TEXT matches TextViews. It fails with a message naming the text when
     * nothing matches; otherwise it returns the first match in traversal order.
     */
    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + " is not shown", !found.isEmpty());
        return found.get(0);
    }

    /** Room for all the courses' rows. */
    private static void layOut(PracticeListActivity list) {
        // A ListView only creates rows that fit its height. Measuring exactly 1080 by 4000 pixels
        // and laying out at that size makes a row for every course, so text lookups can reach
        // them.
        ListView courses = list.findViewById(R.id.lv_practice);
        courses.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        courses.layout(0, 0, 1080, 4000);
    }

    private PracticeListActivity openListening() throws InterruptedException {
        // Taps the home's 听力训练 entry and opens the practice list from the intent it started. It
        // then idles 500 ms more for the list to load before laying it out.
        shown(home.getWindow().getDecorView(), "听力训练").performClick();
        PracticeListActivity list = AppFlow.open(PracticeListActivity.class, AppFlow.idle(1000));
        AppFlow.idle(500);
        layOut(list);
        return list;
    }

    @Test
    public void listeningCoursesOpenTheirCatalogs() throws Exception {
        PracticeListActivity list = openListening();
        View root = list.getWindow().getDecorView();
        assertEquals("听力训练", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        shown(root, "听力提高");

        ((View) shown(root, "At the Zoo").getParent()).performClick();
        // The title's parent, the row container, is what gets clicked. The intent it started is
        // taken here, and the study guide must show the course's Chinese title.
        Intent guide = AppFlow.idle(500);
        assertEquals(StudyGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("在动物园", ((TextView) AppFlow.open(StudyGuideActivity.class, guide).findViewById(R.id.tv_content)).getText().toString());

        // 更多 of the seven-catalog course, with no series in course-type mode
        shown(root, "更多").performClick();
        Intent more = AppFlow.idle(500);
        CourseCatalogListActivity catalogs = AppFlow.open(CourseCatalogListActivity.class, more);
        // The catalog page's title joins the practice type and the course name.
        assertEquals("听力训练 听力入门", ((TextView) catalogs.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) catalogs.findViewById(R.id.tv_content)).getText().toString().contains("Sports 运动"));
    }

    @Test
    public void openingAStudyGuideReloadsTheListFromTheServer() throws Exception {
        PracticeListActivity list = openListening();
        // Renames the course with id 9402 in the server's store while the list is open. The list
        // can only show the new title if it asks the server again.
        for (JsonObject course : server.Main.store().table("practice_courses")) {
            if (course.get("course_id").getAsInt() == 9402) {
                course.addProperty("title", "听力冲刺");
            }
        }
        ((View) shown(list.getWindow().getDecorView(), "At the Zoo").getParent()).performClick();
        AppFlow.open(StudyGuideActivity.class, AppFlow.idle(500));
        // The list is laid out again after the return, because the reloaded data needs fresh rows
        // before the new title can be found.
        layOut(list);
        shown(list.getWindow().getDecorView(), "听力冲刺");
    }

    /**
     * EventBus subscriber that counts FinishEvent posts. greenrobot EventBus 2 finds handlers by
     * their public onEvent method names, and onEventMainThread is delivered on the main thread.
     */
    public static class FinishCounter {
        int count;

        public void onEventMainThread(FinishEvent event) {
            count++;
        }
    }

    @Test
    public void listeningTextUnderlinesItsMarkedWords() throws Exception {
        shown(home.getWindow().getDecorView(), "听力原文").performClick();
        LisTranslateActivity page = AppFlow.open(LisTranslateActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1500);
        TextView english = page.findViewById(R.id.tv_english_txt);
        assertEquals("I like apples.", english.getText().toString());
        // Exactly one underline span may exist over the English text, and it must cover only the
        // word like.
        UnderlineSpan[] lines = ((Spanned) english.getText()).getSpans(0, english.length(), UnderlineSpan.class);
        assertEquals(1, lines.length);
        assertEquals("like", english.getText().subSequence(((Spanned) english.getText()).getSpanStart(lines[0]), ((Spanned) english.getText()).getSpanEnd(lines[0])).toString());

        View translation = page.findViewById(R.id.rl_listen_translate);
        // The show-translation view toggles: the first click shows the Chinese text, and the
        // second hides it with GONE.
        page.findViewById(R.id.tv_show_translate).performClick();
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals("我喜欢苹果。", ((TextView) page.findViewById(R.id.tv_chinese_txt)).getText().toString());
        page.findViewById(R.id.tv_show_translate).performClick();
        assertEquals(View.GONE, translation.getVisibility());

        // The back button must post exactly one FinishEvent and finish the page.
        FinishCounter counter = new FinishCounter();
        EventBus.getDefault().register(counter);
        page.findViewById(R.id.tv_back).performClick();
        assertEquals(1, counter.count);
        assertTrue(page.isFinishing());
    }
}
