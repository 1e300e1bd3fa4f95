package com.pelbelor.xxxx.aphone.english.activity.discover;

import android.content.Intent;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.activity.PicEditActivity;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

/**
 * The web page's print and snapshot steps for CommonWebViewActivity:
 * <ul>
 * <li>a snapshot that names an image (imgUrl) downloads that image, then prints it (isCrop "0")
 * or opens it for cropping (isCrop "1");</li>
 * <li>otherwise the page itself is captured (height in dp) and printed or cropped the same way;</li>
 * <li>an image the page saved for editing opens in PicEditActivity (request 4001); its answer goes back to the
 * page (CommonWebViewActivity.onActivityResult).</li>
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
        activity.startActivityForResult(new Intent(activity, PicEditActivity.class)
                .putExtra(PicEditActivity.KEY_EDIT_PIC_PATH, imagePath)
                .putExtra(PicEditActivity.KEY_EDIT_PIC_ID, type), CommonWebViewActivity.REQUEST_CODE_PIC_EDIT);
    }

    @Override
    public void onPrintCancel() {
        activity.hideLoadingDialog();
    }
}
