package com.pelbelor.xxxx.aphone.english.activity.discover;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

import java.util.Collections;

/**
 * The web page's print and snapshot steps for CommonWebViewActivity:
 * <ul>
 * <li>a snapshot that names an image (imgUrl) downloads that image, then prints it (isCrop "0")
 * or opens it for cropping (isCrop "1");</li>
 * <li>otherwise the page itself is captured (height in dp) and printed or cropped the same way;</li>
 * <li>an image the page edited and saved is printed.</li>
 * </ul>
 * Printing needs a connected printer: without one the printer screens open instead. The print
 * options of the latest snapshot (compressBorder: cut the side margins; useFreud: print in black
 * and white) are kept for WebCaptureCallback.
 */
class WebPrintInteractionListener implements ProgressWebView.PrintListener {
    static volatile boolean compressBorder;
    static volatile boolean useFreud;

    private final CommonWebViewActivity activity;

    WebPrintInteractionListener(CommonWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSnapshotStart() {
        activity.showLoadingDialog("正在生成图片...");
    }

    @Override
    public void onPrintStatus(int status) {
        activity.hideLoadingDialog();
    }

    @Override
    public void onSnapShotReady(String isCrop, int height, boolean useFreud, String imgUrl, boolean compressBorder) {
        WebPrintInteractionListener.compressBorder = compressBorder;
        WebPrintInteractionListener.useFreud = useFreud;
        boolean crop = "1".equals(isCrop);
        if (!crop && !BluetoothHelper.isConnected()) {
            activity.hideLoadingDialog();
            activity.toast("请先连接打印机");
            activity.openPrinterOrDevices(1);
            return;
        }
        String mode = crop ? "1" : "0";
        if (!TextUtils.isEmpty(imgUrl)) {
            activity.captureAndShare(imgUrl, mode);
        } else {
            activity.captureWebScreenshot(mode, height, false, crop);
        }
    }

    @Override
    public void onImageSaved(String imagePath, String type) {
        if (!BluetoothHelper.isConnected()) {
            activity.toast("请先连接打印机");
            activity.openPrinterOrDevices(1);
            return;
        }
        activity.printCachedImages(Collections.singletonList(imagePath));
    }

    @Override
    public void onPrintCancel() {
        activity.hideLoadingDialog();
    }
}
