/*
 * Shows a full-screen result dialog with the gold earned, and reports back or share taps to an
 * optional ResultListener. newInstance stores the gold in the arguments, and bindView sizes the
 * window, wires both buttons and shows the value through showGold.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;

import com.pelbelor.xxxx.aphone.util.DensityUtil2;

public class BookFollowReadResultDialog extends BaseFragmentDialog implements View.OnClickListener {

	private int gold = 0;
	private TextView goldText;
	private LinearLayout goldLayout;
	public ResultListener listener;

	public static BookFollowReadResultDialog newInstance(int gold){
		BookFollowReadResultDialog dialog = new BookFollowReadResultDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("gold", gold);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * The value is shown after integer division by 100, so 250 shows "+2 " and 99 shows "+0 ".
	 * Zero or negative values hide the layout but keep its space. Before bindView has stored the
	 * views, the call does nothing.
	 */
	private void showGold(int gold){
		if(goldText != null && goldLayout != null){
			if(gold > 0){
				goldLayout.setVisibility(View.VISIBLE);
				goldText.setText("+" + gold/100 + " ");
			}else{
				goldLayout.setVisibility(View.INVISIBLE);
				goldText.setText("0");
			}
		}
	}

	@Override
	public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {

		dialog.getDialog().setCanceledOnTouchOutside(false);
		setDimAmount(0.7f);
		setWidth(DensityUtil2.getScreenWidth(getContext()),true);
		Window window = dialog.getDialog().getWindow();
		// The click listeners and the gold display are set up only when the window exists.
		if(window != null){
			window.setGravity(Gravity.FILL);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

			holder.setOnClickListener(R.id.tv_back,this);
			holder.setOnClickListener(R.id.tv_share,this);

			goldText = (TextView) holder.getView(R.id.tv_get_gold_num);
			goldLayout = (LinearLayout) holder.getView(R.id.layout_get_gold_num);

			if(getArguments() != null){
				gold = getArguments().getInt("gold");
				showGold(gold);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back notifies and then dismisses; share notifies but leaves the dialog open.
		switch (v.getId()){
			case R.id.tv_back:
				if(listener != null){
					listener.onBack();
				}
				dismiss();
				break;
			case R.id.tv_share:
				if(listener != null){
					listener.onShare();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int intLayoutId() {
		return R.layout.book_follow_read_result;
	}

	/**
	 * Optional; with no listener, back still dismisses and share does nothing.
	 */
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public interface ResultListener{
		void onBack();
		void onShare();
	}
}
