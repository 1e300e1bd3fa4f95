/*
 * Drives the photo-homework screens end to end against the local server that AppFlow starts.
 * openCamera puts the homework ids on HomeworkPicSingleton and opens the camera screen. shoot taps
 * take and follows to the picture list, and submit confirms the dialog and waits for the reply.
 * Outcomes are read back from server.Main.store() tables, from the toast, and from the Events
 * subscriber, which gathers homework events posted on the default EventBus. Before each test the
 * server starts and the subscriber registers; after each test the subscriber unregisters, the
 * singleton is destroyed and the server stops, so ids, pictures and events set in one test do not
 * reach the next.
 */
package com.pelbelor.xxxx.aphone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkEndActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkPicListActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkTakePictureActivity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkFromDoneToListEvent;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The photo homework (shoot, delete, submit through 674) and the homework end page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoHomeworkTest {

    /** Keeps the homework events the screens post. */
    public static class Events {
        /**
         * Holds both event types mixed, in posting order, so index 0 is the first event posted in
         * the test.
         */
        public final List<Object> got = new ArrayList<>();

        /**
         * EventBus 2 finds these methods by the name onEvent and the argument type, so renaming
         * either method or changing its argument stops delivery.
         */
        public void onEvent(HomeworkDoneEvent event) {
            got.add(event);
        }

        public void onEvent(HomeworkFromDoneToListEvent event) {
            got.add(event);
        }
    }

    /**
     * JUnit builds a new test object for each test, so this list starts empty every time.
     */
    private final Events events = new Events();

    @Before
    public void startServer() throws Exception {
        // Registration comes after the server start and before any screen opens, so events from
        // every screen a test drives are caught.
        AppFlow.startServer();
        EventBus.getDefault().register(events);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(events);
        // Clears the ids and picture paths that openCamera and shoot put on the singleton before
        // the next test runs.
        HomeworkPicSingleton.destroySingleton();
        AppFlow.stopServer();
    }

    /** The photo item 生字拍照 of homework 2401 opened as the start page opens it: its camera screen. */
    private static Activity openCamera() throws Exception {
        // The ids must be on the singleton before start, because nothing else is passed to the
        // camera screen here; the first test later finds 2401 and 12 again as homework_id and
        // homework_item_type in the stored result.
        FrameHomeActivity home = AppFlow.loginToHome();
        HomeworkPicSingleton pics = HomeworkPicSingleton.getInstance();
        pics.homeworkId = 2401;
        pics.itemTypeId = 12;
        pics.catalogId = 3420;
        // start only requests the screen; AppFlow.idle(1000) waits and returns an Intent, which
        // AppFlow.open builds into the camera activity.
        HomeworkTakePictureActivity.start(home);
        return AppFlow.open(HomeworkTakePictureActivity.class, AppFlow.idle(1000));
    }

    private static HomeworkPicListActivity shoot(Activity camera) throws Exception {
        // Taking a picture must finish the camera screen; the check fails fast here rather than
        // waiting for a list that never opens.
        camera.findViewById(R.id.tv_take).performClick();
        assertTrue(camera.isFinishing());
        return AppFlow.open(HomeworkPicListActivity.class, AppFlow.idle(1000));
    }

    private static View tile(Activity list, int position, int id) {
        RecyclerView pics = list.findViewById(R.id.rv_pics);
        // Works only for positions that are laid out; for any other position
        // findViewHolderForAdapterPosition returns null and this line throws NullPointerException.
        return pics.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void submit(Activity list) throws Exception {
        list.findViewById(R.id.tv_submit).performClick();
        // The submit button only opens a confirm dialog, and its positive button starts the
        // upload; idle(3000) leaves time for the reply before callers read the toast or the
        // tables.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        AppFlow.idle(3000);
    }

    /** The text of the icon toast showing (livelib ToastUtils2: its icon, then its text). */
    private static String toast() {
        // Expects a custom toast view with an ImageView at child 0 and a TextView at child 1; the
        // test fails if the icon has no drawable.
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertNotNull(((ImageView) toast.getChildAt(0)).getDrawable());
        return ((TextView) toast.getChildAt(1)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fivePhotosAtMostOneDeletedTheRestSubmitted() throws Exception {
        // After n pictures the continue control sits on the tile at position n, so pass shot = 2
        // taps position 1, and so on. Each pass reopens the camera and shoots again, reaching five
        // pictures after shot 5.
        HomeworkPicListActivity list = shoot(openCamera());
        for (int shot = 2; shot <= 5; shot++) {
            tile(list, shot - 1, R.id.rl_continue).performClick();
            list = shoot(AppFlow.open(HomeworkTakePictureActivity.class, AppFlow.idle(1000)));
        }
        RecyclerView pics = list.findViewById(R.id.rv_pics);
        assertEquals(5, pics.getAdapter().getItemCount());
        assertEquals("共 5 张", text(list, R.id.tv_count));

        // Deleting the first tile drops the label to 共 4 张 while the adapter still counts 5. The
        // deleted picture keeps its tile, and only the count and the upload leave it out.
        tile(list, 0, R.id.iv_del).performClick();
        AppFlow.idle(200);
        assertEquals("共 4 张", text(list, R.id.tv_count));
        assertEquals(5, pics.getAdapter().getItemCount());

        submit(list);
        assertEquals("提交成功", toast());
        // One submit writes exactly one result row, with the ids from openCamera, a score of 10000
        // and four image URLs, one for each picture not deleted.
        List<JsonObject> results = server.Main.store().table("homework_results");
        assertEquals(1, results.size());
        assertEquals(2401, results.get(0).get("homework_id").getAsInt());
        assertEquals(12, results.get(0).get("homework_item_type").getAsInt());
        assertEquals(10000, results.get(0).get("score").getAsInt());
        assertEquals(4, results.get(0).getAsJsonArray("image_url_list").size());
        // the list's next read shows the item done
        assertEquals(10000, server.Main.store().table("homework_items").stream()
                .filter(item -> item.get("title").getAsString().equals("生字拍照")).findFirst().get().get("score").getAsInt());
        // The submit posts exactly one HomeworkDoneEvent, and it carries type 2.
        assertEquals(1, events.got.size());
        assertEquals(2, ((HomeworkDoneEvent) events.got.get(0)).type);
    }

    @Test
    public void aFailedUploadSubmitsNothing() throws Exception {
        HomeworkPicListActivity list = shoot(openCamera());
        // Removing the first picture's file makes the upload fail; the screen then shows 提交失败,
        // writes no result row and posts no event.
        new File(HomeworkPicSingleton.getInstance().picPaths.get(0)).delete();
        submit(list);
        assertEquals("提交失败", toast());
        assertTrue(server.Main.store().table("homework_results").isEmpty());
        assertTrue(events.got.isEmpty());
    }

    @Test
    public void theEndPageShowsTheResultClosesTheHomeworkAndGoesBackToTheList() throws Exception {
        // The picture list acts as the caller of HomeworkEndActivity.start and must be finishing
        // once the end page opens.
        HomeworkPicListActivity behind = shoot(openCamera());
        HomeworkDoneEvent done = new HomeworkDoneEvent();
        done.type = 1;
        // Traced through the page: gold 500 shows as +5个, and cose_time 125 seconds shows as 2分5秒,
        // since 125 = 2 × 60 + 5.
        done.finish_percent = 100;
        done.gold = 500;
        done.right_percent = 80;
        done.cose_time = 125;
        HomeworkEndActivity.start(behind, done);
        HomeworkEndActivity end = AppFlow.open(HomeworkEndActivity.class, AppFlow.idle(1000));
        assertTrue(behind.isFinishing());
        // finish_percent 100 gives the all-done text; the 60 case below gives 已完成60% and a hint
        // naming the same 5 coins.
        assertEquals("已完成全部作业", text(end, R.id.tv_has_answer_progress));
        assertEquals("+5个", text(end, R.id.tv_has_answer_gold));
        assertEquals(" | 总智慧币6", text(end, R.id.tv_has_answer_total));
        assertEquals("80%", text(end, R.id.tv_right_rate));
        assertEquals("用时：2分5秒", text(end, R.id.tv_cost_time));

        // The next-or-back button closes the end page and posts a HomeworkFromDoneToListEvent with
        // TYPE_NEXT_OR_BACK. No submit happens in this test, so that event is at index 0.
        end.findViewById(R.id.tv_next_or_back).performClick();
        assertTrue(end.isFinishing());
        assertEquals(HomeworkFromDoneToListEvent.TYPE_NEXT_OR_BACK,
                ((HomeworkFromDoneToListEvent) events.got.get(0)).operate_type);

        // The same event object is reused with only finish_percent changed, so gold and the other
        // fields keep the values set above.
        done.finish_percent = 60;
        HomeworkEndActivity.start(behind, done);
        HomeworkEndActivity part = AppFlow.open(HomeworkEndActivity.class, AppFlow.idle(1000));
        assertEquals("已完成60%", text(part, R.id.tv_has_answer_progress));
        assertEquals("继续加油，完成本次作业可获得5个智慧币", text(part, R.id.tv_has_answer_hint));
    }
}
