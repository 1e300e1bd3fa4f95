/*
 * Robolectric tests of the QR scanner, run with native graphics so that bitmaps hold real pixel
 * data. The scanner is reached from the class web page and from the connect-device page. Each test
 * opens the web page from home and drives the app's JavaScript bridge, and the scanner then reads
 * a QR picture chosen from the album. A printer code returns a colon-separated MAC, while a
 * malformed one comes back as state 3 and a toast. Codes the server knows lead to a screen or a
 * digital-book page, and text scanned for the page is handed to its script as one quoted string.
 */
package com.pelbelor.xxxx.aphone.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.ConnectDeviceActivity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.qiaokao.QRDigitalBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Scanning a picture's QR code: the printer's MAC, the web page's text, a book code (op 103) and a scan message (486). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** From home: the class page (a module item), a web page with the app's bridge. */
    private static CommonWebViewActivity openWebPage() throws Exception {
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
    }

    /** The page's script calls the app's bridge; returns the screen the app starts. */
    private static Intent callBridge(Activity page, String method, String args) throws Exception {
        // The bridge call gives nothing back; the intent of the screen it started comes from
        // idling one second afterwards.
        AppFlow.callBridge(page, method, args);
        return AppFlow.idle(1000);
    }

    /** The scanner's album button, then a picture of a QR code holding text. */
    private static void scanPicture(AiTakePictureActivity scanner, String text) throws Exception {
        scanner.findViewById(R.id.tv_album).performClick();
        AppFlow.pickQrPicture(scanner, text);
    }

    @Test
    public void aPrinterCodeGivesTheConnectPageTheMacAndAWrongCodeIsTold() throws Exception {
        CommonWebViewActivity page = openWebPage();
        // the page prints without a printer: the app opens the connect page
        ConnectDeviceActivity connect = AppFlow.open(ConnectDeviceActivity.class,
                callBridge(page, "readyForSnapShot", "false/100/false/false"));
        // The scan-to-connect button is expected to show only after Bluetooth is switched on and
        // the looper has idled for a second.
        connect.findViewById(R.id.tv_open_bluetooth).performClick();
        AppFlow.bluetoothOn();
        AppFlow.idle(1000);
        assertTrue(connect.findViewById(R.id.tv_scan_to_connect).isShown());
        connect.findViewById(R.id.tv_scan_to_connect).performClick();
        // The scan intent is kept so the same request can open a second scanner and can later be
        // matched in receiveResult.
        Intent scan = AppFlow.idle(500);
        AiTakePictureActivity scanner = AppFlow.open(AiTakePictureActivity.class, scan);
        assertEquals("扫码连接设备", ((TextView) scanner.findViewById(R.id.tv_title)).getText().toString());

        // In this form of printer code the twelve hex digits come back with a colon after every
        // two. AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF in the device_mac extra.
        scanPicture(scanner, "printer?mac=AABBCCDDEEFF");
        AppFlow.idle(500);
        assertTrue(scanner.isFinishing());
        assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(scanner).getResultIntent().getStringExtra("device_mac"));

        AiTakePictureActivity again = AppFlow.open(AiTakePictureActivity.class, scan);
        // A code that lacks the printer?mac= form is rejected: the scanner returns state_code 3
        // instead of a MAC.
        scanPicture(again, "printer-AABBCCDDEEFF");
        AppFlow.idle(500);
        Intent result = shadowOf(again).getResultIntent();
        assertEquals(3, result.getIntExtra("state_code", 0));
        // The connect page sees the scanner's result only once it is delivered back, so
        // receiveResult hands over the scanner's code and intent, and the connect page then shows
        // the wrong-code toast.
        shadowOf(connect).receiveResult(scan, shadowOf(again).getResultCode(), result);
        assertEquals("二维码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePageScannerFollowsABookCodeAndAScanMessagesJump() throws Exception {
        CommonWebViewActivity page = openWebPage();
        // Grants the camera and storage permissions before the bridge call opens the scanner.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This one scan intent opens a new scanner for each of the three codes below.
        Intent scan = callBridge(page, "toScanQrCode", "");

        // a code the server knows: its message's jump (op 206, my class)
        scanPicture(AppFlow.open(AiTakePictureActivity.class, scan), "ZHL-CLASS-30100001");
        // Two seconds cover the server lookup of the code before the started screen's intent is
        // read.
        assertEquals(MyClassActivity.class.getName(), AppFlow.idle(2000).getComponent().getClassName());

        // a book code of format 4: the book's models as question mode 5, and the question's detail
        scanPicture(AppFlow.open(AiTakePictureActivity.class, scan), "smartqj:{\"book_id\":7101,\"format\":4,\"qid\":7101}");
        // The first idle yields the book page's intent; the second lets the page load the book and
        // the question before its text is read.
        QRDigitalBookActivity book = AppFlow.open(QRDigitalBookActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1500);
        assertEquals("数学三年级上册数字教辅", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("讲解视频（题型5）\n课后练习（题型5）\n\n所属教辅：数学三年级上册数字教辅",
                ((TextView) book.findViewById(R.id.tv_content)).getText().toString());

        // a question the server does not have: its message
        scanPicture(AppFlow.open(AiTakePictureActivity.class, scan), "smartqj:{\"book_id\":7101,\"format\":1,\"qid\":9999}");
        book = AppFlow.open(QRDigitalBookActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1500);
        // For a question the server lacks, the page still lists the models but ends with the
        // server's message instead of the line naming the book.
        assertEquals("讲解视频（题型1）\n课后练习（题型2）\n\n该教辅不存在", ((TextView) book.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aScanForThePageHandsItTheTextAndCloses() throws Exception {
        CommonWebViewActivity page = openWebPage();
        // With secondFun set to 1, the scanned text goes back to the page that started the
        // scanner, as the last assertion shows.
        AiParaEntity para = new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId());
        para.secondFun = 1;
        AiTakePictureActivity.start(page, para);
        AiTakePictureActivity scanner = AppFlow.open(AiTakePictureActivity.class, AppFlow.idle(500));
        scanPicture(scanner, "hello page");
        AppFlow.idle(500);
        assertTrue(scanner.isFinishing());
        // The text reaches the page as a javascript: URL loaded into its WebView, so the shadow's
        // last loaded URL holds the call.
        assertTrue(shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl().contains("getScanContent(\"hello page\")"));
    }

    @Test
    public void aScannedTextWithQuotesReachesThePageAsOneString() throws Exception {
        CommonWebViewActivity page = openWebPage();
        AiParaEntity para = new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId());
        para.secondFun = 1;
        AiTakePictureActivity.start(page, para);
        scanPicture(AppFlow.open(AiTakePictureActivity.class, AppFlow.idle(500)), "it's \"page\"");
        AppFlow.idle(500);
        // The double quotes are escaped as \" inside the JavaScript string, and the single quote
        // stays as it is because the string uses double quotes. The typeof guard means a page with
        // no getScanContent function gets no script error.
        assertEquals("javascript:if(typeof(getScanContent)=='function'){getScanContent(\"it's \\\"page\\\"\");}",
                shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
