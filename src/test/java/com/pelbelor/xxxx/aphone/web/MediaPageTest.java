/*
 * Opens the second bridge page through the same login, guide and ad steps as the first page, then
 * through that page's media_page button. Each native service is checked against what the page is
 * told back, read as the WebView's last loaded URL. Oral evaluation covers the permission grant
 * and the evaluation dialog: one test feeds it a ShadowAudioRecord source, the other Robolectric's
 * silent microphone. Upload, share, text recognition and recharge are checked against the server's
 * tables, log lines and toasts, and printing against the bitmap kept by the printer singleton.
 * NATIVE graphics mode is set so that bitmap pixels are really drawn and can be read in the print
 * test.
 */
package com.pelbelor.xxxx.aphone.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dao.CourseAdDao;
import com.pelbelor.xxxx.aphone.dialog.EvaluateDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.vson.ptlib.printer.VsonPtBlue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import zhl.common.request.RequestConfig;

/** The bridge's second page (speech, pictures and files, share, pay, print): its buttons call the app, the app answers the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPageTest {

    @Before
    public void startServer() throws Exception {
        // a new install: no ad shown yet (the app's database stays open across the tests of this JVM)
        CourseAdDao.getInstance().deleteAll();
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        // The printer is a singleton, so disconnecting it here keeps the print test's connection
        // from carrying into the next test.
        VsonPtBlue.getInstance().disconnect();
        AppFlow.stopServer();
    }

    /** After login, the welcome guide, the ad pop-up's picture opens the bridge page; its link opens this page. */
    static CommonWebViewActivity openMediaPage() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        AppFlow.idle(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_img).performClick();
        // The first activity opened is the bridge page. Its media_page button opens a second web
        // activity, which is returned.
        CommonWebViewActivity bridge = AppFlow.open(CommonWebViewActivity.class, AppFlow.idle(1000));
        AppFlow.tapPage(bridge, "media_page");
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.idle(1000));
    }

    /** The script the app last loaded into the page. */
    static String script(Activity page) {
        return shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static void tap(Activity page, String id, long millis) throws Exception {
        AppFlow.tapPage(page, id);
        // Each service needs a different time, so the caller chooses the wait.
        AppFlow.idle(millis);
    }

    @Test
    public void oralEvaluationThenTheDialogsCloseGivesThePageAResult() throws Exception {
        // the microphone hears the user read aloud, in real time (Robolectric's answers silence at once)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // Sleeping n / 16 ms per read paces the audio at 16 000 shorts a second. For
                    // example, a read of 1600 shorts takes 100 ms.
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    // When interrupted, the read reports 0 shorts.
                    return 0;
                }
                for (int i = 0; i < sizeInShorts; i++) {
                    // A sine of amplitude 3000 that advances 0.2 rad per sample, about 31.4
                    // samples per cycle, or roughly 509 Hz at 16 000 a second. Each read starts
                    // again at phase 0.
                    audioData[offsetInShorts + i] = (short) (3000 * Math.sin(i * 0.2));
                }
                return sizeInShorts;
            }
        });
        CommonWebViewActivity page = openMediaPage();
        // The tap leads to a runtime request for the microphone. The 300 ms wait lets it be made
        // before it is read.
        tap(page, "oral_evaluation", 300);
        // the system asks for the microphone: the user allows it, the recording starts
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked.requestedPermissions);
        // The grant is delivered by hand, with the request's own code, as the system would deliver
        // it after the user allows.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppFlow.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is an EvaluateDialog and it is open, so the recording is running.
        assertTrue(dialog instanceof EvaluateDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_evaluate_close).performClick();
        AppFlow.idle(1000);
        assertFalse(dialog.isShowing());
        String script = script(page);
        // Closing the dialog ends the evaluation, and the page gets the result JSON with its
        // reference text.
        assertTrue(script, script.contains("oralEvaluationResult('{") && script.contains("\"refText\":\"Good morning\""));
    }

    @Test
    public void eachOralEvaluationShowsAndClosesItsOwnDialogAndGivesItsResult() throws Exception {
        CommonWebViewActivity page = openMediaPage();
        Dialog before = null;
        String result = script(page);
        for (int evaluation = 1; evaluation <= 3; evaluation++) {
            tap(page, "oral_evaluation", 300);
            // Only the first evaluation asks for the microphone. Later taps find it already
            // granted.
            if (evaluation == 1) {
                ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
                shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked.requestedPermissions);
                page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // Robolectric's microphone gives its 60 s of silence at once: the recording ends by itself
            AppFlow.idle(1000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each evaluation shows a new dialog instance rather than reusing the last one. before
            // is null on the first pass.
            assertTrue(dialog instanceof EvaluateDialog && dialog != before);
            assertFalse("evaluation " + evaluation, dialog.isShowing());
            // Each evaluation leaves a new result script: it must differ from the one the previous
            // pass left, or from the page's first script on pass 1.
            assertTrue("evaluation " + evaluation, !script(page).equals(result) && script(page).contains("oralEvaluationResult('{"));
            before = dialog;
            result = script(page);
        }
    }

    @Test
    public void uploadTaskToBosOfALocalFileCallsBackWithTheStandInsUrl() throws Exception {
        CommonWebViewActivity page = openMediaPage();
        tap(page, "upload_bos", 2000);
        // The first row of the uploads table holds the URL that the server gave the file, under
        // the base URL's /files/ path.
        String url = server.Main.store().table("uploads").get(0).get("url").getAsString();
        assertTrue(url.startsWith(RequestConfig.getBaseUrl() + "/files/"));
        String script = script(page);
        // The page is called back with bosUploaded, and the JSON it receives carries that same
        // URL.
        assertTrue(script, script.startsWith("javascript:if(typeof(bosUploaded)=='function'){bosUploaded('{")
                && script.contains("\"url\":\"" + url + "\""));
    }

    @Test
    public void aShareOfType1ReachesTheRegisteredPlatformAndThePageHearsShareSuccess() throws Exception {
        CommonWebViewActivity page = openMediaPage();
        tap(page, "share_type", 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The share dialog shows the app's share title.
        assertEquals(page.getString(R.string.share_title), ((TextView) dialog.findViewById(R.id.tv_share_title)).getText().toString());
        // the platforms the app registers (no keys) are offered: WeChat first; it gets the seeded share of type 1
        TextView weixin = (TextView) ((LinearLayout) dialog.findViewById(R.id.ll_share_items)).getChildAt(0);
        // The first item in the share row is the platform with the share_weixin label.
        assertEquals(page.getString(R.string.share_weixin), weixin.getText().toString());
        weixin.performClick();
        AppFlow.idle(200);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        String shared = logs.get(logs.size() - 1).msg;
        // The last ShareAction log line names a share path for type 1 and ends with a shared
        // result for that platform. The page then gets shareSuccess.
        assertTrue(shared, shared.contains("/share/1?") && shared.endsWith("to WEIXIN: shared"));
        assertEquals("javascript:if(typeof(shareSuccess)=='function'){shareSuccess();}", script(page));
    }

    @Test
    public void recognisingTextAsksTheOcrHostForATokenWhichRefusesTheKeysSoThePageGetsItsError() throws Exception {
        CommonWebViewActivity page = openMediaPage();
        tap(page, "update_crop", 1500);
        String script = script(page);
        // The token request is refused with HTTP 401 and an invalid_client body. The status and
        // body are passed to updataCropImageError as its single quoted argument.
        assertTrue(script, script.startsWith("javascript:updataCropImageError('HTTP 401: ") && script.endsWith("')") && script.contains("\"invalid_client\""));
    }

    @Test
    public void aRechargeOnChannel5LeavesAnUnpaidOrderAndNoSuccessCall() throws Exception {
        CommonWebViewActivity page = openMediaPage();
        String before = script(page);
        tap(page, "recharge_words", 1500);
        // One order row is created, and it holds status 1.
        assertEquals(1, server.Main.store().table("orders").size());
        assertEquals(1, server.Main.store().table("orders").get(0).get("status").getAsInt());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // Apart from the cancelled toast, the page's last script is unchanged, so no success call
        // was loaded.
        assertEquals(before, script(page));
    }

    @Test
    public void withThePrinterConnectedThePagesImageIsPrintedAndThePageToldPrintComplete() throws Exception {
        CommonWebViewActivity page = openMediaPage();
        VsonPtBlue.getInstance().connect("AA:BB:CC:DD:EE:FF");
        // The 300 ms wait lets the connection settle before the page asks to print.
        AppFlow.idle(300);
        tap(page, "print_image", 1000);
        // the page's 32x16 picture, a black box on white, scaled to the printer's 384 dots
        Bitmap printed = VsonPtBlue.getInstance().getLastPrintedBitmap();
        // 32 pixels scaled to 384 dots is a factor of 12. With the same factor, the 16-pixel
        // height becomes 192, so (192, 96) is the centre of the black box and (10, 10) lies in the
        // white border.
        assertEquals(384, printed.getWidth());
        assertEquals(Color.BLACK, printed.getPixel(192, 96));
        assertEquals(Color.WHITE, printed.getPixel(10, 10));
        assertEquals("打印结束", ShadowToast.getTextOfLatestToast());
        // A finished print gives both the toast and the printComplete callback.
        assertEquals("javascript:if(typeof(printComplete)=='function'){printComplete();}", script(page));
    }
}
