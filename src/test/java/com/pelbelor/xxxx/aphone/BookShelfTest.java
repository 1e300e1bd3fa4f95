package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.common.fragment.AssistantCommonAllFragment;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.BookTeachAssAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shelf under 学习 (书架) and the courseware's last slide with the other shelf books. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    /**
     * The app's base URL is pointed at the new port here, so this must run before any screen is
     * built, or requests would go to the previous test's port.
     */
    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    /**
     * Closes the screens AppManager still holds and clears both bus singletons, so this test's
     * activities are not reached by the next test's events.
     */
    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Reads only the rows that are laid out, in screen order. Rows without a tv_book_name view are
     * skipped, so a shelf longer than the screen would come back cut short.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_book_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theUsersShelfShowsItsSeededBooks() throws Exception {
        FrameHomeActivity home = AppFlow.openShelf(AppFlow.loginToHome());
        // The order is the order the server serves, so a change in the seed or its sorting changes
        // this list.
        assertEquals(List.of("数学三年级上册数字教辅", "语文三年级上册AI同步课", "英语三年级上册同步练习", "英语三年级上册阅读训练"),
                names(home.findViewById(R.id.rv_my)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_enmpty).getVisibility());
    }

    @Test
    public void anEmptyShelfLeadsToTheCoachingList() throws Exception {
        // The second seeded account logs in through the same panel as loginToHome but has an empty
        // shelf.
        AppFlow.passwordPanel("13800000002", "pass456").findViewById(R.id.btn_login).performClick();
        FrameHomeActivity home = AppFlow.openShelf(AppFlow.open(FrameHomeActivity.class, AppFlow.idle(5000)));
        View empty = home.findViewById(R.id.ll_enmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The empty view switches the menu page in place instead of starting an activity, so
        // idle's result is ignored and the shown fragment is looked up.
        empty.performClick();
        AppFlow.idle(1500);
        // The fragment that hosts fl_menu_page is found from the view, and its child manager holds
        // the page now shown in that same container id.
        Fragment page = FragmentManager.findFragment(home.findViewById(R.id.fl_menu_page)).getChildFragmentManager().findFragmentById(R.id.fl_menu_page);
        assertTrue(page instanceof AssistantCommonAllFragment);
        // the 472 list of the shelf's subject (English) by the user's book: fifth grade, second volume
        RecyclerView books = page.getView().findViewById(R.id.rv);
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals("英语五年级下册同步练习", ((TextView) books.getChildAt(0)).getText().toString());
    }

    @Test
    public void aFreeBooksLastSlideListsTheOtherShelfBooks() throws Exception {
        FrameHomeActivity home = AppFlow.openShelf(AppFlow.loginToHome());
        // 语文三年级上册AI同步课, free
        TeachingAssistantDetailActivity detail = AppFlow.open(TeachingAssistantDetailActivity.class, AppFlow.tapRow(home.findViewById(R.id.rv_my), 1));
        // The AI assistant entry of this free book starts the courseware, whose intent the next
        // idle returns.
        detail.findViewById(R.id.tv_ai_assistant).performClick();
        CoursewareActivity courseware = AppFlow.open(CoursewareActivity.class, AppFlow.idle(1500));

        // The counter reads current/total, so this book's courseware has three slides.
        assertEquals("1/3", ((TextView) courseware.findViewById(R.id.tv_page)).getText().toString());
        courseware.findViewById(R.id.tv_next).performClick();
        courseware.findViewById(R.id.tv_next).performClick();
        // Two taps move from 1/3 to 3/3, and the idle lets the last page build its end panel
        // before it is read.
        AppFlow.idle(500);
        assertEquals("3/3", ((TextView) courseware.findViewById(R.id.tv_page)).getText().toString());
        RecyclerView panel = courseware.findViewById(R.id.rv_end_page);
        assertEquals("语文三年级上册AI同步课", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        List<String> others = new ArrayList<>();
        // Reads the adapter's data rather than its child views, so rows that are not laid out
        // still count; the open book is left out of the shelf order.
        for (QKBookInfo book : ((BookTeachAssAdapter) panel.getAdapter()).getData()) {
            others.add(book.name);
        }
        assertEquals(List.of("数学三年级上册数字教辅", "英语三年级上册同步练习", "英语三年级上册阅读训练"), others);
    }
}
