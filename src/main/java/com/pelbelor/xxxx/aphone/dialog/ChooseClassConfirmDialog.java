/*
 * Confirms a request to join a class in one of three forms, chosen from the class info. An empty
 * class is joined directly. A class with a named teacher requires the user to type a matching
 * teacher name. Any other class requires an application message. newInstance decides emptiness and
 * onCreate derives hasTeacher; onCreateDialog picks the matching layout and runs initViews once.
 * The confirm button posts either a ClassActionEvent or a MeUpdateEvent and dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.eventbus.MeUpdateEvent;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import events.ClassActionEvent;

import zhl.common.base.BaseDialogFragment;

import de.greenrobot.event.EventBus;

public class ChooseClassConfirmDialog extends BaseDialogFragment {

	@ViewInject(R.id.btn_cancle)
	Button cancelButton;

	@ViewInject(R.id.btn_go)
	Button confirmButton;

	@ViewInject(R.id.tv_tip1)
	private TextView tipTop;

	@ViewInject(R.id.tv_tip2)
	private TextView tipBottom;

	@ViewInject(R.id.et_msg)
	private EditText messageInput;

	@ViewInject(R.id.iv_close)
	private ImageView closeImage;

	private Dialog dialog;

	private ClassInfoEntity classInfo;

	private boolean isEmptyClass;

	private boolean hasTeacher;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built once, so the layout variant is fixed by the flags read in onCreate.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.dim_dialog);

			// 设置布局
			if (isEmptyClass) {
				dialog.setContentView(R.layout.me_class_choose_confirm_dialog1);
			} else if (hasTeacher) {
				dialog.setContentView(R.layout.me_class_choose_confirm_dialog3);
			} else {
				dialog.setContentView(R.layout.me_class_choose_confirm_dialog2);
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			setListeners();
			initViews();
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classInfo = (ClassInfoEntity) getArguments().getSerializable("argument_0");
		isEmptyClass = getArguments().getBoolean("argument_1");
		// A teacher counts only if the name is non-empty and not "无".
		hasTeacher = !DensityUtil2.isEmpty(classInfo.teacher_name) && !"无".equals(classInfo.teacher_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancle:
				dismiss();
				break;
			case R.id.btn_go:
				// Empty class: posts action 1 with the class id, without checking any input.
				if (isEmptyClass) {
					EventBus.getDefault().post(new ClassActionEvent(1, new Object[]{classInfo.class_id}));
					dismiss();
				} else if (hasTeacher) {
					// The typed text is compared untrimmed with each trimmed list entry, so input
					// with a surrounding space never matches. A null list means no match.
					boolean isMatchTeacher = false;
					if (classInfo.teacher_name_list != null) {
						for (String name : classInfo.teacher_name_list) {
							if (messageInput.getText().toString().equals(name.trim())) {
								isMatchTeacher = true;
								break;
							}
						}
					}

					// The empty check runs after the match loop, so empty input gets the fill-in
					// prompt rather than the wrong-name prompt.
					if (DensityUtil2.isEmpty(messageInput.getText().toString())) {
						showToast("请填写教师名称");
					} else if (!isMatchTeacher) {
						showToast("教师名称不正确，请重新输入");
					} else {
						EventBus.getDefault().post(new ClassActionEvent(1, new Object[]{classInfo.class_id}));
						dismiss();
					}
				} else {
					// No teacher: the message is written into the entity, and the whole entity is
					// posted as UPDATE_CLASS.
					if (DensityUtil2.isEmpty(messageInput.getText().toString())) {
						showToast("请填写你的申请信息");
					} else {
						classInfo.applay_msg = messageInput.getText().toString();
						EventBus.getDefault().post(new MeUpdateEvent(MeUpdateEvent.EventType.UPDATE_CLASS, classInfo));
						dismiss();
					}
				}
				break;
			case R.id.iv_close:
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void setListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		// Resets the message on each call. An empty class gets a generated message, and a class
		// with a teacher keeps it empty.
		classInfo.applay_msg = "";
		StringBuilder sb = new StringBuilder();
		if (isEmptyClass) {
			tipTop.setText("您将申请加入 " + classInfo.class_name);
			tipBottom.setText(Html.fromHtml("<font color='#ffB257'>重要提示：</font>" +
					"请加入您真实所在的班级，若加入班级被同学投诉，我们将会扣除" +
					"5000智慧币作为惩罚！"));
			classInfo.applay_msg = OwnApplicationLike.getUserInfo().real_name + "申请加入班级";
		} else if (!hasTeacher) {
			// Prefills the field with a message built from the user's real name and the class
			// name; the user can edit it before confirming.
			messageInput.setText("");
			messageInput.append(sb.append("我是").append(OwnApplicationLike.getUserInfo().real_name).append("，").append("我申请加入").append(classInfo.class_name).append("。").toString());
		}
	}


	/**
	 * A class is empty only when it has no admin name, zero students and no teacher name (empty or
	 * "无"). For example, student_count 3 is enough to make it not empty.
	 */
	public static ChooseClassConfirmDialog newInstance(ClassInfoEntity classInfo) {
		ChooseClassConfirmDialog dialog = new ChooseClassConfirmDialog();
		boolean isEmpty = (DensityUtil2.isEmpty(classInfo.admin_user_name)
				&& classInfo.student_count == 0 && (DensityUtil2.isEmpty(classInfo.teacher_name)
				|| "无".equals(classInfo.teacher_name)));
		Bundle bundle = new Bundle();
		bundle.putSerializable("argument_0", classInfo);
		bundle.putBoolean("argument_1", isEmpty);
		dialog.setArguments(bundle);
		return dialog;
	}

}
