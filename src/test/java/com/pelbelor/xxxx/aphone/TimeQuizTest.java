/*
 * Runs the two picture-book quizzes from their entry pages through to their result pages. Each
 * test logs in, opens the book page from its home item, starts the download, opens the quiz, and
 * answers with choose. choose clicks a child of the question page the ViewPager shows. The result
 * page is checked for right answers over total, and for the ABC book also the book page's new
 * score. Each test gets its own server run through AppFlow.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeQuizActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeQuizResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLTimeQuizActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLTimeQuizResultActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.abctime.AbcTimeBookFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The picture-book quizzes: the ABC quiz from the book page's quiz tile, the ZHL quiz and its result. */
@RunWith(RobolectricTestRunner.class)
public class TimeQuizTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the choice (arrow) of the question shown and lets the quiz go on. */
    private static void choose(FragmentActivity quiz, int arrow) throws InterruptedException {
        int shown = ((ViewPager) quiz.findViewById(R.id.vp_option)).getCurrentItem();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment of the question on screen.
        Fragment page = quiz.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_option + ":" + shown);
        ((ViewGroup) page.getView()).getChildAt(arrow).performClick();
    }

    @Test
    public void theResultShowsRightOfTotalAndTheBookItsNewScore() throws Exception {
        ABCTimeBookInfoActivity book = AppFlow.open(ABCTimeBookInfoActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "ABC绘本"));
        // Starts the book's download; the idle gives it time to finish.
        book.findViewById(R.id.tv_start).performClick();
        AppFlow.idle(3000);
        // the questions' audio: quiz/q<page>.mp3 of the unzipped book
        ABCTimeBookEntity unzipped = new ABCTimeBookEntity();
        // Only the id is set, enough for AbcTimeBookFiles to give the book's directory.
        unzipped.id = 1001;
        // Three questions, q0 to q2, one audio file for each.
        for (int i = 0; i < 3; i++) {
            String audio = new AbcTimeBookFiles(unzipped).getBookDir() + "quiz/q" + i + ".mp3";
            // Robolectric's ShadowMediaPlayer plays only data sources with registered media info;
            // 600000 ms is long enough that playback is still running when checked.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }

        book.findViewById(R.id.fl_quiz).performClick();
        // Tapping the quiz tile starts the quiz activity, which the idle returns.
        ABCTimeQuizActivity quiz = AppFlow.open(ABCTimeQuizActivity.class, AppFlow.idle(1000));
        assertTrue(AudioPlayer.getInstance().isPlaying());
        choose(quiz, 0); // right
        // Each answer needs time before the next question is shown.
        AppFlow.idle(1500);
        assertEquals("Question 2: which one is right?", text(quiz, R.id.tv_quiz_stem));
        choose(quiz, 0); // wrong
        AppFlow.idle(1500);
        choose(quiz, 0); // right, the last: 303

        ABCTimeQuizResultActivity result = AppFlow.open(ABCTimeQuizResultActivity.class, AppFlow.idle(3000));
        // Right, wrong, right: 2 right of 3 questions.
        assertEquals("2/3", text(result, R.id.tv_result));
        // the quiz's ChangeEvent has the book page read 410 again: 200 * 100 / 3
        assertEquals("66分", text(book, R.id.tv_quiz_score));
    }

    @Test
    public void theZhlResultListsRecommendations() throws Exception {
        ZHLBookMenuEnglishActivity menu = AppFlow.open(ZHLBookMenuEnglishActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "ZHL绘本"));
        menu.findViewById(R.id.book_start_download).performClick();
        AppFlow.idle(3000);
        // The storage permissions are granted before the quiz tile is tapped.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.findViewById(R.id.iv_quiz).performClick(); // 测试
        ZHLTimeQuizActivity quiz = AppFlow.open(ZHLTimeQuizActivity.class, AppFlow.idle(1000));
        choose(quiz, 0); // right
        AppFlow.idle(1500);
        // The second question is the last, so this answer ends the quiz.
        choose(quiz, 0); // wrong, the last: 303

        ZHLTimeQuizResultActivity result = AppFlow.open(ZHLTimeQuizResultActivity.class, AppFlow.idle(3000));
        // Right, then wrong: 1 right of 2 questions.
        assertEquals("1/2", text(result, R.id.tv_result));
        RecyclerView recommended = result.findViewById(R.id.rv_recommend);
        // The result lists two recommended books, with My Dog first.
        assertEquals(2, recommended.getAdapter().getItemCount());
        assertEquals("My Dog", ((TextView) recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
