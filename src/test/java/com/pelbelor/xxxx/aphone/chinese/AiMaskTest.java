/*
 * Robolectric tests of the AI analysis layer shown over courseware slides, run against the stub
 * server, whose data store the test reads directly. The test takes a book off the shelf from its
 * detail page and opens the book's AI courseware. It checks that the first slide's analysis page
 * loads, and that the page closing itself through the bridge hides the layer and puts the book
 * back on the shelf. It then moves to the next slide and checks that the slide loads its own
 * analysis, which the close icon hides.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhl.common.request.RequestConfig;

/** The AI analysis over a courseware slide (PPTAIAnalysisMask in the courseware player). */
@RunWith(RobolectricTestRunner.class)
public class AiMaskTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Scans the server store's shelves table for a row with user_id 1001 and the given book_id; an
     * empty table gives false.
     */
    private static boolean onShelf(int bookId) {
        for (JsonObject shelf : server.Main.store().table("shelves")) {
            if (shelf.get("user_id").getAsInt() == 1001 && shelf.get("book_id").getAsInt() == bookId) {
                return true;
            }
        }
        return false;
    }

    private static WebView analysis(CoursewareActivity courseware) {
        // Finds a WebView under the window's decor view; the assertNull checks below expect null
        // once the analysis layer is gone.
        return AppFlow.webView(courseware.getWindow().getDecorView());
    }

    @Test
    public void theAnalysisCollectsTheBookAndCloses() throws Exception {
        FrameHomeActivity home = AppFlow.openShelf(AppFlow.loginToHome());
        // 语文三年级上册AI同步课, first taken off the shelf
        TeachingAssistantDetailActivity detail = AppFlow.open(TeachingAssistantDetailActivity.class, AppFlow.tapRow(home.findViewById(R.id.rv_my), 1));
        // Taps the add/remove toggle once, and the next check expects the book to be off the shelf
        // afterwards.
        detail.findViewById(R.id.tv_add_or_remove).performClick();
        AppFlow.idle(1000);
        assertFalse(onShelf(7102));
        detail.findViewById(R.id.tv_ai_assistant).performClick();
        CoursewareActivity courseware = AppFlow.open(CoursewareActivity.class, AppFlow.idle(1500));

        // the first slide's analysis page slides in; the page closes itself: hidden, and the player collects
        assertEquals(RequestConfig.getBaseUrl() + "/app/courseware/analysis.html?slide=1", shadowOf(analysis(courseware)).getLastLoadedUrl());
        // Plays the part of the analysis page's own script calling closeDialog on the app's
        // bridge.
        AppFlow.callBridge(courseware, "closeDialog", "");
        AppFlow.idle(1000);
        assertNull(analysis(courseware));
        // Closing the analysis is expected to have added the book back to the shelf in the
        // server's store.
        assertTrue(onShelf(7102));

        // the next slide has its own analysis; the close icon hides it
        courseware.findViewById(R.id.tv_next).performClick();
        AppFlow.idle(500);
        // The page label reads current/total, so after one next tap it shows 2 of 3.
        assertEquals("2/3", ((android.widget.TextView) courseware.findViewById(R.id.tv_page)).getText().toString());
        assertEquals(RequestConfig.getBaseUrl() + "/app/courseware/analysis.html?slide=2", shadowOf(analysis(courseware)).getLastLoadedUrl());
        courseware.findViewById(R.id.iv_close).performClick();
        AppFlow.idle(500);
        assertNull(analysis(courseware));
    }
}
