/*
 * Tests two screens reached from home page items after login. One is a reading list with book
 * details and a grade filter. The other is a textbook choice with one tab per subject. follow taps
 * a home item and opens the screen its intent names. tap scrolls a RecyclerView so the row's
 * holder exists before the click, and shownText reads the message of a visible RequestLoadingView.
 * One test logs out and signs in as a second account to show that a grade choice is stored per
 * user.
 */
package com.pelbelor.xxxx.aphone.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;
import com.pelbelor.xxxx.aphone.qiaokao.BookSelectActivity;
import com.pelbelor.xxxx.aphone.qiaokao.BookSelectFragment;
import com.pelbelor.xxxx.aphone.summer.dialog.ReadChooseArticleDialog;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.AppManager;

/** Summer reading (op 201) and the textbook choice (op 202), from the home page after login. */
@RunWith(RobolectricTestRunner.class)
public class SummerReadingTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** What the home page's item does: follows its jump op. */
    /** Taps the home page's item (op 201 in cl_function, 202 in cl_function1) and opens its screen. */
    private static <T extends Activity> T follow(FrameHomeActivity home, int item, Class<T> screen) throws InterruptedException {
        // The 2000 ms idle covers the item's request, and the returned intent names the screen
        // that AppFlow.open builds.
        home.findViewById(item).performClick();
        return AppFlow.open(screen, AppFlow.idle(2000));
    }

    private static ReadActivity openReading() throws InterruptedException {
        return follow(AppFlow.loginToHome(), R.id.cl_function, ReadActivity.class);
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // Scrolling and idling lay the row out first. findViewHolderForAdapterPosition gives null
        // for a position that is not laid out, and the click would then throw.
        list.scrollToPosition(position);
        AppFlow.idle(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String shownText(Activity activity, int loadingViewId) {
        RequestLoadingView view = activity.findViewById(loadingViewId);
        // The visibility check fails clearly before the text is read. The message sits as the
        // second child of the view's first child.
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aSecondPageLoads() throws Exception {
        RecyclerView books = list(openReading(), R.id.rv_read);
        // The first page holds 16 books. Scrolling to the last one, 15, loads the next page, and
        // the four added books make 20.
        assertEquals(16, books.getAdapter().getItemCount());
        books.scrollToPosition(15);
        AppFlow.idle(2000);
        assertEquals(20, books.getAdapter().getItemCount());
    }

    @Test
    public void aTappedBookShowsItsReadingsAndGoReadAsksForAnArticle() throws Exception {
        // Opens the first book's details and checks its name, the count in tv_fire, and three
        // readings in the list.
        tap(list(openReading(), R.id.rv_read), 0);
        ReadDetailsActivity details = AppFlow.open(ReadDetailsActivity.class, AppFlow.idle(2000));
        assertEquals("三年级读本1(三年级)", ((TextView) details.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("1054", ((TextView) details.findViewById(R.id.tv_fire)).getText().toString());
        assertEquals(3, list(details, R.id.rv_read_details).getAdapter().getItemCount());
        details.findViewById(R.id.tv_go_read).performClick();
        AppFlow.idle(200);
        // The article dialog is a fragment tagged with its class's simple name.
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag(ReadChooseArticleDialog.class.getSimpleName()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGradeChangeIsKeptForThatUserOnly() throws Exception {
        ReadActivity read = openReading();
        read.findViewById(R.id.tv_grade).performClick();
        AppFlow.idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        AppFlow.idle(1000);
        assertEquals(2, list(read, R.id.rv_read).getAdapter().getItemCount());
        read.finish();
        // Reopening home and then the reading screen must still show the chosen grade.
        FrameHomeActivity home = AppFlow.open(FrameHomeActivity.class, new android.content.Intent(read, FrameHomeActivity.class));
        assertEquals("四年级", ((TextView) follow(home, R.id.cl_function, ReadActivity.class).findViewById(R.id.tv_grade)).getText().toString());

        // Logs out and finishes every activity AppManager tracks before the second account signs
        // in. That account's reading screen must show its own grade, not the one the first user
        // chose.
        OwnApplicationLike.loginOut(home);
        AppManager.getInstance().finishAll();
        AppFlow.passwordPanel("13800000002", "pass456").findViewById(R.id.btn_login).performClick();
        home = AppFlow.open(FrameHomeActivity.class, AppFlow.idle(5000));
        assertEquals("五年级", ((TextView) follow(home, R.id.cl_function, ReadActivity.class).findViewById(R.id.tv_grade)).getText().toString());
    }

    @Test
    public void emptyListsSaySo() throws Exception {
        ReadActivity read = openReading();
        tap(list(read, R.id.rv_read), 1);
        ReadDetailsActivity details = AppFlow.open(ReadDetailsActivity.class, AppFlow.idle(2000));
        // The second book has no readings, so its details show the loading view's empty message.
        assertEquals("快去做第一个完成朗读的人吧", shownText(details, R.id.rl_loading));

        read.findViewById(R.id.tv_grade).performClick();
        AppFlow.idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppFlow.idle(1000);
        assertEquals(0, list(read, R.id.rv_read).getAdapter().getItemCount());
        assertEquals("暂无数据", shownText(read, R.id.rl_loading));
    }

    /**
     * Casts every fragment the activity's manager holds, in the manager's order. A fragment of any
     * other type would throw ClassCastException.
     */
    private static List<BookSelectFragment> tabs(FragmentActivity activity) {
        List<BookSelectFragment> tabs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            tabs.add((BookSelectFragment) fragment);
        }
        return tabs;
    }

    @Test
    public void tabsPreselectTheUsersBookElseTheDefaultElseTheFirst() throws Exception {
        List<BookSelectFragment> tabs = tabs(follow(AppFlow.loginToHome(), R.id.cl_function1, BookSelectActivity.class));
        // Checks three tabs, each for the book it preselects under the rule the test's name gives.
        assertEquals(3, tabs.size());
        assertEquals(5001, tabs.get(0).getCurrentBook().book_id);
        assertEquals(5012, tabs.get(1).getCurrentBook().book_id);
        assertEquals(5014, tabs.get(2).getCurrentBook().book_id);
    }

    @Test
    public void confirmAsksForAnUnchosenTabThenTheChoiceBecomesTheUsersBooks() throws Exception {
        BookSelectActivity select = follow(AppFlow.loginToHome(), R.id.cl_function1, BookSelectActivity.class);
        BookSelectFragment maths = tabs(select).get(2);
        // Clearing isSelected on every book of the third tab leaves that tab unchosen before
        // confirm.
        for (RecommendBookEntity book : maths.getBookList()) {
            book.isSelected = false;
        }
        select.findViewById(R.id.tv_confirm).performClick();
        // Confirm must toast the subject, move the pager to that tab, index 2, and keep the screen
        // open.
        assertEquals("请选择数学课本", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewPager) select.findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(select.isFinishing());

        AppFlow.idle(500);
        // After an idle for the pager, tapping the tab's second book chooses it, so confirm now
        // finishes the screen.
        tap(maths.getView().findViewById(R.id.rv), 1);
        select.findViewById(R.id.tv_confirm).performClick();
        assertTrue(select.isFinishing());
        // The user's books follow tab order. Only the third has changed, to 5015 with its edition
        // name.
        List<NewUserBookInfoEntity> books = OwnApplicationLike.getUserInfo().books;
        assertEquals(5001, books.get(0).book_id);
        assertEquals(5012, books.get(1).book_id);
        assertEquals(5015, books.get(2).book_id);
        assertEquals("苏教版", books.get(2).edition_name);
    }
}
