package com.pelbelor.xxxx.aphone.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page's pictures and videos (MediaPicker): the file chooser, the video album and the video upload (488). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        AppFlow.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppFlow.stopServer();
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it read in a static cache, but each test has its own storage folders. */
    private static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** From home: the class page (a module item), a web page with the app's bridge. */
    private static CommonWebViewActivity openWebPage() throws Exception {
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
    }

    private static WebView webView(Activity page) {
        return AppFlow.webView(page.getWindow().getDecorView());
    }

    /** The page's file input asks for pictures: the WebView opens its chrome client's file chooser. */
    private static Uri[][] showFileChooser(Activity page) {
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return chosen;
    }

    /** The app tells why it asks for the album (确定), then the user allows it in the system's prompt. */
    private static void allowAlbum(Activity page) {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The system's picker (album, files) the app opened hands back the file the user chose. */
    private static void choose(Activity page, File file) throws Exception {
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        AppFlow.idle(500);
    }

    /** A file in the device's storage; a video's length as the media player reads it (Robolectric decodes none). */
    private static File deviceFile(String name, long bytes, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write("....ftypmp42".getBytes());
            out.setLength(bytes);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** The page's script hands a video to upload (uploadTaskWithFilePath) with its progress and result callbacks. */
    private static void upload(Activity page, File video) throws Exception {
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("zhlWebView");
        java.lang.reflect.Method call = bridge.getClass().getMethod("uploadTaskWithFilePath", String.class, String.class,
                String.class, String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, video.getPath(), "video", "{}", "1", "", "onProgress", "onUploaded");
        AppFlow.idle(3000);
    }

    @Test
    public void aChosenPictureReachesThePagesFileCallbackAndCancelAnswersNone() throws Exception {
        CommonWebViewActivity page = openWebPage();
        Uri[][] chosen = showFileChooser(page);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.choose_picture_btn).performClick();
        allowAlbum(page);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(page, picture);
        assertEquals(FileProvider.getUriForFile(page, page.getPackageName() + ".fileprovider", picture), chosen[0][0]);

        // cancelled, the page's callback is answered with none (else its file input never opens again)
        Uri[][] none = showFileChooser(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(none[0] == null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAlbumMp4IsUploadedAndThePageGetsItsUrl() throws Exception {
        CommonWebViewActivity page = openWebPage();
        AppFlow.callBridge(page, "openVideoWithAlbum", "60/onVideoPicked");
        AppFlow.idle(500);
        allowAlbum(page);
        File video = deviceFile("clip.mp4", 2048, 30);
        choose(page, video);
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains("onVideoPicked(\"" + video.getPath() + "\")"));

        upload(page, video);
        Matcher answer = Pattern.compile("onUploaded\\('(.*)'\\)").matcher(shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(answer.find());
        String url = com.google.gson.JsonParser.parseString(answer.group(1)).getAsJsonObject().get("url").getAsString();
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void aClipNotMp4TooLongOrOver50MbIsRefused() throws Exception {
        CommonWebViewActivity page = openWebPage();
        AppFlow.callBridge(page, "openVideoWithAlbum", "60/onVideoPicked");
        AppFlow.idle(500);
        allowAlbum(page);
        // the app reads the picked uri: "video" in it (a media store uri) or ".mp4" at its end passes
        choose(page, deviceFile("clip.mov", 2048, 30));
        assertEquals("仅支持MP4视频哦", ShadowToast.getTextOfLatestToast());

        upload(page, deviceFile("long.mp4", 2048, 90));
        assertEquals("请选择视频时长小于60s的mp4视频", ShadowToast.getTextOfLatestToast());

        upload(page, deviceFile("large.mp4", 51L * 1024 * 1024, 30));
        assertEquals("请选择视频文件小于50.00M的mp4视频", ShadowToast.getTextOfLatestToast());
        assertFalse(String.valueOf(shadowOf(webView(page)).getLastLoadedUrl()).contains("onUploaded"));
        assertTrue(server.Main.store().table("uploads").isEmpty());
    }
}
