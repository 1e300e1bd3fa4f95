/*
 * Checks the English textbook choice: from the home item to the choice page, three picks in its
 * dialog, then Done, then a fresh user request. tap finds the first view showing a text, requires
 * it to be laid out, clicks it or its parent row, and returns what AppFlow.idle reports. text
 * reads a TextView of the page by id. Each test gets its own server run through AppFlow.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.english.activity.home.HywChooseEnglishBookActivity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/** The English textbook choice (op 211): grade volume, edition and exercise in the dialog, then 完成 (190). */
@RunWith(RobolectricTestRunner.class)
public class TextbookChoiceTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** Taps the (first) view showing the text, or the row holding it; returns the activity it starts, if any. */
    private static Intent tap(View root, String text, boolean row) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view shows the text, so a missing text also fails the test.
        assertTrue(text + " is not laid out", found.get(0).getWidth() > 0 && found.get(0).getHeight() > 0);
        (row ? (View) found.get(0).getParent() : found.get(0)).performClick();
        return AppFlow.idle(1000);
    }

    private static String text(HywChooseEnglishBookActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void afterDoneRequest2ReturnsTheNewBook() throws Exception {
        HywChooseEnglishBookActivity page = AppFlow.open(HywChooseEnglishBookActivity.class,
                tap(AppFlow.loginToHome().getWindow().getDecorView(), "英语教材教辅", false));
        // The choice stored for the logged-in user before any change.
        assertEquals("三年级上册/人教版/同步练习", text(page, R.id.tv_chosen_jiaocai));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_rj).getVisibility());

        page.findViewById(R.id.bt_choose_jiaocai).performClick();
        AppFlow.idle(200);
        // The dialog fragment is found by its tag; requireView throws if it has no view yet.
        View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("HywSelBookDialog")).requireView();
        tap(dialog, "四年级上册", true);
        tap(dialog, "外研版（教材）", true);
        tap(dialog, "同步练习", true);
        assertEquals("四年级上册/外研版/同步练习", text(page, R.id.tv_chosen_jiaocai));
        // ll_rj is visible for the first edition and hidden once the other edition is picked.
        assertEquals(View.GONE, page.findViewById(R.id.ll_rj).getVisibility());

        page.findViewById(R.id.btn_done).performClick();
        AppFlow.idle(1000);
        // Done finishes the page once the choice is saved.
        assertTrue(page.isFinishing());

        // One-element array so the anonymous callback can hand its result out.
        final UserEntity[] me = new UserEntity[1];
        // The callback runs on the looper, so the idle below must come before me[0] is read;
        // onFailure leaves it null.
        RequestSender.send(RequestFactory.create(2), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                me[0] = (UserEntity) result.getT();
            }

            @Override
            public void onFailure(Request2 request, String message) {
            }
        });
        AppFlow.idle(1000);
        // The user holds three books after the change.
        assertEquals(3, me[0].books.size());
        for (NewUserBookInfoEntity book : me[0].books) {
            if (book.subject_id == 30) {
                // Fields join as grade_id, volume, edition_id, edition_name, exercise_name, so the
                // expected text reads grade_id 4, volume 1, edition_id 2.
                assertEquals("4/1/2/外研版/同步练习", book.grade_id + "/" + book.volume + "/" + book.edition_id + "/"
                        + book.edition_name + "/" + book.exercise_name);
            }
        }
    }
}
