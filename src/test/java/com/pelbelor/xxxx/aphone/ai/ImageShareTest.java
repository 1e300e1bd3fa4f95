/*
 * Robolectric tests of the full-screen image viewer and of sharing a downloaded teaching resource,
 * run against the stub server. FileProvider caches its roots in a static field, while each test
 * gets fresh storage folders, so the cache is emptied before the server starts and again after it
 * stops. The viewer test opens the viewer from a home item and closes it with a tap. The share
 * test downloads a resource from a detail page, polls for the chooser intent and checks the
 * content URI inside it. It then shares an entry whose file does not exist and expects a toast.
 */
package com.pelbelor.xxxx.aphone.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.piasy.biv.view.BigImageView;
import com.pelbelor.tsdvideo.activity.ImageShowActivity;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;
import com.pelbelor.xxxx.aphone.common.util.FileShareHelper;
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The image viewer (op 216) and the share of a downloaded teaching resource (TeachDownloadHelper, FileShareHelper). */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {

    @Before
    public void startServer() throws Exception {
        // Cleared before each test as well, so roots cached by an earlier test class in the same
        // JVM are not reused.
        forgetFileProviderRoots();
        AppFlow.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppFlow.stopServer();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it read in a static cache, but each test has its own storage folders. */
    private static void forgetFileProviderRoots() throws Exception {
        // Uses reflection on a private static field of the androidx class; if that field is not
        // there, getDeclaredField throws NoSuchFieldException and every test here fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns the first view under root that matches the text; found.get(0) throws
     * IndexOutOfBoundsException when none matches, which fails the test.
     */
    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void theViewerShowsTheImageAndATapClosesIt() throws Exception {
        shown(AppFlow.loginToHome().getWindow().getDecorView(), "批改大图").performClick();
        // The first idle yields the viewer's intent; the second gives the viewer time to load its
        // image file before getCurrentImageFile is checked.
        ImageShowActivity viewer = AppFlow.open(ImageShowActivity.class, AppFlow.idle(1000));
        AppFlow.idle(2000);
        BigImageView image = viewer.findViewById(com.pelbelor.tsdvideo.R.id.tsd_bigImageView);
        assertNotNull(image.getCurrentImageFile());
        image.getMainView().performClick();
        // A single tap on the image's main view is expected to finish the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aDownloadedResourceIsSharedAndAMissingFileIsTold() throws Exception {
        RecyclerView shelf = AppFlow.openShelf(AppFlow.loginToHome()).findViewById(R.id.rv_my);
        TeachingAssistantDetailActivity detail = AppFlow.open(TeachingAssistantDetailActivity.class, AppFlow.tapRow(shelf, 2));
        // The download button sits in the same row as the resource's title, so the title view's
        // parent is used as the row.
        View row = (View) shown(detail.getWindow().getDecorView(), "第一单元配套试卷").getParent();
        row.findViewById(R.id.tv_download).performClick();
        Application app = ApplicationProvider.getApplicationContext();
        // Polls up to 60 times. Each pass runs 50 ms of looper time and sleeps 50 ms of real time,
        // about six seconds in all, so work off the main thread can finish.
        Intent chooser = null;
        for (int i = 0; i < 60 && chooser == null; i++) { // AppFlow.idle skips intents without a screen
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            chooser = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        // If no activity started within the loop, chooser is still null and this line fails with a
        // NullPointerException.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose EXTRA_STREAM holds the URI of the file being
        // shared.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the app's FileProvider authority, and its path ends with the resource's
        // name used as the file name.
        assertEquals("com.pelbelor.xxxx.aphone.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/第一单元配套试卷"));

        TeachDownLoadEntity missing = new TeachDownLoadEntity();
        missing.resource_url = "http://127.0.0.1/none.pdf";
        missing.name = "不存在的试卷";
        // Nothing was downloaded for this entry, so the helper shows the missing-file toast
        // instead of starting a chooser.
        FileShareHelper.shareFile(app, missing);
        assertEquals("分享文件不存在", ShadowToast.getTextOfLatestToast());
    }
}
