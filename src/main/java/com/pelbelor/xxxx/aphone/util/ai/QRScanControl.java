/*
 * Drives a ZXingView scanner inside a given root view: it binds the scanner and the scan-line
 * image with ButterKnife, animates the line and acts on decoded text. startScanning opens the
 * camera and starts recognition, while pauseScanning and stopCameraScan halt it; decoded results
 * are ignored until setScanEnabled(true) is called. A result is routed by aiParam and by its
 * prefix: it is posted as an event, parsed into a printer MAC address, opened as a smartqj jump,
 * or sent to the server as request 486. The reply to that request arrives in onSuccess or
 * onFailure, and empty scans or rejected replies restart recognition after 500 ms.
 */
package com.pelbelor.xxxx.aphone.util.ai;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.CodeScanNullActivity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.util.NotificationHelper;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;

import de.greenrobot.event.EventBus;

import event.ScanResultEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

public class QRScanControl implements QRCodeView.Delegate, RequestCallback {
    @BindView(R.id.zbar_view)
    ZXingView zxingView;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    private TranslateAnimation scanLineAnimation;
    private BaseActivity activity;
    /**
     * Gates onScanQRCodeSuccess; it is false by default, so decoded codes are dropped until it is
     * enabled.
     */
    private boolean scanEnabled = false;
    /**
     * Chooses the route for a result; when it is null, only the smartqj prefix check and the
     * server request apply.
     */
    private AiParaEntity aiParam;
    private View rootView;

    public QRScanControl(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // Binding must come before initScanner, because initScanner uses zxingView.
        ButterKnife.bind(this,rootView);
        initScanner();

    }

    private void initScanner() {
        // Slides the line from y 0 down to 240 dp in absolute pixels, 3 seconds each way, back and
        // forth with no end.
        scanLineAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,CommonUtils.dp2px(activity,240));
        scanLineAnimation.setDuration(3000);
        scanLineAnimation.setInterpolator(new LinearInterpolator());
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);

        // Accepts all barcode types, not just QR codes, and registers this object to receive the
        // decode callbacks.
        zxingView.setType(BarcodeType.ALL, null);
        zxingView.setDelegate(this);
    }

    private void restartScanDelayed() {
        if (zxingView != null) {
            // Runs after 500 ms on the view's message queue, and is skipped if zxingView was not
            // bound.
            zxingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zxingView.startSpot();
                }
            }, 500);
        }
    }

    public void stopScanLineAnimation() {
        scanLineAnimation.cancel();
        ivLine.clearAnimation();
        ivLine.setVisibility(View.GONE);
    }

    public void decodeScanImage(String picturePath) {
        zxingView.decodeQRCode(picturePath);
    }

    public Camera getCamera() {
        return  zxingView.getmCamera();
    }

    public void toggleFlashlight(ImageView view) {
        if (zxingView.p) {
            zxingView.closeFlashlight();
            view.setImageResource(R.drawable.ai_light);
        } else {
            view.setImageResource(R.drawable.ai_light_no);
            zxingView.openFlashlight();
        }
    }

    public void stopCameraScan() {
        // Stops the line and closes the camera, so startScanning must run again to resume.
        stopScanLineAnimation();
        zxingView.stopCamera();
    }

    public void startScanning() {
        zxingView.startCamera();
        zxingView.showScanRect();
        zxingView.startSpot();
    }

    public void pauseScanning() {
        stopScanLineAnimation();
        // Unlike stopCameraScan, this keeps the camera open.
        zxingView.stopSpot();
    }

    public void setAiParam(AiParaEntity aiParam) {
        this.aiParam = aiParam;
    }

    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
        // Enabling also restarts recognition, while disabling only ignores results and leaves
        // recognition running.
        if(scanEnabled) {
            zxingView.startSpot();
        }
    }

    public void startScanLineAnimation() {
        ivLine.setVisibility(View.VISIBLE);
        ivLine.startAnimation(scanLineAnimation);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        if (isDark) {
            zxingView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (scanEnabled) {
            if (!TextUtils.isEmpty(result)) {
                NotificationHelper.reportScanSuccess();
                // When secondFun is 1, the text goes to EventBus subscribers and this screen is
                // closed.
                if (aiParam != null && aiParam.secondFun == 1) {
                    EventBus.getDefault().post(new ScanResultEvent(result));
                    if (activity != null) activity.finish();
                    return;
                } else if (aiParam != null && aiParam.funcId == AiFuncEnum.CONNECT_PRINT_DEVICE.getAiFunId()) {
                    // Type 1 goes with a parsed MAC and type 3 with none; on this route the
                    // activity must be an AiTakePictureActivity, or the cast below throws.
                    int type = 1;
                    String mac = "";
                    if (result.contains("mac=")) {
                        // Takes everything after the first '=' in the whole result, so
                        // mac=a1b2c3d4e5f6 gives a1b2c3d4e5f6, which the loop turns into
                        // a1:b2:c3:d4:e5:f6.
                        String resultTemp = result.substring(result.indexOf("=") + 1).toString().trim();
                        char[] data = resultTemp.toCharArray();
                        StringBuffer sb = new StringBuffer();
                        // 每两个字符之间插入冒号，拼成MAC地址
                        for (int i = 0; i < data.length; i++) {
                            sb.append(data[i]);
                            if (i != data.length - 1 && i % 2 == 1) {
                                sb.append(":");
                            }
                        }
                        mac = sb.toString();
                    } else {
                        type = 3;
                    }
                    ((AiTakePictureActivity) activity).setResultData(mac, type);
                    activity.finish();
                    return;
                } else if (result.startsWith("smartqj:")) {

                    JumpOpEntity op = new JumpOpEntity();
                    op.op_type = 103;
                    op.remark = result;
                    JumpOpHelper.jump(activity, op, false);
                    return;
                }
                // Any other text is looked up on the server, and the loading dialog stays until
                // onSuccess or onFailure hides it.
                activity.showLoadingDialog();
                activity.execute(RequestFactory.create(486, result), this);
            } else {
                activity.toast("无法识别");
                // Empty text restarts recognition after the delay.
                restartScanDelayed();
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        activity.toast("打开相机出错");
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A false flag ends every request code the same way: the message is shown and scanning
        // restarts.
        if (!result.getR())
        {
            activity.hideLoadingDialog();
            activity.toast(result.getMsg());
            restartScanDelayed();
            return;
        }
        switch (request.getRequestCode()) {
            case 486:
                activity.hideLoadingDialog();
                MessageEn messageEn = (MessageEn) result.getT();
                // A null payload is treated as no match, so the message is shown and scanning
                // resumes.
                if (messageEn != null) {
                    NotificationHelper.reportScanMessageOpened();
                    JumpOpHelper.handleMessage(activity,messageEn,false);
                    return;
                }
                activity.toast(result.getMsg());
                restartScanDelayed();
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        activity.hideLoadingDialog();
        // Unlike the other failure paths, no rescan is scheduled here; CodeScanNullActivity is
        // opened with the failure message.
        CodeScanNullActivity.start(activity, message);
    }
}
