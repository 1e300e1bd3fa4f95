/*
 * Runs the screen where a user pays for a product, either buying a membership, upgrading one or
 * charging money, and the "TYPE" intent extra picks which. It loads the payment channels with
 * request 64 into the list, and the buy button then orders through Alipay (65), UnionPay (67) or
 * WeChat (66), or pays from the balance alone (69). Results come back through onSuccess and
 * onFailure, then per channel through a Handler (Alipay), onActivityResult (UnionPay) or a static
 * intent left on WXPayEntryActivity (WeChat). The fields payAmount, payType, selectedChannel and
 * rechargeType are set by the refresh methods and clicks and read when the order is built, and a
 * CHARGE_SUCCESS event ends the screen.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.haijiaoxx.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.data.UserInfoSync;
import com.pelbelor.xxxx.aphone.entity.AlipayEntity;
import com.pelbelor.xxxx.aphone.entity.ChannelEntity;
import com.pelbelor.xxxx.aphone.entity.ProductMemberEntity;
import com.pelbelor.xxxx.aphone.entity.PurchaseMemberResult;
import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;
import com.pelbelor.xxxx.aphone.eventbus.RechargeEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.SwitchView;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollListView;
import com.pelbelor.fresco.utils.ImageUriUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

/**
 * 功能：买会员
 */
public class RechargeChannelActivity extends BaseStatisticsActivity implements RequestCallback
{
	/**
	 * Backs ChannelAdapter. It is set to an empty list in initComponentValue before request 64 is
	 * sent, and replaced by that request's result, or by a new empty list when the result is null.
	 */
	private List<ChannelEntity> channels = null;
	private ChannelAdapter adapter;
	/**
	 * Stays null until ChannelAdapter.getView first binds a row, which then defaults it to the
	 * first channel; the buy button reads it without a null check.
	 */
	private ChannelEntity selectedChannel;
	private ProductMemberEntity product;
	/**
	 * Set in onClick just before the order request; it becomes 6 in place of the channel's own
	 * value whenever the balance switch is on and the balance is above zero.
	 */
	private int payType;//1：支付宝、2：微信、3：银联、5：仅用余额、6：余额搭配其它渠道
	/**
	 * In the same hundredth units as product.price, since the views divide both by 100 for
	 * display; 0 means the balance covers the whole price and the balance-only path is taken.
	 */
	private int payAmount;//支付金额
	/**
	 * Read from the "TYPE" extra; 5 uses refreshMemberView, and every other value, including 6,
	 * uses refreshChargeView.
	 */
	private int rechargeType = 5;//5：买会员、6：升级会员

	/**
	 * Passed as the mode argument of UPPayAssistEx.startPay.
	 */
	private final String unionPayMode = "00"; // 银联交易模式
	/**
	 * Filled from the internal order number when request 67 succeeds, and read later by
	 * openUnionPayCallback when the UnionPay result comes back.
	 */
	private String unionPayOrderNo = "";

	@ViewInject(R.id.tv_back)
	private TextView backText;
	@ViewInject(R.id.tv_title)
	private TextView titleText;

	// 余额支付
	@ViewInject(R.id.view_switch)
	private SwitchView switchView;

	@ViewInject(R.id.tv_account)
	private TextView accountText;//当前账号

