/*
 * Each test logs a user in, opens Unit 1 from home, switches to the second tab and taps study-all.
 * The unit screen and the study Intent are kept in fields so that a result can later be sent back
 * to the unit to reload its rows. The first test rates six words, five in the first round and one
 * in the last. After each round it passes the review screen's result back to the study by hand,
 * and ends with a well-done dialog and a finished study. The other tests check that changed
 * settings are stored and take effect in the open study, and that a recreated study still shows
 * and rates its word.
 */
package com.pelbelor.xxxx.aphone.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReciteUnitActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReviewWordActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyWordActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The word study from a unit's 全部学习 (ratings 794, the review's results) and its settings. */
@RunWith(RobolectricTestRunner.class)
public class StudyWordTest {

    /**
     * Set by openStudy; reloadedRow uses both fields, so it only works after openStudy has run in
     * the same test.
     */
    private ReciteUnitActivity unit;
    private Intent studyIntent;

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** A user's home item "Unit 1 单词", the unstudied tab, 全部学习. */
    private StudyWordActivity openStudy(String phone, String password) throws Exception {
        // Logs in with the given phone and password; the 5000 ms idle covers login before the home
        // screen's Intent is taken.
        AppFlow.passwordPanel(phone, password).findViewById(R.id.btn_login).performClick();
        FrameHomeActivity home = AppFlow.open(FrameHomeActivity.class, AppFlow.idle(5000));
        find(home.getWindow().getDecorView(), "Unit 1 单词").get(0).performClick();
        unit = AppFlow.open(ReciteUnitActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1000);
        ((ViewGroup) unit.findViewById(R.id.stl_unit)).getChildAt(1).performClick();
        AppFlow.idle(300);
        unit.findViewById(R.id.btn_study_all).performClick();
        // The Intent the unit started is kept, because receiveResult needs the same Intent to
        // deliver a result to the unit's request.
        studyIntent = AppFlow.idle(1000);
        return AppFlow.open(StudyWordActivity.class, studyIntent);
    }

    /** Rates the shown word (a button of its page) and lets the upload go. */
    private static void rate(StudyWordActivity study, String word, int button) throws Exception {
        ViewPager pager = study.findViewById(R.id.vp_study_word);
        // Reads the fragment at the pager's current position, and asserts its word before
        // clicking, so a word shown out of order fails at that word.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        assertEquals(word, ((TextView) page.findViewById(R.id.tv_word)).getText().toString());
        page.findViewById(button).performClick();
    }

    /** The unit's row of a word after the unit reloads (it does on any returning screen). */
    private View reloadedRow(String word) throws Exception {
        // Answers the unit's study request with code 201 and no data, and then finds the word's
        // row as the parent of the matched text view.
        shadowOf(unit).receiveResult(studyIntent, 201, null);
        AppFlow.idle(1000);
        return (View) find(unit.getWindow().getDecorView(), word).get(0).getParent();
    }

