/*
 * Opens the maths video activity the way a homework item of deal type 10 does. Request 243 is sent
 * through RequestSender with the item's ids, VideoActivity.start is called with the resources it
 * returns, and the activity is taken from the Intent that start queued. What the player was asked
 * to play is read from the last GSYVideoPlayer log line, and what the app sent is read from the
 * server's tables through server.Main.store(). The cases are streaming then local play after a
 * download, the two labels of the exercise button, whether the watch time is sent, and a course
 * video with no homework.
 */
package com.pelbelor.xxxx.aphone.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.QuestionPageActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestConfig;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/** The maths video of a homework item, started as HomeworkDealHandler's type 10 starts it. */
@RunWith(RobolectricTestRunner.class)
public class MathVideoTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** HomeworkDealHandler, type 10: request 243 for the item's maths resources, then the video with them. */
    private static VideoActivity openVideo(Activity activity, int homeworkId, int catalogId) throws Exception {
        // onlineType keeps its default value. The other fields are sent in the request and are
        // handed to the activity with the resources.
        HomeworkItemCommonEntity item = new HomeworkItemCommonEntity();
        item.homeworkId = homeworkId;
        item.catalogId = catalogId;
        item.dealType = 10;
        item.itemTypeId = 10;
        item.itemTypeName = "数学微课";
        RequestSender.send(RequestFactory.create(243, item.homeworkId, item.catalogId, item.onlineType, SubjectEnum.MATH.getSubjectId(), item.dealType, item.itemTypeId), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // An unchecked cast: the callback relies on request 243 giving back an ArrayList
                // of resources.
                ArrayList<CourseResourceEntity> webEntities = (ArrayList<CourseResourceEntity>) result.getT();
                // Only the first resource gets the item's type name as its model_name.
                webEntities.get(0).model_name = item.itemTypeName;
                VideoActivity.start(activity, webEntities, item);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                // A failed request fails the test with the message it came back with.
                fail(msg);
            }
        });
        // 3000 ms covers both the request and the start of the activity.
        return AppFlow.open(VideoActivity.class, AppFlow.idle(3000));
    }

    private static String played() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GSYVideoPlayer");
        // The last line logged under the player tag is the most recent play call. logs.get(-1)
        // throws if nothing was logged.
        return logs.get(logs.size() - 1).msg;
    }

    private static String pageText(Activity page) {
        // Title and content are joined by "|", so one equality checks both views.
        return ((TextView) page.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) page.findViewById(R.id.tv_content)).getText();
    }

    @Test
    public void theVideoPlaysIsDownloadedAndItsExerciseOpensWithTheTimeSent() throws Exception {
        Activity home = AppFlow.loginToHome();
        VideoActivity video = openVideo(home, 2401, 8101);
        String url = RequestConfig.getBaseUrl() + "/app/files/mvideo/8101.mp4";
        // The first opening streams from the server URL of video 8101, with the Wi-Fi tip on and
        // the Exo2 player manager.
        assertTrue(played(), played().startsWith("play " + url + " title=认识分数 wifi_tip=true manager=Exo2PlayerManager"));

        video.findViewById(R.id.iv_down).performClick();
        AppFlow.idle(3000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The local path is built from the same URL that was played, so the file checked is the
        // one the download should have written.
        File local = new File(DownloadManager2.buildFilePath(3, 0L, url));
        assertTrue(local.exists());

        TextView exercise = video.findViewById(R.id.tv_exercise);
        assertEquals("去做练习", exercise.getText().toString());
        exercise.performClick();
        Activity page = AppFlow.open(QuestionPageActivity.class, AppFlow.idle(3000));
        assertEquals("做题|认识分数\nq8101a\nq8101b\nq8101c", pageText(page));
        // Tapping the exercise sends the watch time: the first spend-time row names homework 2401
        // and holds a spend_time.
        JsonObject sent = server.Main.store().table("mvideo_spend_times").get(0);
        assertEquals(2401, sent.get("homework_id").getAsInt());
        assertTrue(sent.has("spend_time"));

        openVideo(home, 2401, 8101);
        // The second opening plays the downloaded file by its absolute path, with the Wi-Fi tip
        // off.
        assertTrue(played(), played().startsWith("play " + local.getAbsolutePath() + " title=认识分数 wifi_tip=false"));
    }

    @Test
    public void aScoredExerciseOpensItsResultWithoutSendingTheTime() throws Exception {
        VideoActivity video = openVideo(AppFlow.loginToHome(), 2402, 8102);
        TextView exercise = video.findViewById(R.id.tv_exercise);
        // This item already has a result, so the button offers the result directly instead of the
        // exercise.
        assertEquals("直接查看做题结果", exercise.getText().toString());
        exercise.performClick();
        Activity page = AppFlow.open(QuestionPageActivity.class, AppFlow.idle(3000));
        assertEquals("做题结果|分数的大小\nq8102a\nq8102b", pageText(page));
        // Opening the result leaves the spend-time table empty.
        assertTrue(server.Main.store().table("mvideo_spend_times").isEmpty());
    }

    @Test
    public void aCourseVideoWithoutAHomeworkOpensItsExercise() throws Exception {
        Activity home = AppFlow.loginToHome();
        // The request is sent with the ids of 8101, but every resource's homework_id is set to 0.
        // The video is then started with the overload that takes no item.
        RequestSender.send(RequestFactory.create(243, 2401, 8101, 0, SubjectEnum.MATH.getSubjectId(), 10, 10), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                ArrayList<CourseResourceEntity> resources = (ArrayList<CourseResourceEntity>) result.getT();
                for (CourseResourceEntity resource : resources) {
                    resource.homework_id = 0;
                }
                VideoActivity.start(home, resources);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                fail(msg);
            }
        });
        VideoActivity video = AppFlow.open(VideoActivity.class, AppFlow.idle(3000));
        video.findViewById(R.id.tv_exercise).performClick();
        Activity page = AppFlow.open(QuestionPageActivity.class, AppFlow.idle(3000));
        // With no homework the exercise still opens: the same questions as video 8101 under the
        // plain exercise title.
        assertEquals("做题|认识分数\nq8101a\nq8101b\nq8101c", pageText(page));
    }
}
