/*
 * Drives a web page hosted by CommonWebViewActivity through its JavaScript bridge under
 * Robolectric, against a local server that is started before each test and stopped after it. The
 * video test taps the page's record control and confirms the dialog that follows. It answers the
 * permission prompt through allow, checks that only the recorder opens, and records for three
 * seconds. It then hands the result back to the page and calls the bridge's upload method by
 * reflection, comparing the server's stored bytes with the file. The photo test checks the script
 * the page receives for an uploaded photo, and then checks that the photo-search path finishes the
 * page. Both tests read their result from row 0 of the server's "uploads" table.
 */
package com.pelbelor.xxxx.aphone.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.video.Mp4RecordActivity;
import com.pelbelor.xxxx.aphone.common.activity.wrongbook.TakePhotoActivity;
import com.pelbelor.xxxx.aphone.dao.CourseAdDao;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The bridge's second page records a video (Mp4RecordActivity) and takes a photo (TakePhotoActivity) for the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageCameraTest {

    @Before
    public void startServer() throws Exception {
        // Empties the course-ad table before the server starts, so ads stored by an earlier test
        // cannot change what the page shows.
        CourseAdDao.getInstance().deleteAll();
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** The user allows what the page asked for in the system's prompt. */
    private static void allow(Activity page) {
        // Replays the page's most recent permission request as granted: the same permissions are
        // granted to the application, and the int array Java fills with zeros equals
        // PERMISSION_GRANTED for every entry. It only works after the page has asked, because it
        // answers the request code the page itself used.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The length the video's mvhd box gives, in ms: what a player reads (Robolectric's decodes none). */
    private static int mp4Millis(File video) throws Exception {
        // Searches the raw bytes for the box type "mvhd". ISO-8859-1 maps each byte to one char,
        // so the string index is also the byte offset.
        byte[] bytes = Files.readAllBytes(video.toPath());
        int mvhd = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        ByteBuffer box = ByteBuffer.wrap(bytes);
        // In a version-0 mvhd box the type is followed by version/flags, creation time and
        // modification time, four bytes each, so the timescale sits at type+16 and the duration at
        // type+20. ByteBuffer's default big-endian order matches MP4. Example: timescale 90000 and
        // duration 270000 give 270000*1000/90000 = 3000 ms. Multiplying as a long first keeps
        // large durations from overflowing an int.
        return (int) (box.getInt(mvhd + 20) * 1000L / box.getInt(mvhd + 16));
    }

    @Test
    public void aVideoRecordedForThreeSecondsGoesToThePageAndItsUpload() throws Exception {
        CommonWebViewActivity page = MediaPageTest.openMediaPage();
        Application app = ApplicationProvider.getApplicationContext();
        // Drains the started-activity queue, so the loop after the permission step sees only what
        // the record tap opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the screens opened so far
        }
        AppFlow.tapPage(page, "record_video");
        AppFlow.idle(300);
        // The record tap first shows a confirmation dialog, and only its positive button leads on
        // to the permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        allow(page);
        // the recorder opens, not also the member card page, whose permission request code (12) the recorder's was
        List<String> opened = new ArrayList<>();
        // Collects the class name of every activity started since the drain. Intents without a
        // component are skipped, so the list holds only explicit screens.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                opened.add(started.getComponent().getClassName());
            }
        }
        assertEquals(Collections.singletonList(Mp4RecordActivity.class.getName()), opened);
        // The for-result record keeps the original intent and request code, which receiveResult
        // needs in order to route the recorder's answer to the page.
        ShadowActivity.IntentForResult record = shadowOf(page).getNextStartedActivityForResult();
        Mp4RecordActivity recorder = AppFlow.open(Mp4RecordActivity.class, record.intent);
        // The first tap starts recording and the second tap, 3000 ms later, stops it; stopping
        // must finish the recorder with a result.
        recorder.findViewById(R.id.btn_action).performClick();
        AppFlow.idle(3000);
        recorder.findViewById(R.id.btn_action).performClick();
        assertTrue(recorder.isFinishing());
        shadowOf(page).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        AppFlow.idle(300);
        // Captures the .mp4 path the page was handed in videoChosen. The assertion message prints
        // the whole script, so a failure shows what the page actually got.
        Matcher chosen = Pattern.compile("videoChosen\\(\"(.*\\.mp4)\"\\)").matcher(MediaPageTest.script(page));
        assertTrue(MediaPageTest.script(page), chosen.find());
        File video = new File(chosen.group(1));
        assertEquals(3000, mp4Millis(video));
        // Registers this file's measured length with ShadowMediaPlayer, so any MediaPlayer opened
        // on this path reports 3000 ms rather than having no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(mp4Millis(video), 0));

        // the page uploads it: within 60 s and 50 MB, request 488 stores it
        Object bridge = shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getJavascriptInterface("zhlWebView");
        // Looks up the object registered on the WebView under the name "zhlWebView" and finds its
        // seven-String upload method by reflection. setAccessible lets invoke run even if that
        // class is not public.
        java.lang.reflect.Method upload = bridge.getClass().getMethod("uploadTaskWithFilePath", String.class, String.class,
                String.class, String.class, String.class, String.class, String.class);
        upload.setAccessible(true);
        // Arguments as passed: the file path, type "video", "{}", "1", an empty string, and the
        // progress and completion callback names. The completion name is what the page script must
        // later contain.
        upload.invoke(bridge, video.getPath(), "video", "{}", "1", "", "onProgress", "onUploaded");
        AppFlow.idle(3000);
        assertTrue(MediaPageTest.script(page), MediaPageTest.script(page).contains("onUploaded('"));
        // Fetches the stored upload's url from the local server and requires the downloaded bytes
        // to equal the recorded file exactly.
        String url = server.Main.store().table("uploads").get(0).get("url").getAsString();
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void aPhotoForMorePicturesIsUploadedAndThePageGetsItsUrlAndIdWhileASearchPhotoClosesThePage() throws Exception {
        CommonWebViewActivity page = MediaPageTest.openMediaPage();
        AppFlow.tapPage(page, "choose_crop");
        AppFlow.idle(300);
        allow(page);
        // The Intent that AppFlow.idle returns is the one the page started after the permission
        // was granted, and it opens the camera screen.
        TakePhotoActivity camera = AppFlow.open(TakePhotoActivity.class, AppFlow.idle(500));
        camera.findViewById(R.id.btn_action).performClick();
        AppFlow.idle(2000);
        assertTrue(camera.isFinishing());
        JsonObject upload = server.Main.store().table("uploads").get(0);
        String url = upload.get("url").getAsString();
        // Requires the page's whole script to be exactly this call: the stored url, then the row's
        // numeric id written as a quoted string.
        assertEquals("javascript:getSelectImage(\"" + url + "\",\"" + upload.get("id").getAsInt() + "\")", MediaPageTest.script(page));
        try (InputStream stored = new URL(url).openStream()) {
            // The uploaded bytes must equal wrongbook_photo.jpg under the app's root directory,
            // which is where the camera's photo is read from.
            assertArrayEquals(Files.readAllBytes(new File(com.pelbelor.xxxx.aphone.data.AppConfig.getRootDir(), "wrongbook_photo.jpg").toPath()),
                    stored.readAllBytes());
        }
        // For the more-pictures path the page stays open, which sets up the contrast with the
        // photo-search path below.
        assertFalse(page.isFinishing());

        // 拍照搜题: the page opened for the photo closes once it is taken
        AppFlow.tapPage(page, "photo_search");
        // The Intent started by the photo_search tap opens a second camera screen, and taking that
        // photo must finish the page itself.
        Intent search = AppFlow.idle(500);
        AppFlow.open(TakePhotoActivity.class, search).findViewById(R.id.btn_action).performClick();
        AppFlow.idle(2000);
        assertTrue(page.isFinishing());
    }
}
