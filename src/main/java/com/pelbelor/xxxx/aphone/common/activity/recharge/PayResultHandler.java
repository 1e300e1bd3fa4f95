/*
 * Shows the outcome of an Alipay payment on the main thread, after RechargeUtil's background
 * payment thread posts the SDK's raw result string here. On status 9000 it places a
 * RechargeCallbackFragment into a zero-size frame layout in the activity's content view; otherwise
 * it toasts the text that RechargeUtil.getResultMessage maps the status to. Activity and request
 * parameters are read from the shared RechargeUtil when the message arrives.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.AdShowRecord;

import zhl.common.utils.CommonUtils;

class PayResultHandler extends Handler {

    /**
     * Owning RechargeUtil; activity and reqParam are read when a message arrives, so they reflect
     * the most recent submitRecharge call.
     */
    final RechargeUtil util;

    PayResultHandler(RechargeUtil util) {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 1, the value RechargeUtil sends as PAY_REQUEST_CODE, is handled; any other
        // message is ignored.
        switch (msg.what) {
            case 1:
                if (msg.obj == null && util.activity != null) {
                    util.activity.toast("支付失败");
                } else {
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    payResult.getResult();
                    String[] statusParts = payResult.getResultStatus();
                    payResult.getMemo();

                    if (util.activity != null) {
                        // The first element of the status array is the code compared against 9000
                        // and passed to getResultMessage.
                        String resultStatus = statusParts[0];

                        // resultStatus 为“9000”代表支付成功
                        if ("9000".equals(resultStatus)) {

                            String outTradeNo = payResult.getOutTradeNo();
                            // Request amount is kept in hundredths; for example, 1990 becomes
                            // 19.90 and is formatted as "19.90".
                            final String amount = String.format("%.2f", util.reqParam.other_monery / 100f);
                            RechargeCallbackFragment fragment;
                            AdShowRecord.record(422);
                            fragment = RechargeCallbackFragment.newInstanceForOrder("支付宝支付",
                                    util.reqParam.type, outTradeNo, amount);

                            // The placeholder container is inserted at index 0 only when it is
                            // absent, so repeated payments reuse one container.
                            if (util.activity.findViewById(R.id.empty_frame_layout) == null) {
                                View view = View.inflate(util.activity, R.layout.empty_framelayout_0_size, null);
                                util.activity.getmContentView().addView(view, 0);
                            }
                            // The fragment replace waits 50 ms after the container is added;
                            // commitAllowingStateLoss lets the commit go through even after the
                            // activity's state has been saved.
                            util.activity.getmContentView().postDelayed(() -> {
                                if (util.activity != null) { // 页面已退出时不再设置 Fragment
                                    util.activity.getSupportFragmentManager().beginTransaction().replace(R.id.empty_frame_layout, fragment).commitAllowingStateLoss();
                                }
                            }, 50);
                        } else {
                            // Codes that getResultMessage does not list come back unchanged, so
                            // the raw status code is what gets toasted.
                            String resultMessage = util.getResultMessage(resultStatus);
                            if (!CommonUtils.isEmpty(resultMessage) && util.activity != null) {
                                util.activity.toast(resultMessage);

                            }

                        }
                    }
                }
                break;
        }

    }
}
