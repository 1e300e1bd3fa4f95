/*
 * Opens the recitation result for a homework that already has a score, and checks the header and
 * first sentence row the screen fills after loading. It then plays that row's last recording and
 * leaves with the back button. The audio url is read from the adapter's data and registered with
 * ShadowMediaPlayer before the tap, because the shadow player needs media info for any source it
 * is asked to play.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleResultEN;
import com.pelbelor.xxxx.aphone.english.adapter.recite.ResultListAdapter;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The recitation result, started as HomeworkDealHandler does for a read-aloud homework with a score. */
@RunWith(RobolectricTestRunner.class)
public class ReciteResultTest {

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
    public void showsTheServersResultAndPlaysARecording() throws Exception {
        ReadTextEntity readText = new ReadTextEntity();
        readText.homework_id = 7001;
        readText.lesson_id = 301;
        readText.homework_item_type = 6;
        readText.name = "Unit 1 Hello";
        readText.score = 8600;
        readText.read_type = 1;
        ReciteArticleResultEN.start(AppFlow.loginToHome(), readText);
        ReciteArticleResultEN result = AppFlow.open(ReciteArticleResultEN.class, AppFlow.idle(1000));
        // The extra idle lets the result load and the list bind its rows.
        AppFlow.idle(1500);

        RecyclerView list = result.findViewById(R.id.result_recycler_view);
        // Child 0 is a header, so sentence rows start at child 1 and the first sentence shows 1/3.
        View header = list.getChildAt(0);
        assertEquals("本次朗读已完成", text(header, R.id.tv_tip));
        assertEquals("3", text(header, R.id.tv_finish_num));
        assertEquals("86", text(header, R.id.tv_score));
        assertEquals("1/3", text(list.getChildAt(1), R.id.tv_tip));

        String audio = ((ResultListAdapter) list.getAdapter()).getData().get(0).last_audio_url;
        // A 600000 ms clip with no preparation delay keeps the player busy through the isPlaying
        // check.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(600000, 0));
        list.getChildAt(1).findViewById(R.id.ll_audio_voice).performClick();
        AppFlow.idle(300);
        assertTrue(AudioPlayer.getInstance().isPlaying());

        result.findViewById(R.id.tv_back).performClick();
        // The idle lets the click's handling run before the finishing check.
        AppFlow.idle(100);
        assertTrue(result.isFinishing());
    }
}
