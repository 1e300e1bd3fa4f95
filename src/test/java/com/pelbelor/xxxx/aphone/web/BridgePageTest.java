/*
 * Reaches the bridge web page from home. After login, the last child of the content view is
 * tapped, then the picture in the ad dialog, and the web activity is opened from the Intent that
 * follows. Page buttons are tapped by element id through AppFlow.tapPage. The app's reply is read
 * as the last URL that the shadow WebView was asked to load, because the app answers the page by
 * loading a javascript: URL. The cases cover the title and the takeover of back, the isPad hop
 * onto the main thread, the routing of links and permissions in the WebView clients, the word and
 * unbought-book buttons, saved data, served audio and the epub reader.
 */
package com.pelbelor.xxxx.aphone.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.folioreader.ui.activity.FolioActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.words.EngWordDetailActivity;
import com.pelbelor.xxxx.aphone.dao.CourseAdDao;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.RequestConfig;

/** The bridge page (the home promotion pop-up's link): its buttons call the app, the app calls the page back. */
@RunWith(RobolectricTestRunner.class)
public class BridgePageTest {

    /** The ads kept on the device (and when they were shown) go, as on a new install: each test's login saves them anew. */
    @Before
    public void startServer() throws Exception {
        CourseAdDao.getInstance().deleteAll();
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        // Clearing again after the test leaves no saved ads behind for later tests that share the
        // same database.
        CourseAdDao.getInstance().deleteAll();
        AppFlow.stopServer();
    }

