/*
 * Lets the user pick a birthday, shows the age and constellation derived from it, and saves it to
 * the server with request code 15. The UserEntity arrives as an Intent extra from start().
 * initComponentValue reads it and builds the date picker. Picker selections change only that local
 * entity and the labels until the next button sends the birthday. A successful reply installs the
 * entity as the logged-in user, posts a MeUpdateEvent and closes the screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.pickerview.view.TimePickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.eventbus.MeUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.DatePickerFactory;
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

import de.greenrobot.event.EventBus;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

@Deprecated
public class SetBirthdayActivity extends BaseActivity implements RequestCallback
{
	@ViewInject(R.id.tv_back)
	TextView backView;
	@ViewInject(R.id.tv_age)
	TextView ageView;
	@ViewInject(R.id.tv_constellation)
	TextView constellationView;
	@ViewInject(R.id.btn_next)
	Button nextButton;

	public static final String KEY_TYPE = "KEY_TYPE";
	public static final String KEY_ENTITY = "KEY_ENTITY";

	private TimePickerView pickerView;

	private UserEntity entity;

	/**
	 * Seeds the picker with the stored birthday. It relies on initComponentValue having loaded
	 * entity and created pickerView.
	 */
	private void showBirthdayPicker()
	{
		Calendar calendar = Calendar.getInstance();
		// The 1000L keeps the product in long. For example, 946684800 seconds times 1000 would
		// overflow int.
		calendar.setTimeInMillis(entity.birthday * 1000L);
		pickerView.setDate(calendar);
		pickerView.show();
	}

	/**
	 * The entity travels as a Serializable extra under KEY_ENTITY, which initComponentValue reads
	 * back with getSerializableExtra.
	 */
	public static void start(Context context , UserEntity entity)
	{
		Intent intent = new Intent(context,SetBirthdayActivity.class);
		intent.putExtra(KEY_ENTITY,entity);
		context.startActivity(intent);
	}
	@Override
	public void initComponentEvent()
	{
		ageView.setOnClickListener(this);
		constellationView.setOnClickListener(this);
		backView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue()
	{
		entity = (UserEntity) getIntent().getSerializableExtra(KEY_ENTITY);
		// Without an entity, the age, constellation and next views are disabled so none of them
		// can reach the null entity or the unbuilt picker. Back still works.
		if (null == entity){
			toast("数据有误请重试");
			ageView.setEnabled(false);
			constellationView.setEnabled(false);
			nextButton.setEnabled(false);
			return;
		}

		// A negative timestamp is clamped to 0 before age and constellation are derived from it.
		if (entity.birthday < 0){
			entity.birthday = 0;
		}
		entity.age = AppVersionUtils.getAge(entity.birthday);
		ageView.setText(entity.age + " 岁");
		entity.constellation = AppVersionUtils.getConstellation(entity.birthday);
		constellationView.setText(entity.constellation);

		nextButton.setText(getString(R.string.finish));

		// The listener converts the picked date to seconds, rejects dates later than now, then
		// refreshes the birthday, birthday_str, age and constellation fields and their labels.
		pickerView = DatePickerFactory.create(this, DateFormatUtil.getDateRange(), new OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date, View v) {
				// For example, 946684800000 ms becomes 946684800 s, which fits the int cast below.
				long selectTime = date.getTime() / 1000;
				if (selectTime > System.currentTimeMillis() / 1000)
				{
					toast("请选择有效时间");
					return;
				}
				entity.birthday = (int) selectTime;
				entity.birthday_str = CommonUtils.formatDate(entity.birthday * 1000L, "yyyy-MM-dd");
				entity.age = AppVersionUtils.getAge(entity.birthday);
				ageView.setText(entity.age + " 岁");
				entity.constellation = AppVersionUtils.getConstellation(entity.birthday);
				constellationView.setText(entity.constellation);
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.tv_back:
				this.finish();
				break;
			// The birthday is sent as a decimal string of seconds. The entity is committed as the
			// logged-in user only when the server accepts it.
			case R.id.btn_next:
				// 15: request code for saving the birthday
				Request2 request = RequestFactory.create(15, "birthday", String.valueOf(entity.birthday), "");
				executeLoadingCanStop(request, this);
				break;
			case R.id.tv_age:
				showBirthdayPicker();
				break;
			case R.id.tv_constellation:
				toast("选择完日期，星座就会自动生成哦");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_birthday);
		// The @ViewInject fields are filled here, so this must come after setContentView and
		// before either init method touches the views.
		ViewUtils.inject(this);
		initComponentValue();
		initComponentEvent();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onFailure(Request2 request, String errtip)
	{
		hideLoadingDialog();
		toast(errtip);
	}

	@Override
	public void onSuccess(Request2 request, AbsResult data)
	{
		hideLoadingDialog();
		// When getR() is false the server message is shown and the screen stays open for another
		// try.
		if (data.getR())
		{
			switch (request.getRequestCode())
			{
				case 15:
					// The edited entity replaces the logged-in user, and the event lets
					// subscribers refresh their birthday display.
					OwnApplicationLike.loginUser(entity);
					EventBus.getDefault().post(new MeUpdateEvent(MeUpdateEvent.EventType.UPDATE_BIRTHDAY));
					finish();
					break;
			}
		}else{
			toast(data.getMsg());
		}
	}
}
