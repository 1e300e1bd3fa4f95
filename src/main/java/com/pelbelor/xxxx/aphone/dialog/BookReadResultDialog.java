/*
 * Shows a full-screen reading result dialog with the gold earned and, optionally, a follow-read
 * button. Taps are reported to an optional ResultListener. newInstance stores gold and the follow
 * flag in the arguments. bindView sizes the window, looks up the views, applies the flag and shows
 * the gold.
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

public class BookReadResultDialog extends BaseFragmentDialog implements View.OnClickListener {

	private int gold = 0;
	/**
	 * Defaults to true, which matters only when no arguments are set; bindView then skips all of
	 * the flag and gold handling.
	 */
	private boolean follow = true;
	private TextView goldText;
	private TextView followText;
	private TextView followReadButton;
	private LinearLayout goldLayout;
	public ResultListener listener;

	public static BookReadResultDialog newInstance(int gold,boolean follow){
		BookReadResultDialog dialog = new BookReadResultDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("gold", gold);
		bundle.putBoolean("follow", follow);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * The value is shown after integer division by 100, so 250 shows "+2 ". Zero or negative
	 * values hide the layout but keep its space; null views make the call do nothing.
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
		if(window != null){
			window.setGravity(Gravity.FILL);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

			holder.setOnClickListener(R.id.tv_back,this);

			followReadButton = (TextView) holder.getView(R.id.tv_follow_read_book);
			followReadButton.setOnClickListener(this);
			followText = (TextView) holder.getView(R.id.tv_follow);
			goldText = (TextView) holder.getView(R.id.tv_get_gold_num);
			goldLayout = (LinearLayout) holder.getView(R.id.layout_get_gold_num);

			if(getArguments() != null){
				gold = getArguments().getInt("gold");
				follow = getArguments().getBoolean("follow");
				// When follow is false, the button is removed from the layout (GONE), while the
				// label only turns invisible and keeps its space.
				if(follow){
					followReadButton.setVisibility(View.VISIBLE);
					followText.setVisibility(View.VISIBLE);
				}else{
					followReadButton.setVisibility(View.GONE);
					followText.setVisibility(View.INVISIBLE);
				}

				showGold(gold);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both actions notify the listener, if one is set, and then dismiss.
		switch (v.getId()){
			case R.id.tv_back:
				if(listener != null){
					listener.onBack();
				}
				dismiss();
				break;
			case R.id.tv_follow_read_book:
				if(listener != null){
					listener.onFollowRead();
				}
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public int intLayoutId() {
		return R.layout.book_read_result;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The caller implements this to react to the two buttons; each method runs just before the
	 * dialog closes.
	 */
	public interface ResultListener{
		void onBack();
		void onFollowRead();
	}
}
