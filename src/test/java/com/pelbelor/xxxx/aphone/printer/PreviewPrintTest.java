/*
 * Checks the home's print preview against a printer connected through PrinterTest's helpers, in
 * two cases: a print that goes through, and a print tried after the printer has disconnected.
 * Native graphics mode is on so the printed bitmap has real dimensions to check. The VsonPtBlue
 * singleton is shared across tests, so each test reads the print count before printing and
 * compares against it. tearDown disconnects the printer before stopping the server.
 */
package com.pelbelor.xxxx.aphone.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.ConnectDeviceActivity;
import com.pelbelor.xxxx.aphone.common.activity.DeviceListActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.PreviewPrintActivity;
import com.vson.ptlib.printer.VsonPtBlue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home's 打印测试 item: its preview prints the app's icon on the connected printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewPrintTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        VsonPtBlue.getInstance().disconnect();
        AppFlow.stopServer();
    }

    /** From the home: the drawer connects the paired printer, then 打印测试 opens the preview. */
    private static PreviewPrintActivity previewWithPrinter() throws Exception {
        // Logs in and connects the paired printer by clicking the connect page's first tv_connect
        // view. It then opens the preview from the intent started by tapping 打印测试.
        FrameHomeActivity home = AppFlow.loginToHome();
        ConnectDeviceActivity connect = PrinterTest.openConnect(home);
        connect.findViewById(R.id.tv_connect).performClick();
        AppFlow.idle(500);
        return AppFlow.open(PreviewPrintActivity.class, AppFlow.tapText(home, "打印测试"));
    }

    @Test
    public void theConnectedPrinterKeepsA384WideBitmap() throws Exception {
        PreviewPrintActivity preview = previewWithPrinter();
        // The count is read before the tap, so prints left from earlier tests on the shared
        // singleton do not matter.
        int printed = VsonPtBlue.getInstance().getPrintCount();
        preview.findViewById(R.id.tv_print).performClick();
        // the system asks for the location: the user allows it, and the print starts
        ShadowActivity.PermissionsRequest asked = shadowOf(preview).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Robolectric records the permission request but does not answer it. The permission is
        // granted in the shadow application, and the result is delivered to the activity by hand.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked.requestedPermissions);
        preview.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppFlow.idle(1000);

        assertEquals(printed + 1, VsonPtBlue.getInstance().getPrintCount());
        // Exactly one print is added, and its bitmap is 384 pixels wide.
        assertEquals(384, VsonPtBlue.getInstance().getLastPrintedBitmap().getWidth());
        assertEquals("打印完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withThePrinterGoneOffPrintingOpensTheSavedDevices() throws Exception {
        // Location is granted up front, so printing raises no permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreviewPrintActivity preview = previewWithPrinter();
        // The printer is disconnected after the preview has opened, followed by 300 ms of idling
        // before the tap.
        VsonPtBlue.getInstance().disconnect();
        AppFlow.idle(300);

        int printed = VsonPtBlue.getInstance().getPrintCount();
        preview.findViewById(R.id.tv_print).performClick();
        // Printing without a connection starts the saved-devices list instead, and the print count
        // stays the same.
        assertEquals(DeviceListActivity.class.getName(), AppFlow.idle(500).getComponent().getClassName());
        assertEquals(printed, VsonPtBlue.getInstance().getPrintCount());
    }
}
