/*
 * Covers the sentence module's home screen under Robolectric, with the local server started for
 * each test; every test logs in and opens the module through openHome. The tests check the
 * pinecone exchange dialog against the member's gold in the server store, and the introduction
 * dialog's text along with its no-audio toast. They also play a full round of questions, recorded
 * with a fake microphone, handed in and rewarded. Dialogs are reached as fragments by their tags.
 * The server's tables are read directly to confirm what the app sent. tearDown clears the
 * recorder's audio source so the voice set by one test doesn't reach the next.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesHomeActivity;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceCreateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** 造句 (op 235): the module's pinecones and their exchange, the introduction, the questions handed in and the reward. */
@RunWith(RobolectricTestRunner.class)
public class SentenceHomeTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    /** The home item 造句 (not 造句排行) opens the seeded module. */
    private static SentencesHomeActivity openHome() throws Exception {
        ArrayList<View> found = new ArrayList<>();
        AppFlow.loginToHome().getWindow().getDecorView().findViewsWithText(found, "造句", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches by substring, so the 造句排行 item also matches; only the exact
        // text is kept, and get(0) needs it to be present.
        found.removeIf(v -> !"造句".equals(((TextView) v).getText().toString()));
        found.get(0).performClick();
        Intent intent = AppFlow.idle(1000);
        return AppFlow.open(SentencesHomeActivity.class, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The logged-in member's row, used for its gold balance; findFirst().get() throws if user 1001
     * has no row.
     */
    private static JsonObject member() {
        return server.Main.store().table("members").stream().filter(m -> m.get("user_id").getAsLong() == 1001).findFirst().get();
    }

    @Test
    public void exchangeTurnsPineconesIntoCoins() throws Exception {
        SentencesHomeActivity home = openHome();
        assertEquals("我的松果：12个", text(home.getWindow().getDecorView(), R.id.tv_pinecone));
        assertEquals("5个松果兑换1个智慧币", text(home.getWindow().getDecorView(), R.id.tv_coin_ratio));
        int gold = member().get("gold").getAsInt();

        home.findViewById(R.id.tv_pinecone).performClick();
        AppFlow.idle(500);
        View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SentenceExchangeCoinDialog")).getView();
        // Example: 12 pinecones at 5 per coin give 12 / 5 = 2 coins, leaving 12 − 2 × 5 = 2
        // pinecones; after the exchange the remaining 2 give 2 / 5 = 0 coins.
        assertEquals(Arrays.asList("12个", "2个"), Arrays.asList(text(dialog, R.id.tv_prine_num), text(dialog, R.id.tv_coin_num)));
        dialog.findViewById(R.id.tv_exchange).performClick();
        AppFlow.idle(1500);

        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的松果：2个", text(home.getWindow().getDecorView(), R.id.tv_pinecone));
        assertEquals(Arrays.asList("2个", "0个"), Arrays.asList(text(dialog, R.id.tv_prine_num), text(dialog, R.id.tv_coin_num)));
        assertEquals(gold + 2, member().get("gold").getAsInt());
    }

    @Test
    public void introductionWithoutAudioSaysSoWhenItsVoiceIsTapped() throws Exception {
        SentencesHomeActivity home = openHome();
        home.findViewById(R.id.tv_introduce).performClick();
        AppFlow.idle(500);
        View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SentenceIntroduceDialog")).getView();
        assertEquals("看提示，按住录音说出一句完整的话，完成一关可得松果和智慧币。", text(dialog, R.id.tv_disc));
        // Cleared so that the toast read after the voice tap can only come from that tap.
        ShadowToast.reset();

        dialog.findViewById(R.id.iv_voice).performClick();
        AppFlow.idle(100); // ButterKnife takes the next tap once the main thread has run
        assertEquals("暂无音频资源", ShadowToast.getTextOfLatestToast());
    }

    /** Records the shown question for about a second of voice, then waits for its score to go. */
    private static void record(View page) throws Exception {
        // The first tap starts recording and the second stops it after about 1.2 seconds; the
        // longer wait lets the recording be scored before the caller goes on.
        page.findViewById(R.id.iv_record_voice).performClick();
        AppFlow.idle(1200);
        page.findViewById(R.id.iv_record_voice).performClick();
        AppFlow.idle(3000);
    }

    @Test
    public void lastQuestionHandedInPaysItsReward() throws Exception {
        // Recording permission is granted and the fake microphone is given a voice before the
        // module opens, so recording runs without a permission prompt.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppFlow.voicedMicrophone();
        SentencesHomeActivity home = openHome();
        // Baselines taken before answering, so later assertions measure only what this round adds.
        int works = server.Main.store().table("sentence_works").size();
        int gold = member().get("gold").getAsInt();
        home.findViewById(R.id.tv_start).performClick();
        AppFlow.idle(500);
        SentenceCreateDialog dialog = (SentenceCreateDialog) home.getSupportFragmentManager().findFragmentByTag("SentenceCreateDialog");
        ViewPager pager = dialog.getView().findViewById(R.id.vp_questions);

        // The first child fragment of the dialog is the first question's page.
        View first = dialog.getChildFragmentManager().getFragments().get(0).getView();
        // Tapping the tip reveals the sample answer, which starts hidden.
        first.findViewById(R.id.tv_answer_tip).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_answer).getVisibility());
        assertEquals("公园里的花真美丽。", text(first, R.id.tv_answer));
        record(first);
        // After scoring, the submit button offers the next question; trim ignores any padding in
        // the label.
        assertEquals("下一题", text(first, R.id.tv_submit).trim());
        first.findViewById(R.id.tv_submit).performClick();
        AppFlow.idle(1500);
        // Handing in the first answer moves the pager to the second question, at index 1.
        assertEquals(1, pager.getCurrentItem());

        // The pager may keep several question pages as fragments, so the last question's page is
        // found by its title.
        View last = null;
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (text(page.getView(), R.id.tv_title).equals("用“一边……一边……”造句")) {
                last = page.getView();
            }
        }
        record(last);
        last.findViewById(R.id.tv_submit).performClick();
        AppFlow.idle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Two answers handed in add two rows, and the row at works + 1 is the last answer's.
        assertEquals(works + 2, server.Main.store().table("sentence_works").size());
        assertEquals("妈妈一边唱歌一边做饭。", server.Main.store().table("sentence_works").get(works + 1).get("content").getAsString());
        // The reward offered is 5 coins, and claiming it raises the member's gold by exactly 5.
        assertEquals("领取智慧币x5", text(last, R.id.tv_get_reward));

        last.findViewById(R.id.tv_get_reward).performClick();
        AppFlow.idle(1500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(gold + 5, member().get("gold").getAsInt());

        // Going to the next level closes the question dialog, so its fragment is removed.
        last.findViewById(R.id.tv_next_level).performClick();
        AppFlow.idle(500);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SentenceCreateDialog"));
    }
}
