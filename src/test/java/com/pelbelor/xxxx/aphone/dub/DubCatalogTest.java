/*
 * Opens the English dubbing catalog page from the home screen against the local test server, then
 * checks the catalog title and that its dub button hands a course resource to DubbingActivity. It
 * then reads the first two rows of the class dubbing list (hint, play count, classmate count and
 * avatar row) and taps one of them, which must open another catalog page for that row's catalog.
 * Each test runs between `AppFlow.startServer` and `AppFlow.stopServer`, so every screen loads its
 * data from that server.
 */
package com.pelbelor.xxxx.aphone.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubbingActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.hdodenhof.circleimageview.CircleImageView;
import zhl.common.request.RequestConfig;

/** The catalog's dubbing page from its home item (op 217): the resource (831) starts the dubbing, the class's dubbings (832). */
@RunWith(RobolectricTestRunner.class)
public class DubCatalogTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Reads a row's label as a string; `findViewById` gives null for an id the row lacks, and the
     * cast fails if the view is not a TextView, so either case ends the test with an exception.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void theResourceStartsTheDubbingAndCellsShowAtMostThreeAvatarsAndOpenTheirCatalog() throws Exception {
        // Logs in, taps the home item by its visible text, and opens the page from the Intent that
        // the tap produced.
        DubActivity page = AppFlow.open(DubActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "英语配音"));
        AppFlow.idle(1000);
        assertEquals("Apple Juice", ((TextView) page.findViewById(R.id.tv_dub_title)).getText().toString());
        page.findViewById(R.id.tv_dub).performClick();
        // The Intent that `AppFlow.idle` returns is read as the screen the dub button started.
        Intent dubbing = AppFlow.idle(500);
        assertEquals(DubbingActivity.class.getName(), dubbing.getComponent().getClassName());
        MaterialEntity material = ((CourseResourceEntity) dubbing.getSerializableExtra("RESOURCE")).content.get(0);
        // The expected subtitle URL is built from `RequestConfig.getBaseUrl()`, so it holds for
        // whatever address the test server runs on.
        assertEquals(RequestConfig.getBaseUrl() + "/app/files/dub/7001.srt", material.srt_url);

        RecyclerView list = page.findViewById(R.id.rv_class_dub);
        View apple = list.getChildAt(0);
        assertEquals("苹果汁", text(apple, R.id.tv_item_hint));
        assertEquals("1.3万", text(apple, R.id.tv_play_num));
        assertEquals("等5个同学配过", text(apple, R.id.tv_classmate_num));
        ViewGroup heads = apple.findViewById(R.id.ll_user_head);
        // The first row counts five classmates but its avatar row holds only three children, so
        // the row is capped at three heads.
        assertEquals(3, heads.getChildCount());
        // the third classmate has no avatar: the plain default head
        assertFalse(((ViewGroup) heads.getChildAt(2)).getChildAt(0) instanceof CircleImageView);
        View milk = list.getChildAt(1);
        assertEquals("等2个同学配过", text(milk, R.id.tv_classmate_num));
        // Two classmates give exactly two heads, so rows with fewer than three are not padded with
        // default heads.
        assertEquals(2, ((ViewGroup) milk.findViewById(R.id.ll_user_head)).getChildCount());

        milk.performClick();
        Intent opened = AppFlow.idle(1000);
        assertEquals(DubActivity.class.getName(), opened.getComponent().getClassName());
        // The opened catalog page receives the tapped row's own catalog, 8302, in its CATALOG
        // extra.
        assertEquals(8302, ((CourseCatalogEntity) opened.getSerializableExtra("CATALOG")).catalog_id);
    }
}
