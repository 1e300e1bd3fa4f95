/*
 * Covers three home entries. cl_course opens DisclaimerDialog with the selected grade's books,
 * cl_course1 opens PointReadSelectDialog where two books can be chosen, and cl_function2 opens
 * AssignmentCollectVideoActivity with the favourite videos. tap clicks an entry and returns the
 * Intent from AppFlow.idle. dialog finds a DialogFragment by tag and returns its view, or null
 * once it is gone. Server data is read or changed through server.Main.store() tables. Each test
 * logs in against a freshly started server, only the disclaimer test registers for ShowAdEvent,
 * and tearDown unregisters in every test.
 */
package com.pelbelor.xxxx.aphone.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.personal.activity.AssignmentCollectVideoActivity;
import com.pelbelor.xxxx.aphone.personal.adapter.PointSelectAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.FavoriteChangedEvent;
import event.ShowAdEvent;
import zhl.common.request.RequestConfig;

/** The home page's ops 203-205: the disclaimer, the point-reading textbook choice and the favourite videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    /**
     * Types of the ShowAdEvent posts received while registered, in order.
     */
    private final List<Integer> adEvents = new ArrayList<>();
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppFlow.stopServer();
    }

    /**
     * Called only in a test that registered this object; EventBus 2 finds it by method name and by
     * the ShowAdEvent type.
     */
    public void onEventMainThread(ShowAdEvent event) {
        adEvents.add(event.type);
    }

    /** Taps the home page's item: op 203 in cl_function2, 204 in cl_course, 205 in cl_course1. */
    private Intent tap(int item) throws InterruptedException {
        home.findViewById(item).performClick();
        // idle(1500) lets the tap's requests and the dialog or screen start settle; the dialog
        // tests ignore the returned Intent.
        return AppFlow.idle(1500);
    }

    private View dialog(String tag) {
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, which is how tests check that a dialog was
        // dismissed.
        return dialog == null ? null : dialog.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void disclaimerShowsTipsGradeAndBooksOpensABookAndEndsThePendingAdWhenClosed() throws Exception {
        EventBus.getDefault().register(this);
        // The component is added so the package manager can resolve it when the book tap starts
        // that activity.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName(home,
                "com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity"));
        tap(R.id.cl_course);
        View view = dialog("DisclaimerDialog");
        assertEquals(home.getString(R.string.disclaimer_window_tips), text(view, R.id.tips_content));
        assertEquals("你当前选择的年级为：三年级上册", text(view, R.id.tips_grade));
        RecyclerView books = view.findViewById(R.id.disclaimer_recycleView);
        assertEquals(2, books.getAdapter().getItemCount()); // the grade's books only
        books.getChildAt(1).performClick();
        // The second book, at position 1, carries 7002 in KEY_BOOK_ID; getIntExtra gives 0 if the
        // extra is missing.
        assertEquals(7002, AppFlow.idle(500).getIntExtra("KEY_BOOK_ID", 0));

        view.findViewById(R.id.i_got_it).performClick();
        AppFlow.idle(300);
        assertNull(dialog("DisclaimerDialog"));
        // Closing with i_got_it dismisses the dialog and posts exactly one ShowAdEvent, of type 1.
        assertEquals(List.of(1), adEvents);
    }

    /** Opens the choice dialog, picks the book at position, confirms it and submits it. */
    private void choose(int position) throws InterruptedException {
        tap(R.id.cl_course1);
        View view = dialog("PointReadSelectDialog");
        // iv_select opens the book list inside the dialog; idle(200) lets the list lay out before
        // a row is picked.
        view.findViewById(R.id.iv_select).performClick();
        AppFlow.idle(200);
        ((RecyclerView) view.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
        view.findViewById(R.id.tv_ok).performClick();
        view.findViewById(R.id.tv_ok).performClick();
        AppFlow.idle(1500);
    }

    @Test
    public void pointReadChoiceIsStoredAndShownWhenReopened() throws Exception {
        choose(1);
        // A successful choice toasts 选择成功 and closes the dialog. Reopening shows the chosen book
        // 人教英语三年级下册, visible, with tv_ok enabled.
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("PointReadSelectDialog"));

        tap(R.id.cl_course1);
        View view = dialog("PointReadSelectDialog");
        assertEquals("人教英语三年级下册", text(view, R.id.tv_grade));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_grade).getVisibility());
        assertTrue(view.findViewById(R.id.tv_ok).isEnabled());
    }

    @Test
    public void aThirdBookCannotBeChosenOnceBothChoicesAreUsed() throws Exception {
        // The two choices use both allowances, and the newest pick, the book at position 1, is
        // shown first on reopening.
        choose(0);
        choose(1);
        tap(R.id.cl_course1);
        View view = dialog("PointReadSelectDialog");
        assertEquals("人教英语三年级下册", text(view, R.id.tv_grade)); // the latest choice comes first
        view.findViewById(R.id.iv_select).performClick();
        AppFlow.idle(200);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        PointSelectAdapter adapter = (PointSelectAdapter) list.getAdapter();
        // A third book at position 2 is refused with a toast and stays unselected, while the
        // already chosen book at position 0 can still be selected.
        list.getChildAt(2).performClick();
        assertEquals("已无法更换，您的两本书权限已使用", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.getData().get(2).isSelect);
        list.getChildAt(0).performClick();
        assertTrue(adapter.getData().get(0).isSelect); // a chosen book can be taken again
    }

    private int videoCount(AssignmentCollectVideoActivity screen) {
        ListView list = screen.findViewById(R.id.plv_videos);
        // ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
        // views, so counting the wrapped adapter leaves those views out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void favouriteVideosAreListedAndReloadWhenTheFavouritesChange() throws Exception {
        AssignmentCollectVideoActivity screen = AppFlow.open(AssignmentCollectVideoActivity.class, tap(R.id.cl_function2));
        assertEquals("三年级英语作业讲评", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(2, videoCount(screen));
        // rl_loading is hidden once the list holds data.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());

        // Removing a row on the server and posting FavoriteChangedEvent makes the open screen
        // reload, and the count drops from 2 to 1 after idle(1000).
        server.Main.store().table("collect_videos").remove(0);
        EventBus.getDefault().post(new FavoriteChangedEvent());
        AppFlow.idle(1000);
        assertEquals(1, videoCount(screen));
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches without regard to case and by containment, so any view under
        // root whose text contains the given text counts.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aFailedLoadCanBeRetriedAndNoFavouritesShowsNoData() throws Exception {
        // The intent is taken while the real address is still set. The base URL is then pointed at
        // port 1 before the screen opens, so the first load fails and rl_loading shows 网络请求失败.
        Intent intent = tap(R.id.cl_function2);
        String address = RequestConfig.getBaseUrl();
        RequestConfig.setBaseUrl("http://127.0.0.1:1"); // nothing answers
        AssignmentCollectVideoActivity screen = AppFlow.open(AssignmentCollectVideoActivity.class, intent);
        assertTrue(shows(screen.findViewById(R.id.rl_loading), "网络请求失败"));
        // The address is restored before rl_loading is tapped; that tap retries the load, which
        // now returns the two videos.
        RequestConfig.setBaseUrl(address);
        screen.findViewById(R.id.rl_loading).performClick();
        AppFlow.idle(1500);
        assertEquals(2, videoCount(screen));

        // With the table cleared, a freshly opened screen shows 暂无数据 in rl_loading.
        server.Main.store().table("collect_videos").clear();
        AssignmentCollectVideoActivity empty = AppFlow.open(AssignmentCollectVideoActivity.class, tap(R.id.cl_function2));
        assertTrue(shows(empty.findViewById(R.id.rl_loading), "暂无数据"));
    }
}
