// Stand-in for the app flavour's WeChat pay callback screen com.pelbelor.haijiaoxx.aphone.wxapi.WXPayEntryActivity.
package com.pelbelor.haijiaoxx.aphone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with the answer to a payment. It tells the user how the payment ended
 * and closes. Payment screens leave the order details in wxPaySuccessCallBack before sending the
 * payment to WeChat; they are dropped once WeChat has answered.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** Extras (TITLE, outTradeNo, totalFee, rechargeType) of the order sent to WeChat last. */
    public static Intent wxPaySuccessCallBack;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    private String appId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("WXAPP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    message = "支付成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    message = "支付已取消";
                    break;
                default:
                    message = "支付失败";
                    break;
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            wxPaySuccessCallBack = null;
        }
        finish();
    }
}
