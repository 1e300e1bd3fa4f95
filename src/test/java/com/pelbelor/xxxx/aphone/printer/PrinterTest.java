/*
 * Tests the printer screens reached from the home drawer under Robolectric. Bluetooth starts off
 * and the shadow adapter reports one paired printer. The tests connect that printer from the scan
 * list or from a scanner result, then rename and delete it. Its package-private static helpers are
 * also used by PreviewPrintTest. Activity results are passed between pages by hand with
 * receiveResult, because each activity is opened separately from the intent the previous one
 * started.
 */
package com.pelbelor.xxxx.aphone.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.ConnectDeviceActivity;
import com.pelbelor.xxxx.aphone.common.activity.DeviceListActivity;
import com.pelbelor.xxxx.aphone.common.activity.DeviceManageActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The label printer from the home drawer: connecting a paired printer, renaming and deleting it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest {
    /**
     * Bluetooth address given to the paired printer and returned by the scanner; the recorded
     * connected MAC must equal it.
     */
    static final String MAC = "AA:BB:CC:DD:EE:FF";

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        VsonPtBlue.getInstance().disconnect();
        AppFlow.stopServer();
    }

    /** The phone has paired the printer. */
    static void pairPrinter() {
        // Names the device DemoPrint_P1 and makes it the adapter's only bonded device, which the
        // connect page then lists.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("DemoPrint_P1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /** The drawer's printer entry, and the screen it starts. */
    static Intent drawerPrinter(FrameHomeActivity home) throws Exception {
        // Opens the drawer and taps its printer entry. In these tests the started intent leads to
        // the connect page while no printer is connected, and to the device list once one is.
        home.findViewById(R.id.tv_drawer).performClick();
        AppFlow.idle(500);
        home.findViewById(R.id.tv_drawer_printer).performClick();
        return AppFlow.idle(500);
    }

    /** From the drawer, Bluetooth off: open it; the scan lists the paired printer. */
    static ConnectDeviceActivity openConnect(FrameHomeActivity home) throws Exception {
        pairPrinter();
        ConnectDeviceActivity connect = AppFlow.open(ConnectDeviceActivity.class, drawerPrinter(home));
        // Bluetooth starts off, so the page must show its open-Bluetooth prompt before the tap.
        // The 1000 ms idle after Bluetooth is turned on gives the scan time to list the paired
        // printer.
        assertTrue(connect.findViewById(R.id.ll_open_bluetooth).isShown());
        connect.findViewById(R.id.tv_open_bluetooth).performClick();
        AppFlow.bluetoothOn();
        AppFlow.idle(1000);
        return connect;
    }

    /**
     * Clicks the view with the given id in every DialogFragment of the activity that has a view,
     * then idles 300 ms. With no dialog, nothing is clicked; a dialog without that id throws
     * NullPointerException.
     */
    static void tapInDialog(FragmentActivity activity, int id) throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                f.getView().findViewById(id).performClick();
            }
        }
        AppFlow.idle(300);
    }

    @Test
    public void aPairedPrinterConnectsAndTheListsHeaderShowsIt() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ConnectDeviceActivity connect = openConnect(home);
        RecyclerView list = connect.findViewById(R.id.rv_devices);
        View row = list.getChildAt(0);
        assertEquals("DemoPrint_P1", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        row.findViewById(R.id.tv_connect).performClick();
        AppFlow.idle(500);
        // The row is read from the list again after connecting, rather than reusing row, and must
        // show 已连接.
        assertEquals("已连接", ((TextView) list.getChildAt(0).findViewById(R.id.tv_connect_state)).getText().toString());

        // With a printer connected, the drawer entry starts the device list, and its header shows
        // the connected printer.
        DeviceListActivity devices = AppFlow.open(DeviceListActivity.class, drawerPrinter(home));
        assertTrue(devices.findViewById(R.id.fl_connect_device).isShown());
        assertEquals("DemoPrint_P1", ((TextView) devices.findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void backingOutOfTheScannerLeavesTheConnectPageOpen() throws Exception {
        ConnectDeviceActivity connect = openConnect(AppFlow.loginToHome());
        connect.findViewById(R.id.tv_scan_to_connect).performClick();
        // The scanner's result is delivered by hand as cancelled with no data. The connect page
        // must stay open and keep its scan button.
        shadowOf(connect).receiveResult(AppFlow.idle(500), Activity.RESULT_CANCELED, null);
        assertFalse(connect.isFinishing());
        assertTrue(connect.findViewById(R.id.tv_scan_to_connect).isShown());
    }

    @Test
    public void aScannedMacConnectsThenARenameShowsAndDeletingTheLastOpensConnect() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ConnectDeviceActivity connect = openConnect(home);
        // the scanner hands a printer's MAC: "设备连接中" until it is connected
        connect.findViewById(R.id.tv_scan_to_connect).performClick();
        Intent scan = AppFlow.idle(500);
        // The scan result carries the MAC in device_mac. After idling, the connecting dialog must
        // be gone and the config must record that MAC as connected.
        shadowOf(connect).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("device_mac", MAC));
        AppFlow.idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MAC, VsonPtConfig.connectedMac);

        DeviceListActivity devices = AppFlow.open(DeviceListActivity.class, drawerPrinter(home));
        devices.findViewById(R.id.fl_device_setting).performClick();
        Intent manageIntent = AppFlow.idle(500);
        DeviceManageActivity manage = AppFlow.open(DeviceManageActivity.class, manageIntent);
        assertEquals("已连接", ((TextView) manage.findViewById(R.id.tv_connect_status_text)).getText().toString());
        // The rename dialog is taken to be the manage page's first fragment. The new name is typed
        // into it, and tv_right confirms.
        manage.findViewById(R.id.fl_rename).performClick();
        AppFlow.idle(300);
        ((EditText) ((DialogFragment) manage.getSupportFragmentManager().getFragments().get(0)).getView()
                .findViewById(R.id.et_device_name)).setText("书房打印机");
        tapInDialog(manage, R.id.tv_right);
        // Pressing back sets the manage page's result, which is handed to the device list by hand
        // so the list shows the new name.
        manage.onBackPressed();
        shadowOf(devices).receiveResult(manageIntent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        assertEquals("书房打印机", ((TextView) devices.findViewById(R.id.tv_device_name)).getText().toString());

        // delete the only printer: disconnected, and the connect screen replaces the list
        DeviceManageActivity again = AppFlow.open(DeviceManageActivity.class, manageIntent);
        again.findViewById(R.id.tv_delete_device).performClick();
        AppFlow.idle(300);
        tapInDialog(again, R.id.tv_right);
        assertFalse(VsonPtBlue.getInstance().isConnected());
        // Given the delete result, the device list must start the connect page and finish itself.
        shadowOf(devices).receiveResult(manageIntent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(ConnectDeviceActivity.class.getName(), AppFlow.idle(500).getComponent().getClassName());
        assertTrue(devices.isFinishing());
    }
}
