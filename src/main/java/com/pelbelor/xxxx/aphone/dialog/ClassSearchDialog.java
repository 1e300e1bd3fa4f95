/*
 * Shows a bottom dialog with a search field for a class number or a teacher's phone number. A
 * search that passes the length check is posted as ClassActionEvent 0, and the dialog closes.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.dialog.DialogLayoutHelper;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;

import de.greenrobot.event.EventBus;

import events.ClassActionEvent;

public class ClassSearchDialog extends BaseBottomDialogFragment implements View.OnClickListener {

	private EditText searchInput;
	private FrameLayout topLayout;

	public static ClassSearchDialog newInstance() {
		ClassSearchDialog dialog = new ClassSearchDialog();
		return dialog;
	}

	@Override
	public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
		holder.getView(R.id.btn_search).setOnClickListener(this);
		searchInput = (EditText) holder.getView(R.id.et_search);
		// Focuses the field so that the soft keyboard opened in onStart types into it.
		searchInput.requestFocus();
		topLayout = (FrameLayout) holder.getView(R.id.fl_top);
		DialogLayoutHelper.setupTop(topLayout,ClassSearchDialog.this);
	}

	@Override
	public int intLayoutId() {
		return R.layout.dialog_class_search;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate, before the dialog is created.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.inputDialog);
	}

	@Override
	public void onStart() {
		// The keyboard is requested before super.onStart shows the dialog.
		setSoftInputVisible(true);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Only the search button is handled; any other view is ignored.
		if(v.getId() != R.id.btn_search){
			return ;
		}
		String searchStr = searchInput.getText().toString().trim();
		if(TextUtils.isEmpty(searchStr)){
			showToast("请输入内容");
		}else if(searchStr.length() != 8 && searchStr.length() != 11){
			showToast("您输入的班号或老师的手机号有误");
		}else{
			EventBus.getDefault().post(new ClassActionEvent(0, searchStr));
			dismiss();
		}
	}
}
