/*
 * Shows three kinds of centred toasts, each kept in its own static field. The first call builds
 * the Toast, and later calls only replace its text (and its icon) before showing it again. The
 * icon toast is built from views in code, the centre toast from an inflated layout, and the short
 * toast from Toast.makeText. The last two take their Context from RtcCredentials.getContext().
 */
package com.pelbelor.livelib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.livelib.R;

import credentials.RtcCredentials;

public class ToastUtils2 {
	private static Toast iconToast;
	private static Toast centerToast;

	/**
	 * Takes the pixel size of the dimension resource, multiplies it by the display density and
	 * rounds to nearest by adding 0.5 before truncating; for example a size of 2 px at density 3
	 * gives (int) 6.5 = 6.
	 */
	public static int dimenResToPx(Context context, int dimenRes) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int dimenPx = context.getResources().getDimensionPixelSize(dimenRes);
		return (int) (dimenPx * scale + 0.5f);
	}

	/**
	 * The first call fixes the layout and keeps the Context passed then. Later calls depend on the
	 * layout holding the ImageView at child 0 and the TextView at child 1, so reordering the
	 * addView calls would break the casts below.
	 */
	public static void showIconToast(Context context, int resourceID, String msg) {
		if (iconToast == null) {
			LinearLayout line = new LinearLayout(context);
			line.setLayoutParams(new LinearLayout.LayoutParams(200, 200));// 设置layout的大小
			line.setOrientation(LinearLayout.VERTICAL);// 设置纵向
			line.setGravity(Gravity.CENTER);
			int unit = dimenResToPx(context, R.dimen.live_toast_unit);
			// Horizontal padding is twice the vertical one, and both scale with the same unit; the
			// icon reuses the vertical value on all four sides.
			int padLR = unit * 20;
			int padTB = unit * 10;
			line.setPadding(padLR, padTB, padLR, padTB);
			GradientDrawable gd = new GradientDrawable();// 设置背景
			gd.setCornerRadius(unit * 5);
			gd.setColor(0x88000000);
			line.setBackgroundDrawable(gd);
			// 图标
			ImageView icon = new ImageView(context);
			icon.setPadding(padTB, padTB, padTB, padTB);
			icon.setImageResource(resourceID);// 设置图片
			line.addView(icon);
			// 文字
			TextView text = new TextView(context);
			text.setTextColor(Color.WHITE);
			text.setTextSize(16);
			text.setText(msg);
			line.addView(text);

			iconToast = new Toast(context);// 显示toast
			iconToast.setView(line);
			iconToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			LinearLayout layout = (LinearLayout) iconToast.getView();
			ImageView imageView = (ImageView) layout.getChildAt(0);
			TextView textView = (TextView) layout.getChildAt(1);
			imageView.setImageResource(resourceID);
			textView.setText(msg);
		}
		iconToast.show();
	}

	/**
	 * 图标+文字 短时间
	 *
	 * @param msg
	 */
	public static void showIconMessage(String msg, int iconRes) {
		showIconToast(RtcCredentials.getContext(), iconRes, msg);
	}

	/**
	 * 轻提示
	 *
	 * @param msg
	 */
	public static void showCenterToast(String title, String msg) {
		if (centerToast == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(RtcCredentials.getContext());
			// The inflated layout must contain a TextView with id text, since both branches look
			// it up by that id.
			View view = layoutInflater.inflate(R.layout.live_toast_center, null);
			((TextView) view.findViewById(R.id.text)).setText(msg);
			centerToast = new Toast(RtcCredentials.getContext());
			centerToast.setView(view);
			centerToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			TextView textView = centerToast.getView().findViewById(R.id.text);
			textView.setText(msg);
		}
		centerToast.show();
	}

	private static Toast shortToast;

	/**
	 * Any exception from creating or showing the toast is printed and swallowed, so callers never
	 * see a failure.
	 */
	public static void showShortToast(final String msg) {
		try {
			if (shortToast == null) {
				shortToast = Toast.makeText(RtcCredentials.getContext(), msg, Toast.LENGTH_SHORT);
				shortToast.setGravity(Gravity.CENTER, 0, 0);
			}
			// setText runs on every call, including the first, so the reused toast always shows
			// the latest message.
			shortToast.setText(msg);
			shortToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
