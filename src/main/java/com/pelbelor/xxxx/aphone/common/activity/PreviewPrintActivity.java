/*
 * Shows an image in a crop view and sends it to a Bluetooth label printer when the print button is
 * tapped. start puts either an image file path or a debug flag into the intent, and initMetadata
 * reads it back. The print flow runs in this order: the location permission request, startPrint,
 * the printer's connection check, scaling on the UI thread, then encoding and printing on a worker
 * thread. The print button is disabled while a job runs, and each of the printer, Bluetooth-off
 * and disconnect callbacks restores it. In non-debug mode the image file is deleted when the user
 * presses back and again in onDestroy.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.BluetoothDeviceInfo;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.databinding.ActivityPreviewPrintBinding;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import printer.PrintConnectionListener;
import printer.PrintCallback;
import printer.PrintReadyCallback;
import printutil.BitmapEncoder;

public class PreviewPrintActivity extends BaseStatisticsActivity {

    private ActivityPreviewPrintBinding binding;
    private static final String bitmapPathKey = "KEY_BITMAP_LOCAL_PATH";
    /**
     * Only set when not in debug mode. It is read to load the preview and to delete the file on
     * exit.
     */
    private String bitmapPath;
    private static final String debugKey = "KEY_IS_DEBUG";
    private boolean isDebug = false;
    /**
     * Holds the image loaded from bitmapPath, or in debug mode the cropped image. onReady may
     * replace it with a copy scaled to the print width.
     */
    private Bitmap bitmap = null;
    /** The location request of the print button; the system's answer is handed to it. */
    private PermissionHelper permissionHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy. When Bluetooth turns off, it
     * disconnects the printer and re-enables the print button. A missing extra gives 0, which
     * matches no case.
     */
    private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    toast("已断开连接");
                    VsonPtBlue.getInstance().disconnect();
                    binding.tvPrint.setText("立即打印");
                    binding.tvPrint.setClickable(true);
                    break;
            }
        }
    };
    /**
     * Of all these callbacks, only onDisconnected acts. It resets the print button so a new print
     * can be attempted.
     */
    private PrintConnectionListener printConnectionListener = new PrintConnectionListener() {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onDisconnected() {
            toast("已断开连接");
            binding.tvPrint.setText("立即打印");
            binding.tvPrint.setClickable(true);
        }

        @Override
        public void onConnected(String mac) {

        }

        @Override
        public void onPrintProgress(int total, int progress) {

        }

        @Override
        public void onPaperChanged(boolean papering) {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onPowerActiveChanged(boolean power) {

        }

        @Override
        public void onConnectClosed() {

        }

        @Override
        public void onBluetoothStateChanged(boolean opened) {

        }

        @Override
        public void onElectricityChanged(boolean power, int electricity) {

        }
    };

    /**
     * Returns null if the file is missing or BitmapFactory cannot decode it. The stream is closed
     * in finally on both paths.
     */
    private Bitmap loadBitmap(String picPath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(new File(picPath));
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Must run before initComponentValue, which branches on isDebug and reads bitmapPath.
     */
    private void initMetadata() {
        isDebug = getIntent().getBooleanExtra(debugKey, false);
        if (!isDebug) {
            bitmapPath = getIntent().getStringExtra(bitmapPathKey);
        }
        // Paired with removeConnectionListener in onDestroy.
        BluetoothHelper.addConnectionListener(printConnectionListener);
    }

    public static void start(Context context, String bitmapPath) {
        Intent intent = new Intent(context, PreviewPrintActivity.class);
        intent.putExtra(bitmapPathKey, bitmapPath);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean debug) {
        Intent intent = new Intent(context, PreviewPrintActivity.class);
        intent.putExtra(debugKey, debug);
        context.startActivity(intent);
    }

    /**
     * The result of delete is ignored. The exists check lets this run twice, from both
     * onBackPressed and onDestroy, without error.
     */
    private void deleteLocalFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isDebug) {
            deleteLocalFile(bitmapPath);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_print:
                StatisticsUtil.onPrintClick();
                // startPrint runs only through the Runnable once the permission is granted. The
                // helper is kept in a field so onRequestPermissionsResult can pass the system's
                // answer to it.
                permissionHelper = PermissionHelper.request(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "定位权限", "定位蓝牙设备", new Runnable() {
                    @Override
                    public void run() {
                        startPrint();
                    }
                });
                break;
        }
    }

    private void startPrint() {
        // Blocks repeat taps until one of the callbacks re-enables the button.
        binding.tvPrint.setClickable(false);
        VsonPtBlue.getInstance().checkConnection(new PrintReadyCallback() {

            @Override
            public void onReady() {
                binding.tvPrint.setText("打印中...");
                if (isDebug) {
                    bitmap = binding.ivCropImage.getCroppedImage();
                }
                // scale the image to the printer's width
                if (bitmap != null && VsonPtConfig.printWidth != bitmap.getWidth()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, VsonPtConfig.printWidth, VsonPtConfig.printWidth * bitmap.getHeight() / bitmap.getWidth(), true);
                }

                // A final local copy lets the worker thread capture it, even if the field is later
                // reassigned.
                final Bitmap printBitmap = bitmap;
                if (printBitmap != null) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Encoding and sending the image happen off the UI thread.
                            int size = VsonPtConfig.getPrintSize(1, 0);
                            byte[][] data = BitmapEncoder.encode(printBitmap, size);
                            VsonPtBlue.getInstance().printImage(1, 0, size, VsonPtConfig.getFeedLength(10), data, new PrintCallback() {

                                @Override
                                public void onPrepare() {
                                    binding.tvPrint.setText("打印中...");
                                    binding.tvPrint.setClickable(false);
                                }

                                @Override
                                public void onTransmit() {
                                    binding.tvPrint.setText("打印中...");
                                    binding.tvPrint.setClickable(false);
                                }

                                @Override
                                public void onFinish() {
                                    toast("打印完成");
                                    binding.tvPrint.setText("立即打印");
                                    binding.tvPrint.setClickable(true);
                                }

                            });
                        }
                    }).start();
                } else {
                    // There is no image to print, so the button is restored right away.
                    binding.tvPrint.setText("立即打印");
                    binding.tvPrint.setClickable(true);
                }
            }

            @Override
            public void onFail() {
                // Switches to the UI thread before touching views. With at least one bonded device
                // the user picks from the device list; otherwise the connect screen opens.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        binding.tvPrint.setClickable(true);
                        List<BluetoothDeviceInfo> infos = BluetoothHelper.getBoundDevices(activity);
                        if (infos != null && infos.size() > 0) {
                            DeviceListActivity.start(activity);
                        } else {
                            ConnectDeviceActivity.start(activity);
                        }
                    }
                });
            }

        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initComponentValue() {
        if (isDebug) {
            binding.ivCropImage.setImageResource(R.drawable.icon_launcher);
        } else {
            Bitmap bitmap = loadBitmap(bitmapPath);
            this.bitmap = bitmap;
            binding.ivCropImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void initComponentEvent() {
        binding.ivBack.setOnClickListener(this);
        binding.tvPrint.setOnClickListener(this);
        // The crop view is used only as a preview here.
        binding.ivCropImage.setEnableCrop(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_preview_print, null, false);
        setContentView(binding.getRoot());
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Listens for adapter on and off changes for as long as the activity lives.
        registerReceiver(mBluetoothStateReceiver, filter);

        initMetadata();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        BluetoothHelper.removeConnectionListener(printConnectionListener);
        unregisterReceiver(mBluetoothStateReceiver);
        if (!isDebug) {
            deleteLocalFile(bitmapPath);
        }
        super.onDestroy();
    }
}
