/*
 * Builds its scan page on top of SimplePageActivity. onCreate inserts the scan view into the page
 * and hands it to QRScanControl, and onStart and onStop start and stop the camera scan. A picture
 * picked from the album is decoded as an image. The result starts as RESULT_CANCELED with
 * STATE_NONE and is replaced by setResultData once a scan reports back.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.util.UriPathUtil;
import com.pelbelor.xxxx.aphone.util.ai.QRScanControl;

/**
 * AI 拍照/扫码页：按传入的 AiParaEntity.funcId 显示用途（扫一扫、扫码连接打印机...），扫描交给
 * QRScanControl（相机取景，或相册里的一张图片）。
 * 调用方用 startActivityForResult 时，返回的 data 总带 "state_code"（0 未扫到，3 二维码不对）
 * 和扫到的 "device_mac"。
 */
public class AiTakePictureActivity extends SimplePageActivity {
    public static final String EXTRA_BUNDLE = "bundle";
    /**
     * Key of the AiParaEntity inside the bundle that start puts under EXTRA_BUNDLE; onCreate reads
     * both keys back.
     */
    public static final String KEY_PARA = "AI_PARA_KEY_TAKE_PICTURE";
    public static final String RESULT_DEVICE_MAC = "device_mac";
    public static final String RESULT_STATE_CODE = "state_code";

    public static final int STATE_NONE = 0;
    public static final int STATE_WRONG_CODE = 3;
    private static final int REQUEST_ALBUM = 1;

    private AiParaEntity para;
    private QRScanControl scanControl;

    public static void start(Context context, AiParaEntity para) {
        Intent intent = pageIntent(context, AiTakePictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARA, para);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }

    /**
     * Falls back to the generic 拍照 title for any funcId not matched, including 0 when no
     * parameters came in.
     */
    static String funcTitle(int funcId) {
        if (funcId == AiFuncEnum.QR_SCAN.getAiFunId()) {
            return "扫一扫";
        } else if (funcId == AiFuncEnum.CONNECT_PRINT_DEVICE.getAiFunId()) {
            return "扫码连接设备";
        } else if (funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            return "拍照识词";
        } else if (funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()) {
            return "拍照识书";
        }
        return "拍照";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null) {
            para = (AiParaEntity) bundle.getSerializable(KEY_PARA);
        }
        // para stays null when the bundle is missing, so the title uses 0 and QRScanControl is
        // given null.
        int funcId = para == null ? 0 : para.funcId;
        setPageTitle(funcTitle(funcId));
        setPageContent("请将二维码放入取景框内");
        // Until something is scanned, leaving reports "nothing scanned" with the extras the
        // caller reads.
        Intent data = new Intent();
        data.putExtra(RESULT_STATE_CODE, STATE_NONE);
        setResult(RESULT_CANCELED, data);

        ViewGroup page = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Inserted at index 1 so the scan view sits right after the first child of the page, which
        // is taken to be the first child of the content root.
        page.addView(getLayoutInflater().inflate(R.layout.ai_scan_view, page, false), 1);
        scanControl = new QRScanControl(this, page);
        scanControl.setAiParam(para);
        ImageView light = findViewById(R.id.iv_light);
        light.setOnClickListener(v -> scanControl.toggleFlashlight(light));
        findViewById(R.id.tv_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning restarts on every start, pairing with onStop, which stops the camera while the
        // page is hidden, for example while the album picker is open.
        scanControl.startScanning();
        scanControl.startScanLineAnimation();
        scanControl.setScanEnabled(true);
    }

    @Override
    protected void onStop() {
        scanControl.stopCameraScan();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data is decoded; a cancelled album pick leaves the
        // earlier result unchanged.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            scanControl.decodeScanImage(UriPathUtil.getPath(this, data.getData()));
        }
    }

    /** The scanned device's MAC and the state (1 found, 3 a wrong code) for the caller. */
    public void setResultData(String mac, int type) {
        Intent data = new Intent();
        data.putExtra(RESULT_DEVICE_MAC, mac);
        data.putExtra(RESULT_STATE_CODE, type);
        // Overwrites the earlier cancelled result, so the caller now receives RESULT_OK with the
        // MAC and the state code.
        setResult(RESULT_OK, data);
    }
}
