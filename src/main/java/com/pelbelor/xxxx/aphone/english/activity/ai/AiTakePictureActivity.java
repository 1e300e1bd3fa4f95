package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;

/**
 * AI 拍照/扫码页：按传入的 AiParaEntity.funcId 显示用途（扫一扫、扫码连接打印机...）。
 * 调用方用 startActivityForResult 时，返回的 data 总带 "state_code"（0 未扫到，3 二维码不对）
 * 和扫到的 "device_mac"。
 */
public class AiTakePictureActivity extends SimplePageActivity {
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String KEY_PARA = "AI_PARA_KEY_TAKE_PICTURE";
    public static final String RESULT_DEVICE_MAC = "device_mac";
    public static final String RESULT_STATE_CODE = "state_code";

    public static final int STATE_NONE = 0;
    public static final int STATE_WRONG_CODE = 3;

    private AiParaEntity para;

    public static void start(Context context, AiParaEntity para) {
        Intent intent = pageIntent(context, AiTakePictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARA, para);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }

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
        int funcId = para == null ? 0 : para.funcId;
        setPageTitle(funcTitle(funcId));
        setPageContent("请将二维码放入取景框内");
        // Until something is scanned, leaving reports "nothing scanned" with the extras the
        // caller reads.
        Intent data = new Intent();
        data.putExtra(RESULT_STATE_CODE, STATE_NONE);
        setResult(RESULT_CANCELED, data);
    }
}