    /** After login, the welcome guide, then the ad pop-up's picture opens the bridge page. */
    private static CommonWebViewActivity openBridgePage() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ViewGroup content = home.findViewById(android.R.id.content);
        // This relies on the guide being the last child added to the content view. The 1500 ms
        // wait lets the ad dialog appear, so that getLatestDialog below is that dialog.
        content.getChildAt(content.getChildCount() - 1).performClick();
        AppFlow.idle(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_img).performClick();
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.idle(1000));
    }

    /** The script the app last loaded into the page. */
    private static String script(Activity page) {
        // getLastLoadedUrl records both page loads and javascript: calls, so the newest of either
        // is returned.
        return shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static void tap(Activity page, String id) throws Exception {
        AppFlow.tapPage(page, id);
        // Each tap gets 500 ms for the bridge call and any reply the app loads back.
        AppFlow.idle(500);
    }

    @Test
    public void thePageTitlesItsWindowAndTakesBackOver() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        tap(page, "title");
        // The page's title call sets the native title bar.
        assertEquals("网页桥接", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        tap(page, "take_back");
        tap(page, "back_function");
        // Once take_back and back_function have been tapped, the native back button calls the
        // page's pageBack instead of closing the activity.
        page.findViewById(R.id.tv_back).performClick();
        AppFlow.idle(500);
        assertEquals("javascript:pageBack()", script(page));
        assertFalse(page.isFinishing());
    }

    @Test
    public void theScreenSizeIsHandedToThePageOnTheMainThread() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        String before = script(page);
        Thread bridgeThread = new Thread(() -> {
            try {
                AppFlow.callBridge(page, "isPad", "");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        // join makes sure the bridge call has returned before the script is checked.
        bridgeThread.join();
        // Nothing was loaded on the calling thread, which shows that the reply was posted to the
        // main looper. The idle that follows runs it.
        assertEquals(before, script(page));
        AppFlow.idle(200);
        assertEquals("javascript:if(typeof(isPadJS)=='function'){isPadJS(0);}", script(page));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndOneOfTheAppsStaysInThePage() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        ProgressWebView web = page.findViewById(R.id.web_view);
        // The client is called directly, as WebView would call it for a link.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/news.html");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news.html", browser.getDataString());
        // A URL on another site goes out as an ACTION_VIEW Intent with the same data and is not
        // loaded in the page.
        assertFalse(script(page).contains("example.com"));

        web.getWebViewClient().shouldOverrideUrlLoading(web, RequestConfig.getBaseUrl() + "/app/bridge/index.html?page=2");
        // A URL under the app's own base URL loads in the page itself.
        assertEquals(RequestConfig.getBaseUrl() + "/app/bridge/index.html?page=2", script(page));
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheCameraAndMicrophone() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        List<String> answers = new ArrayList<>();
        // Three cases: the app's origin asking for the camera, another origin asking for the
        // microphone, and the app's origin asking for a resource that is neither.
        String[][] requests = {{RequestConfig.getBaseUrl() + "/", PermissionRequest.RESOURCE_VIDEO_CAPTURE},
                {"https://example.com/", PermissionRequest.RESOURCE_AUDIO_CAPTURE},
                {RequestConfig.getBaseUrl() + "/", PermissionRequest.RESOURCE_MIDI_SYSEX}};
        for (String[] asked : requests) {
            // Each request goes to the WebChromeClient as WebView would pass it. grant or deny
            // appends to answers, so their order follows the requests.
            shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                @Override
                public Uri getOrigin() {
                    return Uri.parse(asked[0]);
                }

                @Override
                public String[] getResources() {
                    return new String[]{asked[1]};
                }

                @Override
                public void grant(String[] resources) {
                    answers.add("grant " + resources[0]);
                }

                @Override
                public void deny() {
                    answers.add("deny");
                }
            });
        }
        // Only the app's origin asking for a capture resource is granted. The other site and the
        // non-media resource are both denied.
        assertEquals(Arrays.asList("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny", "deny"), answers);
    }

    @Test
    public void theWordButtonOpensTheWordAndABookNotBoughtIsRefused() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        // No wait after this tap, because AppFlow.open idles for 1000 ms itself.
        AppFlow.tapPage(page, "word");
        EngWordDetailActivity word = AppFlow.open(EngWordDetailActivity.class, AppFlow.idle(1000));
        ArrayList<View> shown = new ArrayList<>();
        word.getWindow().getDecorView().findViewsWithText(shown, "apple", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());

        tap(page, "unbought_book");
        assertEquals("本书不支持试读, 请先购买!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedDataIsHandedBackUntilCleared() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        tap(page, "save_data");
        tap(page, "get_data");
        // Save and then get gives the stored array back through sendDBDatas, with the key in
        // double quotes and the JSON in single quotes.
        assertEquals("javascript:if(typeof(sendDBDatas)=='function'){sendDBDatas(\"answers\",'[\"A\",\"B\",\"C\"]');}", script(page));

        tap(page, "clear_data");
        tap(page, "get_data");
        // After clear, the same key comes back with the empty array.
        assertEquals("javascript:if(typeof(sendDBDatas)=='function'){sendDBDatas(\"answers\",'[]');}", script(page));
    }

    @Test
    public void aServedAudioEndsWithThePagesFinishCallback() throws Exception {
        // Every played source reports a duration of 1000 ms and no preparation delay, so the audio
        // ends after 1 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The downloader's shared main-process service is built, created and started before the
        // page asks for its audio.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        CommonWebViewActivity page = openBridgePage();
        AppFlow.tapPage(page, "native_audio");
        // 3000 ms covers the download, 1 s of play and the completion callback.
        AppFlow.idle(3000);
        assertEquals("javascript:if(typeof(audioFinished)=='function'){audioFinished();}", script(page));
    }

    @Test
    public void theEpubIsDownloadedThenTheReaderShowsItsTitleAndChapters() throws Exception {
        CommonWebViewActivity page = openBridgePage();
        AppFlow.tapPage(page, "epub");
        // 3000 ms covers the download of the epub and the opening of the reader.
        FolioActivity reader = AppFlow.open(FolioActivity.class, AppFlow.idle(3000));
        ArrayList<View> shown = new ArrayList<>();
        reader.getWindow().getDecorView().findViewsWithText(shown, "小书", View.FIND_VIEWS_WITH_TEXT);
        reader.getWindow().getDecorView().findViewsWithText(shown, "从前有一本小书。", View.FIND_VIEWS_WITH_TEXT);
        // Both texts land in one list, so a count of 2 means the title and the chapter text were
        // each found once.
        assertEquals(2, shown.size());
        // The last dialog shown during the download is closed once the reader is open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