    @Test
    public void theUnstudiedWordsGoInGroupsOfFiveEachRatedThenReviewed() throws Exception {
        // 13800000002 has six unstudied words in Unit 1
        StudyWordActivity study = openStudy("13800000002", "pass456");
        // The five words in the order the study shows them; rating the fifth ends the first group.
        String[] words = {"lemon", "peach", "mango", "cherry", "melon"};
        for (String word : words) {
            rate(study, word, R.id.btn_know);
        }
        // The Intent returned after the fifth rating is the review screen's, and the review must
        // list each rated word followed by a newline.
        Intent review = AppFlow.idle(1000);
        ReviewWordActivity page = AppFlow.open(ReviewWordActivity.class, review);
        assertEquals("lemon\npeach\nmango\ncherry\nmelon\n", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        page.findViewById(R.id.btn_action).performClick();
        // Robolectric does not deliver a finished screen's result on its own, so the test reads
        // the code here and passes it to the study at 411.
        assertEquals(ReciteUnitActivity.RESULT_CODE_NEXT_ROUND, shadowOf(page).getResultCode());

        shadowOf(study).receiveResult(review, ReciteUnitActivity.RESULT_CODE_NEXT_ROUND, null);
        AppFlow.idle(300);
        // The sixth word is rated alone, so its review is flagged as the last round and its button
        // reads "完成".
        rate(study, "plum", R.id.btn_unknown);
        review = AppFlow.idle(1000);
        assertTrue(review.getBooleanExtra("KEY_LAST_ROUND", false));
        page = AppFlow.open(ReviewWordActivity.class, review);
        TextView done = page.findViewById(R.id.btn_action);
        assertEquals("完成", done.getText().toString());
        done.performClick();

        shadowOf(study).receiveResult(review, ReciteUnitActivity.RESULT_CODE_DONE, null);
        AppFlow.idle(500);
        // After the DONE result the study shows its WellDoneDialog; 3000 ms later it finishes
        // itself with RESULT_CODE_DONE.
        assertTrue(((DialogFragment) study.getSupportFragmentManager().findFragmentByTag("WellDoneDialog")).getShowsDialog());
        AppFlow.idle(3000);
        assertTrue(study.isFinishing());
        assertEquals(ReciteUnitActivity.RESULT_CODE_DONE, shadowOf(study).getResultCode());
        // 794 set the statuses 791 reads
        reloadedRow("plum  李子");
        // After the reload all six of this user's words count as studied.
        assertEquals("6/6", ((TextView) unit.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void settingsAreKeptAndTheStudyAppliesThemAtOnce() throws Exception {
        StudyWordActivity study = openStudy(AppFlow.PHONE, AppFlow.PASSWORD);
        study.findViewById(R.id.iv_setting).performClick();
        Intent settingIntent = AppFlow.idle(1000);
        WordSettingActivity settings = AppFlow.open(WordSettingActivity.class, settingIntent);
        // The paraphrase count starts at "2次" for this user.
        assertEquals("2次", ((TextView) settings.findViewById(R.id.tv_paraphrase_time)).getText().toString());
        settings.findViewById(R.id.rl_play_times).performClick();
        AppFlow.idle(300);
        // The play-times choice is a DialogFragment reached by its tag; picking the third option
        // and turning on the word-book toggle are the two changes checked later.
        dialogView(settings, "PlayTimesSettingDialog").findViewById(R.id.tv_times_3).performClick();
        settings.findViewById(R.id.tb_add_to_word_book).performClick();
        settings.finish();

        // The same Intent opens a fresh settings screen, so the "3次" and the checked toggle must
        // come from storage, not from the closed screen.
        WordSettingActivity again = AppFlow.open(WordSettingActivity.class, settingIntent);
        assertEquals("3次", ((TextView) again.findViewById(R.id.tv_paraphrase_time)).getText().toString());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.tb_add_to_word_book)).isChecked());

        // the study heard the change: 不认识 now puts orange in the word book
        rate(study, "orange", R.id.btn_unknown);
        AppFlow.idle(1000);
        TextView book = reloadedRow("orange  橙子").findViewById(R.id.tv_word_book);
        // After the reload, orange's row offers removal, showing the word is now in the book.
        assertEquals("移出生词本", book.getText().toString());
    }

    @Test
    public void aRecreatedStudyStillShowsAndRatesItsWord() throws Exception {
        openStudy(AppFlow.PHONE, AppFlow.PASSWORD);
        // Builds a second study screen from the kept Intent and recreates it, which rebuilds its
        // fragments from saved state.
        ActivityController<StudyWordActivity> study = Robolectric.buildActivity(StudyWordActivity.class, studyIntent).setup();
        AppFlow.idle(1000);
        study.recreate();
        AppFlow.idle(1000);
        // "android:switcher:" + pager id + ":" + position is the tag FragmentPagerAdapter gives
        // its fragments, so this finds the page the recreated pager restored at position 0.
        View page = study.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_study_word + ":0").getView();
        assertEquals("orange", ((TextView) page.findViewById(R.id.tv_word)).getText().toString());
        page.findViewById(R.id.btn_know).performClick();
        AppFlow.idle(1000);
        reloadedRow("orange  橙子");
        // Rating orange as known after the recreation raises this user's progress by one, to 3 of
        // 5.
        assertEquals("3/5", ((TextView) unit.findViewById(R.id.tv_progress)).getText().toString());
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        // Returns the content view of the dialog fragment registered under the given tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }
}