	// 买会员信息
	@ViewInject(R.id.ll_buy_member_info)
	private View buyMemberInfoView;
	@ViewInject(R.id.tv_name_tip)
	private TextView nameTipText;
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.ll_time)
	private LinearLayout timeLayout;
	@ViewInject(R.id.tv_time)
	private TextView timeText;
	@ViewInject(R.id.ll_time_cutline)
	private View timeCutline;
	@ViewInject(R.id.ll_extra_time)
	private View extraTimeLayout;
	@ViewInject(R.id.tv_extra_time)
	private TextView extraTimeText;
	@ViewInject(R.id.ll_extra_time_cutline)
	private View extraTimeCutline;

	// 用户当前余额
	@ViewInject(R.id.ll_my_money_info)
	private View myMoneyInfoView;
	@ViewInject(R.id.tv_my_money)
	private TextView myMoneyText;//可用金额

	// 支付方式
	@ViewInject(R.id.tv_money_tip)
	private TextView moneyTipText;//支付提示
	@ViewInject(R.id.tv_pay_money)
	private TextView payMoneyText;//应付金额
	@ViewInject(R.id.list_view)
	private MyScrollListView listView;

	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;

	// 底部
	@ViewInject(R.id.btn_go_buy)
	private Button buyButton;


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_go_buy:
				// payAmount is 0 only when refreshMemberView found the balance covering the price,
				// or the product price is 0; no channel is needed then, so confirmBuyMember asks
				// first and sends request 69.
				if (payAmount == 0)
				{
					payType = 5;
					confirmBuyMember(true);
					return;
				}

				// useBalance only changes payType to 6; the amount sent is payAmount, which
				// refreshMemberView has already reduced by the balance.
				boolean useBalance = (switchView.isOpened() && OwnApplicationLike.getUserInfo().memberInfo.remain_money > 0);
				// Channel types 1, 3 and 8 map to Alipay, UnionPay and WeChat; a channel of any
				// other type makes the button do nothing.
				if (selectedChannel.getType() == 1)// 支付宝
				{
					payType = (useBalance) ? 6 : 1;
					executeLoadingCanStop(RequestFactory.create(65, orderParam()), this);
				}
				else if (selectedChannel.getType() == 3) //银联
				{
					payType = (useBalance) ? 6 : 3;
					executeLoadingCanStop(RequestFactory.create(67, orderParam()), this);
				}
				else if (selectedChannel.getType() == 8)// 微信
				{
					payType = (useBalance) ? 6 : 2;
					// payType is already set here, but no order is created unless the WeChat app
					// is present.
					if (!wxApi.isWXAppInstalled())
					{
						toast("您还没有安装微信，请先安装微信");
						return;
					}
					executeLoadingCanStop(RequestFactory.create(66, orderParam()), this);
				}
				break;
		}
	}

	/**
	 * other_monery carries the part left to pay through the channel, e.g. price 3000 with balance
	 * 1250 and the switch on gives 1800.
	 */
	private RechargeUtil.RechargeReqParam orderParam()
	{
		RechargeUtil.RechargeReqParam param = new RechargeUtil.RechargeReqParam();
		param.type = rechargeType;
		param.channel_id = selectedChannel.getId();
		param.product_id = product.id;
		param.other_monery = payAmount;
		return param;
	}

	/**
	 * With true, request 69 goes out only after the user confirms the dialog, with a stoppable
	 * loading view; with false it is sent at once. In this class it is only called with true.
	 */
	private void confirmBuyMember(boolean useBalance)
	{
		if (useBalance)
		{
			final ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setMessage("确定要使用余额开通会员吗？");
			dialog.setCancelable(false);
			dialog.setPositiveButton("开通", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					executeLoadingCanStop(RequestFactory.create(69, product.id, payType), RechargeChannelActivity.this);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else
		{
			execute(RequestFactory.create(69, product.id, payType), this);
		}
	}

	private void refreshMemberView()
	{
		accountText.setText("当前账号：" + OwnApplicationLike.getUserInfo().phone);

		// 买会员信息
		nameText.setText(product.name);
		// Integer division drops the fraction, so a price of 2990 shows as "29元".
		String pay_money = String.format("%d元", product.price / 100);
		payMoneyText.setText(pay_money);
		timeText.setText(product.month + "个月");
		// The discount is the full monthly price times the months minus the product price, e.g.
		// 1000 per month for 3 months at price 2500 shows "优惠5元".
		int origin_price = product.every_month_price * product.month;
		if (origin_price == product.price)
		{
			extraTimeText.setText("无");
		}
		else
		{
			int youhui = (origin_price - product.price) / 100;
			extraTimeText.setText("优惠" + youhui + "元");
		}

		// 支付方式
		payAmount = product.price;
		moneyTipText.setText("需要支付" + pay_money + "，请选择支付方式");

		// 我的余额
		myMoneyText.setText("（可用余额：" + OwnApplicationLike.getUserInfo().memberInfo.remain_money / 100 + "元）");
		buyButton.setText("立即付款：" + pay_money);

		if (switchView.isOpened())
		{
			int remain_money = OwnApplicationLike.getUserInfo().memberInfo.remain_money;
			// The balance covers everything: the channel list is hidden and payAmount becomes 0,
			// which sends onClick down the balance-only path.
			if (remain_money >= product.price)
			{
				moneyTipText.setText("使用余额支付");
				listView.setVisibility(View.INVISIBLE);
				payAmount = 0;

				buyButton.setText("立即开通");
			}
			else
			{
				// Both values are cut to whole units before subtracting, e.g. price 2990 and
				// balance 1250 give 29 − 12 = 17, so payAmount is 1700.
				int product_price = product.price / 100;
				remain_money = remain_money / 100;
				pay_money = String.format("%d元", product_price - remain_money);
				moneyTipText.setText("需要支付" + pay_money + "，请选择支付方式");
				payAmount = (product.price / 100 - remain_money) * 100;

				buyButton.setText("立即付款：" + pay_money);
			}
		}
		else
		{
			// Brings the list back after the balance-only branch hid it.
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the price with two decimals and hides the balance and discount rows, so payAmount
	 * stays the full price whatever the switch state.
	 */
	private void refreshChargeView()
	{
		String title = getIntent().getStringExtra("TITLE");
		if (CommonUtils.isEmpty(title))
		{
			titleText.setText("支付");
		}
		else
		{
			titleText.setText(title);
		}
		accountText.setText("当前账号：" + OwnApplicationLike.getUserInfo().phone);

		// 买会员信息
		nameText.setText(product.name);
		String pay_money = String.format("%.2f元", product.price / 100f);
		payMoneyText.setText(pay_money);
		timeText.setText(product.month + "个月");

		// A product with 0 months hides both the account line and the membership block.
		if (product.month == 0)
		{
			accountText.setVisibility(View.GONE);
			buyMemberInfoView.setVisibility(View.GONE);
		}

		// 隐藏余额信息
		myMoneyInfoView.setVisibility(View.GONE);
		// 隐藏优惠信息
		extraTimeLayout.setVisibility(View.GONE);
		extraTimeCutline.setVisibility(View.GONE);

		// 支付方式
		payAmount = product.price;
		moneyTipText.setText("需要支付" + pay_money + "，请选择支付方式");
		buyButton.setText("立即付款：" + pay_money);
	}

	/**
	 * TYPE 5 selects the membership layout and the "开通会员成功" message in onEventMainThread.
	 */
	public static void startBuyMember(Context context, ProductMemberEntity product)
	{
		Intent intent = new Intent(context, RechargeChannelActivity.class);
		intent.putExtra("ProductMemberEntity", product);
		intent.putExtra("TYPE", 5);
		context.startActivity(intent);
	}

	/**
	 * The TYPE comes from product.member_type, so the mode follows the product rather than being
	 * fixed.
	 */
	public static void startChargeMoney(Context context, String title, ProductMemberEntity product)
	{
		Intent intent = new Intent(context, RechargeChannelActivity.class);
		intent.putExtra("ProductMemberEntity", product);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", product.member_type);
		context.startActivity(intent);
	}

	/**
	 * TYPE 6 is shown with refreshChargeView, but on CHARGE_SUCCESS it also posts
	 * UPDATE_MEMBER_SUCCESS.
	 */
	public static void startUpdateMember(Context context, String title, ProductMemberEntity product)
	{
		Intent intent = new Intent(context, RechargeChannelActivity.class);
		intent.putExtra("ProductMemberEntity", product);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", 6);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_recharge_channel_activity);
		// Must come before the init calls, which use the injected views.
		ViewUtils.inject(this);

		// Registered before any request starts, so a CHARGE_SUCCESS posted during payment reaches
		// this screen; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * greenrobot EventBus calls this on the main thread because of its method name. Only
	 * CHARGE_SUCCESS is handled: types 5 and 6 show a toast, 6 and every other type post a
	 * follow-up event, and all of them finish the screen.
	 */
	public void onEventMainThread(RechargeEvent event)
	{
		switch (event.type)
		{
			case CHARGE_SUCCESS:
				if (rechargeType == 5)
				{
					toast("开通会员成功！");
					finish();
				}
				else if (rechargeType == 6)
				{
					toast("会员升级成功！");
					EventBus.getDefault().post(new RechargeEvent(RechargeEvent.EventType.UPDATE_MEMBER_SUCCESS));
					finish();
				}
				else
				{
					EventBus.getDefault().post(new RechargeEvent(RechargeEvent.EventType.CHARGE_USER_MONEY));
					finish();
				}
				break;
		}
	}

	@Override
	public void initComponentEvent()
	{
		backText.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		// Each handler sets the open state before refreshing, because both refresh methods read
		// switchView.isOpened().
		switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener()
		{
			@Override
			public void toggleToOn(View v)
			{
				switchView.setOpened(true);
				if (rechargeType == 5)
					refreshMemberView();
				else
					refreshChargeView();
			}

			@Override
			public void toggleToOff(View v)
			{
				switchView.setOpened(false);
				if (rechargeType == 5)
					refreshMemberView();
				else
					refreshChargeView();
			}
		});
	}

	/**
	 * 微信支付
	 */
	private IWXAPI wxApi;

	@Override
	public void initComponentValue()
	{
		wxApi = WXAPIFactory.createWXAPI(this, CommonUtils.getMetaValue("WXAPP_ID", this));
		wxApi.registerApp(CommonUtils.getMetaValue("WXAPP_ID", this));

		// rechargeType and product must be read before the refresh methods that use them.
		rechargeType = getIntent().getIntExtra("TYPE", 5);
		product = (ProductMemberEntity) getIntent().getSerializableExtra("ProductMemberEntity");
		if (rechargeType == 5)
			refreshMemberView();
		else
			refreshChargeView();

		// Retry always reloads the channel list (64), even when the error shown came from a failed
		// order request.
		loadingView.setRetryListener(new RequestLoadingView.RetryListener()
		{
			@Override
			public void retry()
			{
				loadingView.showLoading();
				execute(RequestFactory.create(64), RechargeChannelActivity.this);
			}
		});

		channels = new ArrayList<ChannelEntity>();
		adapter = new ChannelAdapter();
		listView.setAdapter(adapter);

		loadingView.showLoading();
		execute(RequestFactory.create(64), this);
	}

	/**
	 * 银联支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored with no message.
		if (null == data)
		{
			return;
		}

		String msg = "";
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success"))
		{
			if (data.hasExtra("result_data"))
			{
				String result = data.getExtras().getString("result_data");
				try
				{
					// 返回数据需包含签名和数据字段
					JSONObject resultJson = new JSONObject(result);
					resultJson.getString("sign");
					resultJson.getString("data");
					msg = "";

					openUnionPayCallback();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					msg = "支付失败！";
				}
			}
			else
			{
				openUnionPayCallback();
			}
		}
		else if (str.equalsIgnoreCase("fail"))
		{
			msg = "支付失败！";
		}
		else if (str.equalsIgnoreCase("cancel"))
		{
			msg = "用户取消了支付";
		}

		// The success path leaves msg empty, so no toast appears and only the callback screen
		// opens.
		if (!CommonUtils.isEmpty(msg))
			CommonUtils.showToast(RechargeChannelActivity.this, msg);
	}

	private void openUnionPayCallback()
	{
		// The amount is shown with two decimals, e.g. payAmount 1700 gives "17.00".
		RechargeCallbackActivity.start(RechargeChannelActivity.this, "银联支付", rechargeType, unionPayOrderNo, String.format("%.2f", payAmount / 100f));
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result)
	{
		int requestId = request.getRequestCode();
		// getR() false sends the error to a toast for request 69 and to loadingView for every
		// other request.
		if (result.getR())
		{
			switch (requestId)
			{
				case 64: // 会员支付渠道
					channels = (List<ChannelEntity>) result.getT();
					if (channels == null)
						channels = new ArrayList<ChannelEntity>();

					// An empty list makes showData show the "已下架" text.
					loadingView.showData(channels, "会员充值渠道已下架");
					adapter.notifyDataSetChanged();
					break;
				case 65:
					// 支付宝
					final AlipayEntity entity = (AlipayEntity) result.getT();
					if (entity != null)
					{
						// PayTask.pay waits for the Alipay flow, so it runs off the main thread
						// and hands its result to handler; an exception there is only printed, and
						// then no result arrives.
						Thread payThread = new Thread()
						{
							public void run()
							{
								try
								{
									PayTask alipay = new PayTask(RechargeChannelActivity.this);
									String rsp = alipay.pay(entity.getSign(), true);
									Message msg = new Message();
									msg.what = MSG_PAY_RESULT;
									msg.obj = rsp;
									handler.sendMessage(msg);
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
								}
							}
						};
						payThread.start();
					}
					break;
				case 66: // 微信支付
					final WXPayEntity wxPayEntity = (WXPayEntity) result.getT();
					if (wxPayEntity != null)
					{
						// The app is registered again before sending, using the same app id as in
						// initComponentValue.
						wxApi.registerApp(CommonUtils.getMetaValue("WXAPP_ID", this));

						PayReq payReq = new PayReq();
						payReq.appId = wxPayEntity.getApp_id();
						payReq.partnerId = wxPayEntity.getPartner_id();
						payReq.prepayId = wxPayEntity.getPrepay_id();
						payReq.nonceStr = wxPayEntity.getNoncestr();
						payReq.timeStamp = wxPayEntity.getTimestamp() + "";
						payReq.packageValue = wxPayEntity.getPackage_value();
						payReq.sign = wxPayEntity.getSign();
						wxApi.sendReq(payReq);

						// Holds the title, internal order number, two-decimal amount and
						// rechargeType; it is stored in WXPayEntryActivity's static field rather
						// than started here.
						Intent wxPaySuccessCallBack = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("TITLE", "微信支付");
						bundle.putString("outTradeNo", wxPayEntity.getInternal_no());
						bundle.putString("totalFee", String.format("%.2f", payAmount / 100f));
						bundle.putInt("rechargeType", rechargeType);
						wxPaySuccessCallBack.putExtras(bundle);

						WXPayEntryActivity.wxPaySuccessCallBack = wxPaySuccessCallBack;
					}
					break;
				case 67: // 银联
					UnionPayEntity entity2 = (UnionPayEntity) result.getT();
					if (entity2 != null)
					{
						// An empty or null outside order number stops the payment with a retry
						// message.
						if (entity2.getOut_order_no() == null || "".equals(entity2.getOut_order_no()))
						{
							toast("请求失败，请重试");
						}
						else
						{
							// Saved before startPay because the UnionPay result later reaches
							// onActivityResult, which needs this number.
							unionPayOrderNo = entity2.getInternal_order_no();
							UPPayAssistEx.startPay(RechargeChannelActivity.this, null, null, entity2.getOut_order_no(), unionPayMode);
						}
					}
					break;
				case 69: // 使用余额开通会员
					PurchaseMemberResult purchaseMemberResult = (PurchaseMemberResult) result.getT();
					// Only result 1 counts as success; then BUY_MEMBER_SUCCESS is posted, user
					// info reloaded and the screen finished. The toasts use the application
					// context so they still show after finish.
					if (purchaseMemberResult.result == 1)
					{
						EventBus.getDefault().post(new RechargeEvent(RechargeEvent.EventType.BUY_MEMBER_SUCCESS));

						CommonUtils.showToast(OauthApplicationLike.getOauthApplicationContext(), "开通会员成功");
						UserInfoSync.loadUserInfo();
						finish();
					}
					else
					{
						CommonUtils.showToast(OauthApplicationLike.getOauthApplicationContext(), "开通会员失败，请重试");
					}
					break;
			}
			hideLoadingDialog();
		}
		else
		{
			hideLoadingDialog();
			if (request.getRequestCode() == 69)
				toast(result.getMsg());
			else
				loadingView.showError(result.getMsg());
		}
	}

	@Override
	public void onFailure(Request2 request, String error_message)
	{
		// Request 69 failures go to a toast; every other failure turns the loading view into the
		// channel-unavailable error.
		hideLoadingDialog();
		if (request.getRequestCode() == 69)
			toast(error_message);
		else
			loadingView.showError("该渠道暂时不可用，请选择其它渠道");
	}

	private static final int MSG_PAY_RESULT = 1;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * Alipay result is handled on that thread.
	 */
	Handler handler = new Handler()
	{
		@SuppressWarnings("unused")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_PAY_RESULT:
					String backMsg = "";
					// A null result from the pay thread gives a plain failure toast and nothing
					// more.
					if (msg.obj == null && RechargeChannelActivity.this != null)
					{
						CommonUtils.showToast(RechargeChannelActivity.this, "支付失败！");
						return;
					}

					AlipayResult payResult = new AlipayResult((String) msg.obj);
					// getResult must run before the getters below, which read what it parsed.
					payResult.getResult();// 解析支付结果
					String[] resultInfos = payResult.getResultStatus();

					backMsg = payResult.getMemo();
					if (RechargeChannelActivity.this != null)
					{
						// The memo is shown when present; otherwise the second entry of the status
						// array is shown.
						if (backMsg == null || "".equals(backMsg))
							CommonUtils.showToast(RechargeChannelActivity.this, resultInfos[1]);
						else
							CommonUtils.showToast(RechargeChannelActivity.this, backMsg);

						// Only the status string "9000" opens the callback screen with the trade
						// number and the two-decimal amount.
						if ("9000".equals(resultInfos[0]))
						{
							String outTradeNo = payResult.getOutTradeNo();
							String totalFee = String.format("%.2f", payAmount / 100f);
							RechargeCallbackActivity.start(RechargeChannelActivity.this, "支付宝支付", rechargeType, outTradeNo, totalFee);
						}
					}
					break;
				default:
			}
		}
	};

	/**
	 * Reads the outer channels and selectedChannel directly, so both must be set before the list
	 * draws.
	 */
	public class ChannelAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return channels.size();
		}

		@Override
		public ChannelEntity getItem(int i)
		{
			return channels.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup)
		{
			ChannelViewHolder holder = null;
			final ChannelEntity channel;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.me_recharge_channel_activity_item, viewGroup, false);
				holder = new ChannelViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChannelViewHolder) convertView.getTag();
			}
			channel = getItem(i);

			holder.logoImage.setImageURI(ImageUriUtils.getUri(channel.getLogo()));
			holder.nameText.setText(channel.getName());

			// Defaults the choice to the first channel, so the buy button has a channel once the
			// list has drawn a row.
			if (selectedChannel == null)
				selectedChannel = getItem(0);
			// Channels are matched by id, not by reference, so a reloaded list keeps the same
			// selection.
			if (selectedChannel.getId() == channel.getId())
			{
				holder.checkBox.setChecked(true);
			}
			else
			{
				holder.checkBox.setChecked(false);
			}

			// The radio button and the whole row both select the channel; notifyDataSetChanged
			// redraws every row so only one stays checked.
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectedChannel = channel;
					adapter.notifyDataSetChanged();
				}
			});

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectedChannel = channel;
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Filled by ViewUtils.inject in getView and kept as the row's tag for reuse.
		 */
		public class ChannelViewHolder
		{
			@ViewInject(R.id.iv_log)
			SimpleDraweeView logoImage;
			@ViewInject(R.id.tv_channel_name)
			TextView nameText;
			@ViewInject(R.id.radio_btn)
			RadioButton checkBox;
		}
	}
}
