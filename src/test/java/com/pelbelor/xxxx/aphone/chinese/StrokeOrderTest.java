/*
 * Exercises the stroke-order screen under Robolectric, with the local server running. A media
 * player shadow reports every source as 1000 ms long, and FileDownloader's in-process download
 * service is started so animation files can load. Tests pick a unit and a section in the unit
 * dialog and check the characters and one character's strokes. Others pause the stroke animation
 * from the play button, make every stroke download fail, and open a homework that has no words.
 * Screens are opened from the home item or through StrokeOrderActivity.start with a character or a
 * homework, then built from the intent that the next idle returns.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.dialog.StrokeOrderUnitDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkSubmitEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stroke order (op 232): a section picked in the unit dialog shows its characters, a character its strokes. */
@RunWith(RobolectricTestRunner.class)
public class StrokeOrderTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Every source reports a duration of 1000 ms and prepares with no delay, so pronunciation
        // playback completes under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Android's part: FileDownloader's download service (in the app's process) is running
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    @Test
    public void pickedSectionShowsItsCharactersAndOnesStrokes() throws Exception {
        StrokeOrderActivity page = AppFlow.open(StrokeOrderActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "汉字笔顺"));
        AppFlow.idle(1500);
        TextView unit = page.findViewById(R.id.tv_current_unit);
        // The unit label reads number, name, then a down arrow that opens the unit dialog.
        assertEquals("1 秋天 ▼", unit.getText().toString());

        unit.performClick();
        AppFlow.idle(500);
        StrokeOrderUnitDialog dialog = (StrokeOrderUnitDialog) page.getSupportFragmentManager().findFragmentByTag("StrokeOrderUnitDialog");
        RecyclerView units = dialog.getView().findViewById(R.id.recyclerView);
        // The first tap expands the unit so its sections appear as rows; the second picks a
        // section, which closes the choice and relabels the page.
        tapRow(units, "识字（一）");
        tapRow(units, "2 金木水火土");

        assertEquals("2 金木水火土 ▼", unit.getText().toString());
        RecyclerView chars = page.findViewById(R.id.rc_unit_chars);
        assertEquals(Arrays.asList("十", "土", "木"), texts(chars, R.id.tv_unit_char));
        // Index 1 is 土; the long wait lets its stroke data and animation download.
        AppFlow.tapRow(chars, 1);
        AppFlow.idle(4000);
        // The stroke count, 3, matches the three stroke names listed in the flex box.
        assertEquals("土 共3画", ((TextView) page.findViewById(R.id.tv_stroke_count)).getText().toString());
        assertEquals(Arrays.asList("横", "竖", "横"), texts(page.findViewById(R.id.flex_box_layout), R.id.tv_stroke_item_name));
    }

    @Test
    public void playPauseAfterThePinyinPausesTheStrokes() throws Exception {
        // Starting with a character opens the page straight on that character, with no unit to
        // pick.
        StrokeOrderActivity.start(AppFlow.loginToHome(), "土");
        StrokeOrderActivity page = AppFlow.open(StrokeOrderActivity.class, AppFlow.idle(1000));
        AppFlow.idle(5000);
        LottieAnimationView strokes = page.findViewById(R.id.lottieAnimationView);
        // Android's part: the shown window shows the animation view (Robolectric's never report it)
        strokes.onVisibilityAggregated(true);
        TextView button = page.findViewById(R.id.bt_fayin);
        assertEquals(true, strokes.isAnimating());

        // Tapping the pronunciation button while the strokes animate pauses them, and its label
        // switches to 播放.
        button.performClick();
        assertEquals(false, strokes.isAnimating());
        assertEquals("播放", button.getText().toString());
        // the page's click guard takes taps again once the main loop runs (it is kept across tests)
        AppFlow.idle(100);
    }

    @Test
    public void failedStrokeDownloadHidesTheLoadingAndSaysSo() throws Exception {
        // Every stroke order in the store is pointed at an animation file the server doesn't
        // deliver, so any stroke download fails.
        for (JsonObject order : server.Main.store().table("stroke_orders")) {
            order.addProperty("animation_url", "{base}/app/stroke/none.json");
        }
        StrokeOrderActivity.start(AppFlow.loginToHome(), "土");
        AppFlow.open(StrokeOrderActivity.class, AppFlow.idle(1000));
        AppFlow.idle(3000);
        // After the failed download the loading dialog is hidden instead of being left open.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkWithoutWordsStaysOnNext() throws Exception {
        // A homework built locally with catalogue 9999, for which the server holds no words, so
        // the page opens on its empty view.
        CNHomeworkSubmitEntity homework = new CNHomeworkSubmitEntity();
        homework.catalog_id = 9999;
        homework.type_purpose = 1;
        StrokeOrderActivity.start(AppFlow.loginToHome(), homework);
        StrokeOrderActivity page = AppFlow.open(StrokeOrderActivity.class, AppFlow.idle(1000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_empty).getVisibility());

        // Next has no word to move to, so the empty view stays visible.
        page.findViewById(R.id.tv_next).performClick();
        AppFlow.idle(100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_empty).getVisibility());
    }

    /** Taps the dialog's row of the unit or section named (scrolled to). */
    private static void tapRow(RecyclerView list, String name) throws InterruptedException {
        // Rows are either units or sections; anything that isn't a unit is cast as a section to
        // read its title.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MultiItemEntity item = (MultiItemEntity) adapter.getItem(i);
            String title = item instanceof FamousReadingLevle1Item ? ((FamousReadingLevle1Item) item).unit_name : ((FamousReadingLevle2Item) item).se_name;
            if (name.equals(title)) {
                // Scrolling first makes the row's view holder exist, since
                // findViewHolderForAdapterPosition returns null for rows that aren't laid out.
                list.scrollToPosition(i);
                AppFlow.idle(300);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                AppFlow.idle(1000);
                return;
            }
        }
        // No row with that title fails the test rather than tapping nothing.
        throw new AssertionError("no row " + name);
    }

    /**
     * Takes any ViewGroup so it serves both the character RecyclerView and the stroke
     * FlexboxLayout, reading only their attached children.
     */
    private static List<String> texts(android.view.ViewGroup list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
