/*
 * Changes the logged-in user's phone number through an SMS code. Tapping the resend button
 * validates the typed number and sends request 3; when that succeeds, a 60-second countdown
 * starts. Tapping next sends request 4 with the new number, the account's current number and the
 * code. When request 4 succeeds, request 21 follows, then the stored user and an event are updated
 * and the screen closes. The userEntity field carries the number from the send step into the later
 * requests, so a code must be requested before next can proceed.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.eventbus.MeUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

public class MeUpdateTelActivity extends BaseStatisticsActivity implements RequestCallback {
	@ViewInject(R.id.tv_back) private TextView backView;
	@ViewInject(R.id.ll_first_step) private LinearLayout firstStepLayout;
	@ViewInject(R.id.et_phone) private EditText phoneEdit;
	@ViewInject(R.id.et_vcode) private EditText codeEdit;
	@ViewInject(R.id.btn_resend) private Button resendButton;
	@ViewInject(R.id.btn_next) private Button nextButton;

	private UserEntity userEntity;
	private int countdown;
	/**
	 * Volatile because the countdown thread reads it while the UI thread or the thread itself
	 * clears it.
	 */
	private volatile boolean countingDown;
	private Thread countdownThread;

	public static void start(Context context) {
		Intent starter = new Intent(context, MeUpdateTelActivity.class);
		// The NEW_TASK flag is added for any context that is not a BaseActivity.
		if (!(context instanceof BaseActivity)) {
			starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(starter);

	}

	// Disables the resend button for 60 seconds, updating its label every second
	private void startCountdown(){
		// Worked example: the label starts at 60s, each one-second tick lowers it to 59s, 58s and
		// so on, and on the 60th tick countdown hits 0 and the button is re-enabled.
		countdown = 60;
		countingDown = true;
		resendButton.setEnabled(false);
		resendButton.setText("重新发送("+countdown+"s)");
		// The handler is created on the thread calling startCountdown, so the label updates run on
		// that thread's looper.
		final Handler handler = new Handler();
		countdownThread = new Thread(){
			@Override
			public void run() {
				while(countingDown){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked again after sleeping so that clearing the flag in onDestroy stops
					// the loop without posting another update.
					if(!countingDown){
						break;
					}
					countdown -= 1;
					if(countdown > 0){
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(resendButton != null){
									resendButton.setText("重新发送("+countdown+"s)");
								}
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(resendButton != null){
									resendButton.setEnabled(true);
									resendButton.setText("重新发送");
								}
							}
						});
						// Clearing the flag here ends the while loop after the final post.
						countingDown = false;
					}
				}
			}
		};
		countdownThread.start();
	}

	@Override
	public void initComponentEvent() {
		backView.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue() {
		// Starts with no phone set, so next refuses to proceed until a code has been requested.
		userEntity = new UserEntity();
		firstStepLayout.setVisibility(View.VISIBLE);
		resendButton.setText("发送验证码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_resend:
				String phone = phoneEdit.getText().toString();
				if (phone.length() > 0) {
					if (CommonUtils.isMobileNumber(phone)) {
						// The entity is rebuilt on every send, so later steps use the number the
						// code was sent to, not whatever the field holds afterwards.
						userEntity = new UserEntity();
						userEntity.phone = phone;
						userEntity.requestType = 3;
						executeLoadingCanStop(RequestFactory.create(3, userEntity), this);
					} else {
						CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
						return;
					}
				} else {
					CommonUtils.showToast(this, R.string.phonenum_empty_toast);
					return;
				}
				break;
			case R.id.btn_next:
				// userEntity.phone is set only by the send branch above.
				if(CommonUtils.isEmpty(userEntity.phone)){
					if(!CommonUtils.isEmpty(phoneEdit.getText().toString())){
						toast("请点击发送验证码");
					}else{
						toast("请输入手机号码，然后点击发送验证码");
					}
				}else{
					String code = codeEdit.getText().toString();
					if (code.length() > 0) {
						// The dialog stays up through request 4 and the chained request 21, and is
						// hidden on failure or when 21 completes.
						showLoadingDialog();
						execute(RequestFactory.create(4, userEntity.phone, OwnApplicationLike.getUserInfo().phone, code, Integer.valueOf(3)), this);
					} else {
						toast(R.string.identifying_code_empty_toast);
						return;
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_update_phone_activity);
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void onDestroy() {
		// The flag is cleared before the interrupt so the woken thread sees it and exits.
		countingDown = false;
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onFailure(Request2 request, String errMsg) {
		hideLoadingDialog();
		toast(errMsg);
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		// Every result is cast to ReaderResult, for all three request codes.
		ReaderResult rst = (ReaderResult) result;
		if (rst.getR()) {
			// 3: verification code sent, 4: code checked, 21: phone number changed
			switch (request.getRequestCode()) {
				case 3:
					hideLoadingDialog();
					toast("验证码请求成功，请注意查收短信");
					startCountdown();
					codeEdit.requestFocus();
					break;
				case 4:
					MessageValidateEntity validateEntity = (MessageValidateEntity) rst.getT();
					// The code returned by validation, not the typed one, is passed on to request
					// 21.
					userEntity.code = validateEntity.code;
					userEntity.user_id = validateEntity.uid;
					execute(RequestFactory.create(21, userEntity.phone, validateEntity.code), this);
					break;
				case 21:
					hideLoadingDialog();
					CommonUtils.showToast(this, R.string.me_update_phone_success);

					// The new number is written into the session user and handed back to loginUser
					// so the rest of the app sees it.
					UserEntity u = OwnApplicationLike.getUserInfo();
					u.phone = userEntity.phone;
					OwnApplicationLike.loginUser(u);

					EventBus.getDefault().post(new MeUpdateEvent(MeUpdateEvent.EventType.UPDATE_PHONE_SUCCESS));
					finish();
					break;
			}
		} else {
			// A negative result from any step shows the server's message and ends the chain there.
			toast(rst.getMsg());
			hideLoadingDialog();
		}
	}
}
