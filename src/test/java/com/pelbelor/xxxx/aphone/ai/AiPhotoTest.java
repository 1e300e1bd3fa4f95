/*
 * Robolectric tests of the AI-marked photo screen opened from home items, each run against the
 * stub server. openItem logs in, taps a home item by its text, opens the screen that the tap
 * started and waits for its record to load. The tests check the counts line and the tag icons, the
 * card a tag opens with its report button, and sending a report through the popup. They also cover
 * a dictation item whose card has no report button, and the fallback to the photo just taken when
 * no marking record exists.
 */
package com.pelbelor.xxxx.aphone.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiResultActivity;
import com.pelbelor.xxxx.aphone.ui.ai.ImageTagLayout;
import com.pelbelor.xxxx.aphone.util.ai.AiPictureUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import androidx.test.core.app.ApplicationProvider;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The AI-corrected photo from the home items (op 215): 428 with its tags and counts, a tag's card, 465's report. */
@RunWith(RobolectricTestRunner.class)
public class AiPhotoTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Idles two seconds after opening so the record loaded from the server fills the views before
     * any assertion reads them.
     */
    private static AiResultActivity openItem(String title) throws Exception {
        AiResultActivity result = AppFlow.open(AiResultActivity.class, AppFlow.tapText(AppFlow.loginToHome(), title));
        AppFlow.idle(2000);
        return result;
    }

    private static String text(AiResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tagsCountsCardAndErrorReport() throws Exception {
        AiResultActivity result = openItem("AI批改作业");
        // The four counts add up to four answers while only three tag icons are expected, so one
        // counted answer has no icon on the photo.
        assertEquals("正确 1  错误 1  不支持 1  漏答 1", text(result, R.id.tv_ai_count));
        ImageTagLayout tags = result.findViewById(R.id.tag_layout);
        assertEquals(3, tags.getIconList().size());

        // Index 1 is the second icon; the short idle lets the card fill before its fields are
        // read.
        tags.getIconList().get(1).performClick(); // the wrong answer
        AppFlow.idle(300);
        assertEquals("banana", text(result, R.id.ltv_ai_result));
        assertEquals("标准答案为：orange", text(result, R.id.tv_eng_ai_answer));
        assertEquals("报错", text(result, R.id.tv_eng_ai_report_error));

        result.findViewById(R.id.tv_eng_ai_report_error).performClick();
        // The report button shows a PopupWindow, not a new screen, so the shadow application's
        // latest popup is how the test reaches the report choices.
        PopupWindow popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_answer_wrong).performClick();
        AppFlow.idle(2000);
        assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());
        // reloaded: the card reads the report
        assertEquals("已报错", text(result, R.id.tv_eng_ai_report_error));
        // After a report, the button is expected to be disabled, so the same card cannot send a
        // second report.
        assertFalse(result.findViewById(R.id.tv_eng_ai_report_error).isEnabled());
    }

    @Test
    public void wordDictationJudgesByCorrectAndHasNoReport() throws Exception {
        AiResultActivity result = openItem("AI默写批改");
        // The dictation record counts a single correct answer and zero in each of the other three
        // groups.
        assertEquals("正确 1  错误 0  不支持 0  漏答 0", text(result, R.id.tv_ai_count));
        ((ImageTagLayout) result.findViewById(R.id.tag_layout)).getIconList().get(0).performClick();
        AppFlow.idle(300);
        assertEquals(View.GONE, result.findViewById(R.id.tv_eng_ai_report_error).getVisibility());
    }

    @Test
    public void withoutARecordTheTakenPhotoShows() throws Exception {
        // Copies a known picture to the path the screen falls back to, replacing any file left by
        // an earlier run, so the shown bitmap can be traced back to it.
        File photo = new File(AiPictureUtils.AI_PICTURE_PATH);
        photo.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/app/ai/photo.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AiResultActivity result = openItem("刚拍的作业");
        assertEquals("暂无批改结果", text(result, R.id.tv_ai_count));
        // With no record, the tag layout's first child is the photo's ImageView. Its bitmap's
        // creation path shows that the bitmap was decoded from AI_PICTURE_PATH.
        ImageView image = (ImageView) ((ImageTagLayout) result.findViewById(R.id.tag_layout)).getChildAt(0);
        assertEquals(AiPictureUtils.AI_PICTURE_PATH,
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
    }
}
