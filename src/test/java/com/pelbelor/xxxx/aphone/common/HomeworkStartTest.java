/*
 * Checks HomeworkStartActivity for three homework kinds and for a load that comes back empty.
 * startPage fills a HomeworkItemCommonEntity with a deal type and catalog id, starts the page from
 * the logged-in home screen and opens the resulting intent. lines then reads the text rows of the
 * content inside fl_container. Each test compares those rows and taps tv_do_homework to see which
 * screen, if any, starts. setUp fixes media at 1000 ms and starts the file downloader's service
 * before each test.
 */
package com.pelbelor.xxxx.aphone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkStartActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The homework start page: it shows the item's content and its start button opens the homework. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkStartTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Every media source reports 1000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Robolectric runs no service on its own, so the downloader library's shared service is
        // created and sent one start command, with flags 0 and start id 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    @Test
    public void mathsHomeworkShowsItsQuestionsAndStartOpensThePractice() throws Exception {
        // Deal type 11 with catalog 3203 gives four maths questions: the count line comes first,
        // then each question in order.
        HomeworkStartActivity page = startPage(11, 3203);
        assertEquals(Arrays.asList("共4道题", "3+4=(  )", "9-5=(  )", "5(  )3", "1/5+2/5=(  )"), lines(page));

        page.findViewById(R.id.tv_do_homework).performClick();
        assertEquals(MathPracticeMouthDetailActivity.class.getName(), AppFlow.idle(1000).getComponent().getClassName());
    }

    @Test
    public void strokeOrderHomeworkShowsTheUnitsCharactersInTheStrokeScreen() throws Exception {
        HomeworkStartActivity page = startPage(14, 3410);
        // Stroke-order content lists each character with its pinyin after the count line.
        assertEquals(Arrays.asList("共2个字", "人  rén", "大  dà"), lines(page));

        page.findViewById(R.id.tv_do_homework).performClick();
        StrokeOrderActivity strokes = AppFlow.open(StrokeOrderActivity.class, AppFlow.idle(1000));
        // The stroke screen gets 4000 ms before its first character's stroke count is read.
        AppFlow.idle(4000);
        assertEquals("人 共2画", ((TextView) strokes.findViewById(R.id.tv_stroke_count)).getText().toString());
    }

    @Test
    public void photoHomeworkShowsItsSectionsCharactersAndStartOpensTheCamera() throws Exception {
        HomeworkStartActivity page = startPage(12, 3420);
        assertEquals(Arrays.asList("共1个字", "十  shí"), lines(page));

        page.findViewById(R.id.tv_do_homework).performClick();
        // The camera screen is checked by its class name string.
        assertEquals("com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkTakePictureActivity",
                AppFlow.idle(1000).getComponent().getClassName());
    }

    @Test
    public void anEmptyLoadSaysTheDataIsWrongAndStartStaysPut() throws Exception {
        // Catalog 9999 yields an empty load, which brings up the error toast.
        HomeworkStartActivity page = startPage(14, 9999);
        assertEquals("作业数据错误，请重试或联系客服", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.tv_do_homework).performClick();
        // With nothing loaded, tapping start opens no screen, so idle returns null.
        assertNull(AppFlow.idle(500));
    }

    /** As the homework list's handler opens a not-done item of the type (HomeworkDealHandler). */
    private static HomeworkStartActivity startPage(int dealType, int catalogId) throws Exception {
        // itemTypeId is set equal to dealType and homeworkId is fixed at 3400; the page opens from
        // the intent that HomeworkStartActivity.start fires from the home screen, then gets
        // another 1000 ms to load.
        HomeworkItemCommonEntity item = new HomeworkItemCommonEntity();
        item.dealType = dealType;
        item.catalogId = catalogId;
        item.homeworkId = 3400;
        item.itemTypeId = dealType;
        HomeworkStartActivity.start(AppFlow.loginToHome(), item);
        HomeworkStartActivity page = AppFlow.open(HomeworkStartActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1000);
        return page;
    }

    private static List<String> lines(HomeworkStartActivity page) {
        // The content is the first child of the first child of fl_container; its children are read
        // in view order, and any child that is not a TextView makes the cast throw.
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.fl_container)).getChildAt(0)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            lines.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        return lines;
    }
}
