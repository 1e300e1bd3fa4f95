package com.pelbelor.xxxx.aphone.outward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** The synced course resource (op 222, job 6). */
@RunWith(RobolectricTestRunner.class)
public class OutwardTest {
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    private Intent tapHome(String title) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return AppFlow.idle(1000);
    }

    @Test
    public void syncedVideoDownloadsThenOpens() throws Exception {
        Intent restart = tapHome("同步课程视频");
        assertEquals(FrameHomeActivity.class.getName(), restart.getComponent().getClassName());
        // the home is singleTask: Android hands it the intent
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, restart));
        Intent video = AppFlow.idle(5000);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(new File(AppConfig.getVideoDataPath(2101)).exists());
    }
}
