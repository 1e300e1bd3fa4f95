/*
 * Covers the coaching book's detail screen: its module grid and resources, adding a book to an
 * empty shelf, and the parent-bind gate on answers. Details open from a shelf or coaching-list row
 * via tapRow and open. Module names are read from the grid's laid-out rows in order, and taps go
 * by the index of a name in that list. The test object subscribes to the old greenrobot EventBus
 * to count BookShelfChangedEvent. The answers test edits the server store's parent_binds table
 * directly between taps.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.BookShelfViewModel;
import com.pelbelor.xxxx.aphone.summer.dialog.DialogParentBind;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import events.BookShelfChangedEvent;

/** The coaching book's detail, opened by a tap on a book of the shelf or the coaching list. */
@RunWith(RobolectricTestRunner.class)
public class CoachingDetailTest {
    /** 1001's third shelf book (7001): its seeded modules and teaching resources; answers for parents only. */
    private static final int BOOK = 2;

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        // Must come before AppFlow.stopServer, which clears the default instance; after that,
        // getDefault would give a new bus, and this object would stay registered on the old one.
        EventBus.getDefault().unregister(this);
        AppFlow.stopServer();
    }

    /**
     * JUnit builds a new test object for each test, so the count starts at zero and holds only
     * events received after register.
     */
    private int shelfChanges;

    /**
     * The old EventBus finds this handler by its name, onEventMainThread, and calls it on the main
     * thread.
     */
    public void onEventMainThread(BookShelfChangedEvent event) {
        shelfChanges++;
    }

    /**
     * The same steps as AppFlow.loginToHome, but for any account.
     */
    private static FrameHomeActivity loginAs(String phone, String password) throws InterruptedException {
        AppFlow.passwordPanel(phone, password).findViewById(R.id.btn_login).performClick();
        return AppFlow.open(FrameHomeActivity.class, AppFlow.idle(5000));
    }

    private static TeachingAssistantDetailActivity openDetail(RecyclerView books, int position) throws InterruptedException {
        // open asserts that the intent returned by tapRow names the detail screen, so a tap that
        // starts nothing fails here with a null intent.
        return AppFlow.open(TeachingAssistantDetailActivity.class, AppFlow.tapRow(books, position));
    }

    /**
     * Returns every match, so callers test for emptiness instead of indexing.
     */
    private static List<View> shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Only laid-out rows are read; their order is the grid's order, which tapModule depends on.
     */
    private static List<String> modules(Activity detail) {
        List<String> names = new ArrayList<>();
        RecyclerView grid = detail.findViewById(R.id.rv_function);
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_module_name)).getText().toString());
        }
        return names;
    }

    private static void tapModule(Activity detail, String name) {
        RecyclerView grid = detail.findViewById(R.id.rv_function);
        // For a name not shown, indexOf gives -1, getChildAt returns null, and the click throws.
        grid.getChildAt(modules(detail).indexOf(name)).performClick();
    }

    @Test
    public void theBooksModulesAndResourcesShow() throws Exception {
        RecyclerView shelf = AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my);
        TeachingAssistantDetailActivity detail = openDetail(shelf, BOOK);
        // Book 7001's four modules in grid order; AI助教 shows because this book has no AI
        // courseware.
        assertEquals(Arrays.asList("习题答案", "听力音频", "数字教辅", "AI助教"), modules(detail));
        // Both teaching-resource titles are on the screen.
        assertFalse(shown(detail, "本书同步学习").isEmpty());
        assertFalse(shown(detail, "第一单元配套试卷").isEmpty());
        // a book with AI courseware has no AI module
        assertEquals(Arrays.asList("习题答案", "听力音频", "数字教辅"), modules(openDetail(shelf, 1))); // 7102
    }

    @Test
    public void addingABookPutsItOnANewShelfAndTheDetailReadsItCollected() throws Exception {
        FrameHomeActivity home = AppFlow.openShelf(loginAs("13800000002", "pass456"));
        // The empty shelf's view opens the coaching list in the menu page, where the detail is
        // opened from.
        home.findViewById(R.id.ll_enmpty).performClick();
        AppFlow.idle(1500);
        RecyclerView list = home.findViewById(R.id.rv); // the coaching list: 英语五年级下册同步练习 (7003)
        TeachingAssistantDetailActivity detail = openDetail(list, 0);
        // Registered only once the detail is open, so shelfChanges counts just the add tap's
        // event.
        EventBus.getDefault().register(this);
        // The same view adds or removes; after adding it reads 移出书架, which the next assertions
        // check.
        detail.findViewById(R.id.tv_add_or_remove).performClick();
        AppFlow.idle(1000);
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shelfChanges);
        assertFalse(shown(detail, "移出书架").isEmpty());

        // A fresh view model asks the server for the shelf on its own, showing that the add
        // reached the server and not only the screen.
        BookShelfViewModel shelf = new BookShelfViewModel();
        List<Integer> ids = new ArrayList<>();
        // observeForever needs no lifecycle owner; the observer collects the ids when loadBooks
        // delivers.
        shelf.getBooks(1).observeForever(books -> {
            for (QKBookInfo book : books) {
                ids.add(book.id);
            }
        });
        shelf.loadBooks(shelf.getParams());
        // The idle gives the server time to answer and the main looper time to deliver the books.
        AppFlow.idle(1000);
        assertTrue(ids.contains(7003));

        // A second detail opened from the same row reads the collected state as it is loaded.
        assertFalse(shown(openDetail(list, 0), "移出书架").isEmpty());
    }

    @Test
    public void answersNeedABoundParentWhereOnlyParentsMaySeeThem() throws Exception {
        // Without any bind, user 1001 counts as having no parent, so the answers module must ask
        // for one.
        server.Main.store().table("parent_binds").clear();
        TeachingAssistantDetailActivity detail = openDetail(AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my), BOOK);
        tapModule(detail, "习题答案");
        assertNull(AppFlow.idle(1000));
        // get() throws when no DialogParentBind fragment was shown, failing the test there.
        DialogParentBind dialog = (DialogParentBind) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogParentBind).findFirst().get();
        // Closes the dialog so that the second tap goes to the detail screen.
        dialog.requireView().findViewById(R.id.iv_cancel).performClick();

        JsonObject bind = new JsonObject();
        bind.addProperty("user_id", 1001);
        // Binds the seeded user 1001, so the next tap passes the parent check.
        server.Main.store().table("parent_binds").add(bind);
        AppFlow.idle(1000); // past the double-tap guard
        tapModule(detail, "习题答案");
        Intent page = AppFlow.idle(1000);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The answers page opens in the web view screen, and its URL names book 7001.
        assertTrue(page.getStringExtra("URL").endsWith("/app/views/answers/bookAnswer.html?book_id=7001"));
    }
}
