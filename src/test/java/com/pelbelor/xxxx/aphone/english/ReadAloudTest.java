/*
 * Opens the read-aloud screen for a homework with no score yet, records one sentence through a
 * scripted microphone, and checks the score and word colours that follow.
 * ReciteArticleDetailEN.start is called from the logged-in home screen, and the sentence rows are
 * read from its RecyclerView. Selecting a row moves the recording panel to that row. A fake
 * AudioRecord source feeds loud frames for a set number of reads and then silence, and the
 * recorder is tapped once to start and once to stop. The source is cleared after each test so the
 * scripted voice does not carry over.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleDetailEN;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** Reading a text aloud, started as HomeworkDealHandler does for a read-aloud homework without a score. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        // Removes the scripted microphone the test installed, then stops the server.
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * For each word, takes the first ForegroundColorSpan covering the word's first character,
     * found at its first occurrence. Each word passed must therefore appear in the text and carry
     * a colour span.
     */
    private static int[] colours(View row, String... words) {
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_content_en)).getText();
        int[] found = new int[words.length];
        for (int i = 0; i < words.length; i++) {
            int at = text.toString().indexOf(words[i]);
            found[i] = text.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
        }
        return found;
    }

    @Test
    public void theSelectedSentenceIsRecordedAndScored() throws Exception {
        ReadTextEntity readText = new ReadTextEntity();
        readText.homework_id = 7002;
        readText.lesson_id = 302;
        readText.homework_item_type = 6;
        readText.name = "Unit 2 Colours";
        readText.score = -1;
        readText.read_type = 1;
        ReciteArticleDetailEN.start(AppFlow.loginToHome(), readText);
        ReciteArticleDetailEN screen = AppFlow.open(ReciteArticleDetailEN.class, AppFlow.idle(1000));
        AppFlow.idle(1000);

        RecyclerView list = screen.findViewById(R.id.rv_sentences);
        assertEquals(3, list.getChildCount());
        // Row 1 is the second of three sentences, so its tip reads 2/3.
        assertEquals("2/3", text(list.getChildAt(1), R.id.tv_tip));
        assertEquals("很高兴见到你。", text(list.getChildAt(1), R.id.tv_content_cn));
        // Before any tap, the recording panel sits on the first row only.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fl_record_layout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.fl_record_layout).getVisibility());

        // Selecting row 1 moves the panel away from row 0. No score medal shows and own-voice
        // playback stays disabled until a recording exists.
        list.getChildAt(1).performClick();
        AppFlow.idle(300);
        View row = list.getChildAt(1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fl_record_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_medal).getVisibility());
        assertFalse(row.findViewById(R.id.iv_sound_me).isEnabled());

        // the pupil speaks for 0.8 s (40 frames of 20 ms), then is silent: half the 1.6 s "Nice to meet you." asks for
        int[] frames = {0};
        // Each read fills the whole requested range with one value: 3000 for the first 40 reads,
        // then 0. Each read also sleeps 20 ms, so 40 × 20 ms gives 0.8 s of voice before silence.
        // frames is a one-element array so that the anonymous class can change it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, (short) (frames[0]++ < 40 ? 3000 : 0));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        row.findViewById(R.id.rv_recorder).performClick();
        AppFlow.idle(200);
        assertEquals("点击结束", text(list.getChildAt(1), R.id.tv_recite_tips));
        // Waits in steps of 100 ms, at most 100 of them, until the 41st read has run (frames[0] is
        // 41). The stop tap therefore comes after the voiced part.
        for (int i = 0; i < 100 && frames[0] <= 40; i++) {
            AppFlow.idle(100); // until the 0.8 s are spoken
        }
        // The row is looked up again because the list may have rebound it while recording. This
        // second tap on the recorder stops the recording.
        list.getChildAt(1).findViewById(R.id.rv_recorder).performClick();
        AppFlow.idle(500);

        row = list.getChildAt(1);
        // With 0.8 s of the sentence voiced, the row shows a medal of 70 and re-enables own-voice
        // playback.
        assertEquals("70", text(row, R.id.tv_medal));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_medal).getVisibility());
        assertTrue(row.findViewById(R.id.iv_sound_me).isEnabled());
        // The expected colours are read from resources, so the check follows the app's colour
        // values and not fixed numbers.
        int fair = ContextCompat.getColor(screen, R.color.rhyme_fair);
        int poor = ContextCompat.getColor(screen, R.color.rhyme_poor);
        assertArrayEquals(new int[]{fair, fair, poor, poor}, colours(row, "Nice", "to", "meet", "you"));
    }
}
