/*
 * Shows three interval options, colours the one equal to the delay given to newInstance, and hands
 * a tapped option's delay to the listener. The delays come from TIME_FAST, TIME_MIDDLE and
 * TIME_SLOW in UnitWordsDictationSelectActivity, so a current value that matches none highlights
 * nothing. Closing after a choice is left to the listener; only when no listener is set does the
 * dialog close itself.
 */
package com.pelbelor.xxxx.aphone.qiaokao.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.qiaokao.UnitWordsDictationSelectActivity;

import zhl.common.base.TransparentDialogFragment;

/**
 * 听写间隔选择：快（1 秒）、中（3 秒）、慢（5 秒），当前间隔高亮。选中后把间隔毫秒数交给 listener，
 * 由 listener 关闭弹框。
 */
public class ListenTimeSelectDialog extends TransparentDialogFragment {
    private static final String KEY_DELAY = "KEY_DELAY";
    private static final int COLOR_SELECTED = 0xFF2BB673;
    private static final int COLOR_NORMAL = 0xFF333333;

    public interface OnSelectListener {
        void onSelect(View view, int which, DialogFragment dialog);
    }

    /**
     * The listener is held in a field, not in the arguments, so it is lost when the dialog is
     * re-created after a configuration change; a tap then only dismisses.
     */
    private OnSelectListener onSelectListener;

    public static ListenTimeSelectDialog newInstance(int delay) {
        ListenTimeSelectDialog dialog = new ListenTimeSelectDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_DELAY, delay);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_listen_time_select, container, false);
        // requireArguments throws when the dialog was not made through newInstance.
        int current = requireArguments().getInt(KEY_DELAY);
        bindOption(view.findViewById(R.id.tv_time_fast), UnitWordsDictationSelectActivity.TIME_FAST, current);
        bindOption(view.findViewById(R.id.tv_time_middle), UnitWordsDictationSelectActivity.TIME_MIDDLE, current);
        bindOption(view.findViewById(R.id.tv_time_slow), UnitWordsDictationSelectActivity.TIME_SLOW, current);
        return view;
    }

    private void bindOption(TextView option, final int delay, int current) {
        // The comparison is exact equality, so only an option whose delay equals the current value
        // is highlighted.
        option.setTextColor(delay == current ? COLOR_SELECTED : COLOR_NORMAL);
        option.setOnClickListener(v -> {
            if (onSelectListener != null) {
                // which carries the option's delay rather than its position, and the dialog is
                // passed along so the listener can dismiss it.
                onSelectListener.onSelect(v, delay, this);
            } else {
                dismiss();
            }
        });
    }
}
