/*
 * Robolectric tests of course modules launched from home items, each opening the screen that fits
 * its type, and of reciting a two-paragraph text. The recitation helpers work together. openRecite
 * grants the microphone and opens the text. take records about a second with a voiced microphone
 * and returns the last upload's URL. tapNext advances to the next paragraph, and lostTake points
 * the base URL at a closed port so the upload fails. The results test checks the server store: the
 * result's module, the joined URL list, and a final upload whose size is the takes' sizes less 44.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleDetailActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleHomeActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleResultActivity;
import com.pelbelor.xxxx.aphone.chinese.util.CourseResourceLauncher;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeShuDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.RequestConfig;

/** Course modules (op 233) by their type (3 listening), and reciting a two-paragraph text. */
@RunWith(RobolectricTestRunner.class)
public class CourseModuleTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        // Clears the shadow audio source that voicedMicrophone may have set, so a later test does
        // not record from it.
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    @Test
    public void wordsModuleOpensStrokeOrderWithItsWords() throws Exception {
        StrokeOrderActivity page = AppFlow.open(StrokeOrderActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "生字笔顺"));
        RecyclerView chars = page.findViewById(R.id.rc_unit_chars);
        List<String> words = new ArrayList<>();
        // getChildCount counts only the rows attached to the RecyclerView, so this reads the
        // characters that are laid out.
        for (int i = 0; i < chars.getChildCount(); i++) {
            words.add(((TextView) chars.getChildAt(i).findViewById(R.id.tv_unit_char)).getText().toString());
        }
        assertEquals(Arrays.asList("人", "大", "十"), words);
    }

    @Test
    public void anUnknownModuleIsRefusedAndOpensNothing() throws Exception {
        // Module id 999999 is one the launcher refuses; no screen is started, so idle returns
        // null.
        CourseResourceLauncher.openCourseResource(AppFlow.loginToHome(), 16, 3200, 999999, "秋天");
        assertNull(AppFlow.idle(1500));
    }

    @Test
    public void mentalMathsModuleOpensItsPractice() throws Exception {
        MathPracticeMouthDetailActivity practice = AppFlow.open(MathPracticeMouthDetailActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "口算练习"));
        assertEquals("3+4=", ((TextView) practice.findViewById(R.id.ltv_current)).getText().toString());
    }

    @Test
    public void columnSumsModuleOpensItsPageWithTheModule() throws Exception {
        MathPracticeShuDetailActivity page = AppFlow.open(MathPracticeShuDetailActivity.class, tapAtRowEnd("竖式计算"));
        assertEquals("目录 3850 规则 1 数学同步", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void listenModuleOpensTheTextSentenceBySentence() throws Exception {
        ReciteArticleDetailActivity listen = AppFlow.open(ReciteArticleDetailActivity.class, tapAtRowEnd("听课文"));
        // Listening shows the first sentence on its own, without the indented full paragraph that
        // openRecite expects.
        assertEquals("天气凉了，", ((TextView) listen.findViewById(R.id.tv_context)).getText().toString());
        assertEquals("下一句", ((TextView) listen.findViewById(R.id.tv_next_sentence)).getText().toString());
        assertEquals(View.VISIBLE, listen.findViewById(R.id.ll_sound_oval).getVisibility());
    }

    /** The 打印 module's later items are beyond its row's right end: a finger swipes the row to its end, then taps. */
    private static Intent tapAtRowEnd(String text) throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ArrayList<View> first = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(first, "打印测试", View.FIND_VIEWS_WITH_TEXT);
        // The row is taken to be the parent of the 打印测试 view, which assumes the item's TextView is
        // a direct child of the RecyclerView.
        RecyclerView row = (RecyclerView) first.get(0).getParent();
        // Scrolling to the last adapter position lays out the later items so that tapText can find
        // them by their text.
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        AppFlow.idle(200);
        return AppFlow.tapText(home, text);
    }

    @Test
    public void bothParagraphsRecordedAreJoinedStoredAndShown() throws Exception {
        ReciteArticleDetailActivity recite = openRecite();
        // Each paragraph gets one take. On the last paragraph the button reads 完成, and tapping it
        // submits.
        String first = take(recite);
        tapNext(recite);
        String second = take(recite);
        assertEquals("完成", ((TextView) recite.findViewById(R.id.tv_next_sentence)).getText().toString());
        tapNext(recite);

        // Three seconds cover joining the takes, uploading the join and storing the result before
        // the result screen's intent is returned.
        Intent result = AppFlow.idle(3000);
        assertEquals(ReciteArticleResultActivity.class.getName(), result.getComponent().getClassName());
        JsonObject stored = server.Main.store().table("recite_results").get(0);
        assertEquals(stored.get("result_id").getAsInt(), result.getIntExtra("result_id", 0));
        assertEquals(3201, stored.get("module_id").getAsInt());
        // The take URLs are stored in order, joined by ¥_: first, then second.
        assertEquals(first + "¥_" + second, stored.get("audio_urls").getAsString());
        List<JsonObject> uploads = server.Main.store().table("uploads");
        JsonObject joined = uploads.get(uploads.size() - 1);
        assertEquals(joined.get("url").getAsString(), stored.get("audio_url").getAsString());
        // The joined upload's size is the two takes' sizes added together, less 44. Takes of 32044
        // and 30044 bytes give a join of 62044.
        assertEquals(size(uploads, first) + size(uploads, second) - 44, joined.get("size").getAsInt());
    }

    @Test
    public void finishingWithEveryTakeLostAsksToRecordFirst() throws Exception {
        ReciteArticleDetailActivity recite = openRecite();
        take(recite);
        // Each paragraph's good take is followed by a lost one, and the test expects the lost take
        // to leave that paragraph with no recording.
        lostTake(recite);
        tapNext(recite);
        take(recite);
        lostTake(recite);
        tapNext(recite);

        // Nothing is submitted: no screen starts, the toast asks to record first, and the store
        // holds no recite result.
        assertNull(AppFlow.idle(1000));
        assertEquals("请先录音再提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.Main.store().table("recite_results").size());
    }

    /** From the home item 课文背诵 through the text's home to its recitation, the microphone allowed. */
    private static ReciteArticleDetailActivity openRecite() throws Exception {
        // The microphone permission is granted before the recite screen is opened.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ReciteArticleHomeActivity home = AppFlow.open(ReciteArticleHomeActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "课文背诵"));
        ReciteArticleDetailActivity recite = AppFlow.open(ReciteArticleDetailActivity.class, AppFlow.tapText(home, "开始背诵"));
        // The full first paragraph, indented by two ideographic spaces (U+3000).
        assertEquals("\u3000\u3000天气凉了，树叶黄了。", ((TextView) recite.findViewById(R.id.tv_context)).getText().toString());
        return recite;
    }

    /** The pupil records the paragraph for about a second; the take's uploaded url. */
    private static String take(ReciteArticleDetailActivity recite) throws Exception {
        AppFlow.voicedMicrophone();
        // Two taps on the same button, one second apart, start and stop the recording; the 2.5 s
        // after that cover the upload.
        recite.findViewById(R.id.iv_record_sound).performClick();
        AppFlow.idle(1000);
        recite.findViewById(R.id.iv_record_sound).performClick();
        AppFlow.idle(2500);
        List<JsonObject> uploads = server.Main.store().table("uploads");
        // Returns null if nothing has been uploaded yet. After a lost take it returns the URL of
        // the latest upload that reached the server.
        return uploads.isEmpty() ? null : uploads.get(uploads.size() - 1).get("url").getAsString();
    }

    /** Taps 下一段 / 完成, which a take has enabled. */
    private static void tapNext(ReciteArticleDetailActivity recite) {
        // Fails the test if no take has enabled the button yet.
        assertTrue(recite.findViewById(R.id.tv_next_sentence).isEnabled());
        recite.findViewById(R.id.tv_next_sentence).performClick();
    }

    /** A take whose upload finds no server (the connection refused): the take is lost. */
    private static void lostTake(ReciteArticleDetailActivity recite) throws Exception {
        String base = RequestConfig.getBaseUrl();
        // Binds a free port and closes it at once, so the base URL points at a port with nothing
        // listening and the upload's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            RequestConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort());
        }
        take(recite);
        RequestConfig.setBaseUrl(base);
    }

    /**
     * Looks up an upload's size by its URL; a URL that is not found throws AssertionError, so the
     * failure names that URL.
     */
    private static int size(List<JsonObject> uploads, String url) {
        for (JsonObject upload : uploads) {
            if (upload.get("url").getAsString().equals(url)) {
                return upload.get("size").getAsInt();
            }
        }
        throw new AssertionError("no upload " + url);
    }
}
