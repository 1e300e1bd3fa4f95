/*
 * Drives a recharge payment from start to result. submitRecharge fills the shared
 * RechargeReqParam, requestPayOrder chooses a server request by payment channel, and onSuccess
 * hands the returned order data to the Alipay, WeChat or UnionPay SDK. An Alipay result comes back
 * through payHandler to PayResultHandler, and a UnionPay result comes back through
 * handlePayActivityResult. For WeChat, an Intent with order details is left in a static field of
 * WXPayEntryActivity. The instance holds a single reqParam and internalOrderNo, so each new
 * submission overwrites the values of the previous one.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.haijiaoxx.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.AlipayEntity;
import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;
import com.pelbelor.xxxx.aphone.entity.WXEntrustInfo;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.util.AdShowRecord;

import java.io.Serializable;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

public class RechargeUtil implements RequestCallback {

    /**
     * Value of Message.what for Alipay results; PayResultHandler handles only this value.
     */
    private static final int PAY_REQUEST_CODE = 1;

    /**
     * Mode string passed unchanged to UPPayAssistEx.startPay.
     */
    private final String unionPayMode = "00";
    private IWXAPI wxApi;

    /**
     * Package-visible so PayResultHandler can toast on it and attach fragments to it.
     */
    BaseActivity activity;
    RechargeReqParam reqParam;
    /**
     * Taken from the UnionPay order response and shown as the order number by showResultFragment;
     * empty until a UnionPay order succeeds.
     */
    private String internalOrderNo = "";

    /**
     * PayResultHandler calls the no-argument Handler constructor, so it binds to the Looper of the
     * thread that builds this RechargeUtil.
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new PayResultHandler(this);

    private RechargeUtil() {

    }

    public RechargeUtil(BaseActivity activity) {
        this();
        // Activity is set before initWxApi, which needs it as the context for the WeChat API.
        this.activity = activity;
        initWxApi();
    }

    /**
     * UnionPay counterpart of the Alipay success path in PayResultHandler: same placeholder
     * container and 50 ms delayed replace, using the saved internalOrderNo.
     */
    private void showResultFragment() {
        final String amount = String.format("%.2f", reqParam.other_monery / 100f);
        final RechargeCallbackFragment fragment;
        AdShowRecord.record(422);
        fragment = RechargeCallbackFragment.newInstanceForOrder("银联支付", reqParam.type, internalOrderNo, amount);

        if (activity.findViewById(R.id.empty_frame_layout) == null) {
            View view = View.inflate(activity, R.layout.empty_framelayout_0_size, null);
            activity.getmContentView().addView(view, 0);
        }
        activity.getmContentView().postDelayed(() -> {
            if (activity != null) { // 页面已退出时不再设置 Fragment
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.empty_frame_layout, fragment).commitAllowingStateLoss();
            }
        }, 50);
    }

    /**
     * 支付宝支付结果码转换为提示文字
     */
    final String getResultMessage(String code) {
        // Unlisted codes are returned unchanged; for example, "8000" yields "8000", and the caller
        // toasts that.
        switch (code) {
            case "9000":
                return "支付成功";
            case "6000":
                return "支付服务正在进行升级操作";
            case "4000":
                return "系统异常";
            case "4001":
                return "数据格式不正确";
            case "4003":
                return "账户被冻结或不允许支付";
            case "4004":
                return "用户已解除绑定";
            case "4005":
                return "绑定失败或没有绑定";
            case "4006":
                return "订单支付失败";
            case "4010":
                return "重新绑定账户";
            case "6001":
                return "支付已取消";
            case "7001":
                return "网页支付失败";
            default:
                return code;
        }
    }

    /**
     * Channel 5 sends request 65 (Alipay) and channel 3 sends 67 (UnionPay). Channel 10 sends 606
     * when auto-renew is 1 and 66 otherwise. Any other channel sends nothing; each response
     * returns to onSuccess or onFailure on this object.
     */
    private void requestPayOrder() {
        if (reqParam.channel_id == 5) {
            activity.executeLoadingCanStop(RequestFactory.create(65, reqParam), this);
        } else if (reqParam.channel_id == 3) {
            activity.executeLoadingCanStop(RequestFactory.create(67, reqParam), this);
        } else if (reqParam.channel_id == 10) {

            // WeChat presence is checked before the request, so no WeChat order is created on a
            // device without it.
            if (wxApi.isWXAppInstalled()) {
                if (reqParam.enable_auto_renew == 1) {
                    activity.executeLoadingCanStop(RequestFactory.create(606, reqParam), this);
                } else {
                    activity.executeLoadingCanStop(RequestFactory.create(66, reqParam), this);
                }
            } else {
                activity.toast("您还没有安装微信，请先安装微信");
            }
        }
    }

    /**
     * Used for the auto-renew response: the server's URL is opened inside WeChat, and the app ID
     * is registered again before sending.
     */
    private void openWechatWebview(String urlStr) {

        String appID = CommonUtils.getMetaValue("WXAPP_ID", activity);
        wxApi.registerApp(appID);

        //通过微信应用打开网页
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = urlStr;
        wxApi.sendReq(req);
    }

    public void initWxApi() {
        // The app ID is read with CommonUtils.getMetaValue under the key WXAPP_ID, the same key
        // used everywhere else in this class.
        wxApi = WXAPIFactory.createWXAPI(activity, CommonUtils.getMetaValue("WXAPP_ID", activity));
        wxApi.registerApp(CommonUtils.getMetaValue("WXAPP_ID", activity)); // 将appId 应用到微信

        // reqParam is created here, so calling initWxApi again discards every field set by an
        // earlier submitRecharge.
        reqParam = new RechargeReqParam();
    }

    public void handlePayActivityResult(int resume, int result, Intent data) {
        if (null != data) {
            // The "pay_result" extra is matched case-insensitively against success, fail and
            // cancel; any other value, or a missing one, produces no feedback.
            String str = data.getExtras().getString("pay_result");
            // On success toastMsg stays empty, so only the result fragment appears, with no toast.
            String toastMsg = "";
            if (str != null) {
                if (str.equalsIgnoreCase("success")) {
                    // 直接获取 银联返回的 支付结果
                    if (activity != null) {
                        showResultFragment();
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    toastMsg = "支付失败";
                } else if (str.equalsIgnoreCase("cancel")) {
                    toastMsg = "支付已取消";
                }

                if (activity != null && !CommonUtils.isEmpty(toastMsg)) {
                    activity.toast(toastMsg);
                }

            }
        }
    }

    public void release() {

    }

    /**
     * 充值
     *
     * @param enable_auto_renew （0 不开启自动续费，1开启自动续费）
     */
    public void submitRecharge(int type, int payCode, int otherMonery, int productId, int orMemberType,
                               int benefitUid, int voucher_id, int ifuseRemainMoney, String remark, int enable_auto_renew) {
        // other_monery is in hundredths; it is divided by 100 wherever it is displayed.
        reqParam.type = type;
        reqParam.channel_id = payCode;
        reqParam.other_monery = otherMonery;
        reqParam.product_id = productId;
        reqParam.or_member_type = orMemberType;

        // A benefitUid of 0 means the payment benefits the logged-in user.
        if (benefitUid == 0) {
            reqParam.benefit_uid = OwnApplicationLike.getUserInfo().user_id;
        } else {
            reqParam.benefit_uid = benefitUid;
        }

        reqParam.voucher_id = voucher_id;
        reqParam.ifuse_remain_money = ifuseRemainMoney;
        reqParam.remark = remark;
        reqParam.enable_auto_renew = enable_auto_renew;

        // requestPayOrder reads the fields set above, so they must all be assigned before it is
        // called.
        requestPayOrder();
    }

    @Override
    public void onFailure(Request2 request2, String failStr) {
        // Network or request failure: the loading dialog started by executeLoadingCanStop is
        // closed and the failure text is shown.
        activity.hideLoadingDialog();
        activity.toast(failStr);
    }

    @Override
    public void onSuccess(Request2 request2, AbsResult entity) {
        // The request code is the one chosen in requestPayOrder, so it identifies which channel's
        // entity getT returns.
        int reqType = request2.getRequestCode();
        if (entity.getR()) {
            switch (reqType) {
                case 65:
                    AlipayEntity alipayEntity = (AlipayEntity) entity.getT();
                    if (null != alipayEntity) {
                        // PayTask.pay blocks until the user finishes, so it runs off the main
                        // thread. Its result reaches PayResultHandler through payHandler, while an
                        // exception is only printed and produces no message.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    PayTask alipay = new PayTask(activity);
                                    boolean isShowLoadingDialog = true;
                                    String result = alipay.pay(alipayEntity.getSign(), isShowLoadingDialog);

                                    Message msg = new Message();
                                    msg.what = PAY_REQUEST_CODE;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    // The dialog is hidden as soon as the thread starts and does not wait for the
                    // Alipay result.
                    activity.hideLoadingDialog();
                    break;
                case 66:
                case 605:
                    WXPayEntity wxPayEntity = (WXPayEntity) entity.getT();
                    if (null != wxPayEntity) {
                        String appID = CommonUtils.getMetaValue("WXAPP_ID", activity);

                        wxApi.registerApp(appID);
                        PayReq payReq = new PayReq();
                        payReq.appId = wxPayEntity.getApp_id();
                        payReq.partnerId = wxPayEntity.getPartner_id();
                        payReq.prepayId = wxPayEntity.getPrepay_id();
                        payReq.nonceStr = wxPayEntity.getNoncestr();
                        // The numeric timestamp is turned into the string the PayReq field needs
                        // by concatenating it with an empty string.
                        payReq.timeStamp = "" + wxPayEntity.getTimestamp();
                        payReq.packageValue = wxPayEntity.getPackage_value();

                        payReq.sign = wxPayEntity.getSign();
                        wxApi.sendReq(payReq);

                        // Title, order number, formatted amount and recharge type are stored in a
                        // static field of WXPayEntryActivity for later use; each new WeChat order
                        // replaces the previous Intent.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "微信支付");
                        bundle.putString("outTradeNo", wxPayEntity.getInternal_no());
                        bundle.putString("totalFee", String.format("%.2f", reqParam.other_monery / 100f));
                        bundle.putInt("rechargeType", reqParam.type);
                        intent.putExtras(bundle);
                        WXPayEntryActivity.wxPaySuccessCallBack = intent;
                    }
                    activity.hideLoadingDialog();
                    break;
                case 606:
                    WXEntrustInfo wxEntrustInfo = (WXEntrustInfo) (entity.getT());
                    if (null != wxEntrustInfo) {
                        String urlStr = wxEntrustInfo.url;
                        openWechatWebview(urlStr);
                    }

                    // The auto-renew path stores the same extras, taking the order number from the
                    // entrust response's internal_order_no.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "微信支付");
                    bundle.putString("outTradeNo", wxEntrustInfo.internal_order_no);
                    bundle.putString("totalFee", String.format("%.2f", reqParam.other_monery / 100f));
                    bundle.putInt("rechargeType", reqParam.type);
                    intent.putExtras(bundle);
                    WXPayEntryActivity.wxPaySuccessCallBack = intent;

                    activity.hideLoadingDialog();
                    break;
                case 67:
                    UnionPayEntity unionPayEntity = (UnionPayEntity) entity.getT();
                    if (null != unionPayEntity) {
                        // A null or empty out order number means there is nothing to pay, so the
                        // user is asked to retry.
                        if (unionPayEntity.getOut_order_no() != null
                                && !"".equals(unionPayEntity.getOut_order_no())) {

                            // Saved before the plug-in starts so that showResultFragment can show
                            // it when the result arrives.
                            internalOrderNo = unionPayEntity.getInternal_order_no();

                            String mode = unionPayMode;
                            // 调起银联支付插件，返回 -1 时提示安装插件
                            int result = UPPayAssistEx.startPay(activity, null, null,
                                    unionPayEntity.getOut_order_no(), mode);
                            if (result == -1) {
                                // The dialog cannot be dismissed by back press or by touching
                                // outside it, so the user must choose install or cancel.
                                final ConfirmDialog confirmDialog = new ConfirmDialog((activity));
                                confirmDialog.setMessage("完成购买需要安装银联支付控件，是否安装？");
                                confirmDialog.setCancelable(false);
                                confirmDialog.setCanceledOnTouchOutside(false);
                                confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UPPayAssistEx.installUPPayPlugin(activity);
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();
                            }

                        } else {
                            activity.toast("请求失败，请重试");
                        }
                    }
                    activity.hideLoadingDialog();
                    break;
                // Any other request code only closes the loading dialog.
                default:
                    activity.hideLoadingDialog();
                    break;
            }
        } else {
            // A response with getR false shows the server's message instead of starting a payment.
            activity.toast(entity.getMsg());
            activity.hideLoadingDialog();
        }
    }

    /**
     * Request body shared by every order request; reqParam holds one instance, which is rewritten
     * on each submission.
     */
    public static class RechargeReqParam implements Serializable {

        public int type;
        public int channel_id;
        /**
         * Amount in hundredths, for example 1990 for 19.90.
         */
        public int other_monery;
        public int product_id;
        public long benefit_uid;
        public int or_member_type;
        public int voucher_id;
        public int ifuse_remain_money;
        public String remark = "";
        public String contract_code;
        public int enable_auto_renew; // 是否自动续费，1：开启
    }
}
