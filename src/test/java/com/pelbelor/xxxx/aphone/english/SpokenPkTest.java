/*
 * Checks the PK result screen and the two ways SpokenLessonController opens a reading screen,
 * against the test server. The first test sends request 185 for lesson 7101 itself and opens
 * SpokenPkResultDetailActivity with the parsed result from the success callback. It then checks
 * stars, scores, word colours, playback of a row and the share dialog. The second test calls
 * setLesson, which loads the lesson, stores its sentences and downloads their audio before the PK
 * opens. It then calls start, which opens the test mode from what setLesson stored.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkResultDetailActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.SpokenLessonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.RequestConfig;

/**
 * The PK result and the start of a test or PK. The leaderboard that starts them
 * (SpokenRankListView) is another part's, so these start them as it does: 185 then
 * SpokenPkResultDetailActivity.start, and its SpokenLessonController's start/setLesson.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenPkTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pkResultShowsStarsScoreColouredWordsPlaysARowAndShares() throws Exception {
        final FrameHomeActivity home = AppFlow.loginToHome();
        // The request answers asynchronously. The failure path does nothing, so a failed request
        // starts no screen and AppFlow.open gets no intent.
        RequestSender.send(RequestFactory.create(185, 7101), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // getT() carries the parsed body, cast here to the PK result entity.
                SpokenPkResultDetailActivity.start(home, (LessonPKResultEntity) result.getT(), false);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
            }
        });
        SpokenPkResultDetailActivity detail = AppFlow.open(SpokenPkResultDetailActivity.class, AppFlow.idle(3000));

        ListView list = detail.findViewById(R.id.lv_results);
        View header = list.getChildAt(0);
        // The header holds three stars and a score of 95, and the first result row shows 92.
        assertEquals(3f, ((RatingBar) header.findViewById(R.id.rb_speaking_stars)).getRating(), 0f);
        assertEquals("95", text(header, R.id.tv_header_score));
        View first = list.getChildAt(1);
        assertEquals("92", text(first, R.id.tv_result));
        Spanned words = (Spanned) ((TextView) first.findViewById(R.id.tv_english)).getText();
        // The spans are checked in the order getSpans returns them, one colour value per coloured
        // word.
        ForegroundColorSpan[] colours = words.getSpans(0, words.length(), ForegroundColorSpan.class);
        assertEquals(0xFF00C205, colours[0].getForegroundColor());
        assertEquals(0xFF3C3C3C, colours[1].getForegroundColor());
        assertEquals(0xFFE60013, colours[2].getForegroundColor());
        View second = list.getChildAt(2);
        // The second row has no per-word spans. Its whole text takes one colour and its score text
        // is empty.
        assertEquals(0xFFE60013, ((TextView) second.findViewById(R.id.tv_english)).getCurrentTextColor());
        assertEquals("", text(second, R.id.tv_result));

        // Playing row 2 uses the server's silence.wav, so that source is registered first with a
        // 600000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RequestConfig.getBaseUrl() + "/app/audio/silence.wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Goes through the ListView's item listener with position 2. Half a second of idle cannot
        // play 300000 ms, so the position check holds only if the row's playback begins at or past
        // that point.
        list.performItemClick(second, 2, 2);
        AppFlow.idle(500);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertTrue(AudioPlayer.getInstance().getCurrentPosition() >= 300000);

        header.findViewById(R.id.tv_share).performClick();
        AppFlow.idle(1000);
        // The share dialog is read back through ShadowDialog.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("分享到", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());
    }

    @Test
    public void aPkLoadsTheLessonKeepsItsSentencesDownloadsTheAudioThenOpensThePk() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        // A bare lesson carrying only id, name and lock.
        LessonEntity lesson = new LessonEntity();
        lesson.lesson_id = 7101;
        lesson.name = "Lesson 1";
        lesson.lock = 1;
        // The controller is tied to the home activity and released at the end of the test.
        SpokenLessonController controller = new SpokenLessonController(home);
        // star 0 here: the PK opens only because 311 answers the lesson with its stars
        controller.setLesson(lesson, 3, 1002);
        // The 5 s cover the lesson request, storing the sentences and downloading the audio before
        // the PK opens.
        SpokenPkActivity pk = AppFlow.open(SpokenPkActivity.class, AppFlow.idle(5000));
        // The PK's title comes from the loaded lesson, not from the "Lesson 1" set on the entity.
        assertEquals("Lesson 1 Good morning", text(pk.getWindow().getDecorView(), R.id.tv_title));

        List<LessonSentenceEntity> kept = LessonSentenceDao.getInstance().queryByLessonId(7101);
        assertEquals(2, kept.size());
        assertEquals("Good morning, Tom!", kept.get(0).english_text);
        assertEquals("早上好, 汤姆!", kept.get(0).remark_text);
        // The download leaves its file on disk under the path AppConfig gives for that id.
        assertTrue(new File(AppConfig.getAudioFilePath(71011)).exists());

        // the test mode starts from the kept sentences and audio, without 311
        controller.start(lesson, 2);
        SpokenEmigratedActivity test = AppFlow.open(SpokenEmigratedActivity.class, AppFlow.idle(2000));
        // Test mode shows the name set on the entity, unlike the PK screen.
        assertEquals("Lesson 1", text(test.getWindow().getDecorView(), R.id.tv_title));
        controller.release();
    }
}
