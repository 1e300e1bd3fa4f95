/*
 * Checks adding a question to the wrong-question book and taking it out again, on the question
 * page reached from the home item 做题. openQuestions logs in and opens QuestionPageActivity.
 * collectFirst taps a control found by its text and confirms the dialog it raises. Each test then
 * reads the local server's wrong_questions table and the label of the tv_collect control. The
 * server starts before and stops after each test; the first test expects the table to hold only
 * the row the page adds.
 */
package com.pelbelor.xxxx.aphone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.QuestionPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The questions of op 141 (home item 做题): collecting one through WrongCollectionDialog (request 88). */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static Activity openQuestions() throws Exception {
        // The home entry is found by the text 做题 given to tapText, and the Intent it returns is
        // opened as the question page.
        return AppFlow.open(QuestionPageActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "做题"));
    }

    /** Taps the first question's control and confirms in the dialog it opens. */
    private static Dialog collectFirst(Activity page, String control) throws Exception {
        AppFlow.tapText(page, control);
        // Takes the latest dialog, which is the one the tap just opened; bt_positive confirms it,
        // and idle(2000) leaves time for the request and the label change.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_positive).performClick();
        AppFlow.idle(2000);
        return dialog;
    }

    @Test
    public void aCollectedQuestionGoesIntoTheWrongBook() throws Exception {
        Activity page = openQuestions();
        // The first question's text identifies the question whose guid, q3701a, the page is
        // expected to send.
        assertEquals("1. 3 + 5 = ?", ((TextView) page.findViewById(R.id.tv_question)).getText().toString());
        Dialog dialog = collectFirst(page, "加入错题本");
        List<JsonObject> book = server.Main.store().table("wrong_questions");
        assertEquals(1, book.size());
        assertEquals("q3701a", book.get(0).get("question_guid").getAsString());
        assertEquals(20, book.get(0).get("subject_id").getAsInt());
        assertEquals(1001, book.get(0).get("user_id").getAsInt());
        // After confirming, the dialog is closed and the same control now offers 移出错题本.
        assertFalse(dialog.isShowing());
        assertEquals("移出错题本", ((TextView) page.findViewById(R.id.tv_collect)).getText().toString());
    }

    @Test
    public void aQuestionInTheWrongBookShowsSoAndIsTakenOut() throws Exception {
        // The row is seeded before the page opens, so the page loads with the question already
        // collected and the control starts at 移出错题本. Its fields match what the page itself sends
        // in the first test.
        JsonObject wrong = new JsonObject();
        wrong.addProperty("question_guid", "q3701a");
        wrong.addProperty("subject_id", 20);
        wrong.addProperty("user_id", 1001);
        server.Main.store().table("wrong_questions").add(wrong);
        Activity page = openQuestions();
        TextView control = page.findViewById(R.id.tv_collect);
        assertEquals("移出错题本", control.getText().toString());
        collectFirst(page, "移出错题本");
        // Taking the question out empties the table. The TextView fetched before the tap now reads
        // 加入错题本, so the same view is updated in place.
        assertTrue(server.Main.store().table("wrong_questions").isEmpty());
        assertEquals("加入错题本", control.getText().toString());
    }
}
