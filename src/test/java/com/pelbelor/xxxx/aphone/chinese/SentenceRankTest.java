/*
 * Checks the sentence ranking screen under Robolectric, against the local server. The test reads
 * each tab's ranking from its adapter's data, moves the pager and checks the matching radio
 * button. It then praises a work in its detail dialog and reopens the dialog to see that the new
 * count was stored. Last, it follows the author's avatar to the works screen. Tab pages are found
 * by the tag that FragmentPagerAdapter gives its fragments, built from the pager's id and
 * position. The detail dialog is a child fragment of the week tab.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesCreationActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesRankActivity;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceSingleDetailDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentenceWorksAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sentence ranking (op 236): the tabs follow the pager; praising one's own work raises its count and adds the praiser; the avatar opens the author's works. */
@RunWith(RobolectricTestRunner.class)
public class SentenceRankTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    @Test
    public void praisingOwnWorkRaisesItsCountAndShowsThePraiser() throws Exception {
        SentencesRankActivity page = AppFlow.open(SentencesRankActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "造句排行"));
        AppFlow.idle(1500);
        ViewPager pager = page.findViewById(R.id.vp_rank);
        // Names come from the adapter's data rather than from views, so rows off screen are
        // included too.
        assertEquals(Arrays.asList("张小红", "李小明", "王小刚"), names(tab(page, 0)));

        // Paging to index 1 checks the second radio button and loads that tab, which ranks the
        // same three works in a different order.
        pager.setCurrentItem(1);
        AppFlow.idle(1500);
        assertTrue(((RadioButton) page.findViewById(R.id.rb_rank_good)).isChecked());
        assertEquals(Arrays.asList("王小刚", "张小红", "李小明"), names(tab(page, 1)));
        pager.setCurrentItem(0);
        AppFlow.idle(300);
        assertTrue(((RadioButton) page.findViewById(R.id.rb_rank_week)).isChecked());

        // Row 1 of the week tab is a work with two praises before this test's own praise.
        SentenceSingleDetailDialog dialog = openWork(page, 1);
        assertEquals("2", text(dialog, R.id.tv_agree_number));
        // One praise takes the count from 2 to 3, and the praiser list grows to three avatars to
        // match.
        dialog.getView().findViewById(R.id.iv_agree).performClick();
        AppFlow.idle(1500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(dialog, R.id.tv_agree_number));
        assertEquals("共3位同学给你点赞", text(dialog, R.id.tv_person_number));
        assertEquals(3, ((RecyclerView) dialog.getView().findViewById(R.id.rv_person_head)).getAdapter().getItemCount());

        // The dialog is left through its top area and the work is opened again, so the counts
        // below come from a fresh load.
        dialog.getView().findViewById(R.id.fl_top).performClick();
        AppFlow.idle(500);
        dialog = openWork(page, 1);
        assertEquals("3", text(dialog, R.id.tv_agree_number));
        assertEquals("共3位同学给你点赞", text(dialog, R.id.tv_person_number));

        // the avatar opens the author's works (903)
        dialog.getView().findViewById(R.id.iv_me_head).performClick();
        SentencesCreationActivity works = AppFlow.open(SentencesCreationActivity.class, AppFlow.idle(500));
        AppFlow.idle(1500);
        assertEquals(1, ((RecyclerView) works.findViewById(R.id.rv_works)).getAdapter().getItemCount());
        assertEquals("我一边唱歌，一边跳舞。", ((TextView) ((RecyclerView) works.findViewById(R.id.rv_works)).getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    private static Fragment tab(SentencesRankActivity page, int position) {
        // FragmentPagerAdapter tags each page as "android:switcher:" + pager id + ":" + position;
        // the result is null until that page has been created.
        return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_rank + ":" + position);
    }

    private static List<String> names(Fragment tab) {
        List<String> names = new ArrayList<>();
        // The adapter's data list holds every work in the tab, in ranking order.
        for (SentenceWorksInfoEntity works : ((SentenceWorksAdapter) ((RecyclerView) tab.getView().findViewById(R.id.rv_rank)).getAdapter()).getData()) {
            names.add(works.real_name);
        }
        return names;
    }

    /** Taps the week tab's row, then waits for the work's dialog to load it (496). */
    private static SentenceSingleDetailDialog openWork(SentencesRankActivity page, int row) throws InterruptedException {
        Fragment week = tab(page, 0);
        // Taps by position, so row 1 is the second work in the week ranking.
        AppFlow.tapRow(week.getView().findViewById(R.id.rv_rank), row);
        AppFlow.idle(1500);
        return (SentenceSingleDetailDialog) week.getChildFragmentManager().findFragmentByTag("SentenceSingleDetailDialog");
    }

    private static String text(SentenceSingleDetailDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
