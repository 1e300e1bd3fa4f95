package com.pelbelor.xxxx.aphone.common.activity.wrongbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 错题本拍照页：按调用方传入的类型（拍照搜题、加入错题本、拍更多图片）显示。
 */
public class TakePhotoActivity extends SimplePageActivity {
    private static final String EXTRA_TYPE = "type";

    /** 拍照搜题 */
    public static final int TYPE_DEFAULT = 0;
    /** 拍照加入错题本 */
    public static final int TYPE_ENTER_BOOK = 1;
    /** 拍照获取更多图片 */
    public static final int TYPE_GET_OTHER_PIC = 2;

    public static void start(Context context, int type) {
        Intent intent = pageIntent(context, TakePhotoActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    static String typeTitle(int type) {
        switch (type) {
            case TYPE_ENTER_BOOK:
                return "拍照加入错题本";
            case TYPE_GET_OTHER_PIC:
                return "拍照";
            default:
                return "拍照搜题";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        setPageTitle(typeTitle(type));
        setPageContent("请将题目放在取景框内拍照");
    }
}
