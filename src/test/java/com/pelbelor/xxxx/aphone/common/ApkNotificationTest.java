/*
 * Checks the app-update flow from settings to the download notification under Robolectric. The
 * test logs in, opens settings, builds ApkUpdateActivity from the started intent and taps update.
 * It then finds the DownloadManager request whose id the app saved under apk_download_id and moves
 * that request to a running state. After idling, it fires the content intent of notification 1 and
 * expects the toast saying the new version is downloading. The local server is started before each
 * test and stopped after it.
 */
package com.pelbelor.xxxx.aphone.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.activity.ApkUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import zhl.common.utils.PreferenceUtil;

/** The new version's download notification: tapped while the download runs, it says so (livelib ToastUtils2). */
@RunWith(RobolectricTestRunner.class)
public class ApkNotificationTest {
    /**
     * The application context, used to grant permissions and to reach the shadowed DownloadManager
     * and NotificationManager.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    @Test
    public void tappingTheProgressNotificationWhileDownloadingSaysTheNewVersionIsOnItsWay() throws Exception {
        AppFlow.openSettings(AppFlow.loginToHome());
        // The intent returned by idling after settings opens is built straight into
        // ApkUpdateActivity; setup() takes it through create, start and resume.
        ApkUpdateActivity update = Robolectric.buildActivity(ApkUpdateActivity.class, AppFlow.idle(1000)).setup().get();
        // Storage permissions are granted before the update tap, so the tap runs with them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.tv_update).performClick();
        AppFlow.idle(300);

        // the device's download manager has got 400 of the 1000 bytes
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(app.getSystemService(DownloadManager.class))
                .getRequest(PreferenceUtil.getLong(app, "apk_download_id", -1)));
        // Size, progress and status are set on the shadow request the way the system reports them,
        // and only then does the app get 1500 ms to run with that state.
        download.setTotalSize(1000);
        download.setBytesSoFar(400);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        AppFlow.idle(1500);

        // Sending notification 1's content intent does what a tap on the notification does; the
        // 300 ms idle after it lets the toast show.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).contentIntent.send();
        AppFlow.idle(300);
        assertEquals("新版本下载中，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
