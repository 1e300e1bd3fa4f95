/*
 * Builds the privacy bottom sheet from its own layout. newInstance stores the current visibility
 * flag in the arguments, and bindView reads it back to set the switch. Each later flip of the
 * switch is passed to the listener, if one has been set, and the close label only dismisses the
 * sheet.
 */
package com.pelbelor.xxxx.aphone.summer.dialog;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;

/** The space's privacy sheet: a switch whether others see the study feed. */
public class ShareDynamicDialog extends BaseBottomDialogFragment {

    public interface OnSwitchListener {
        void onSwitch(boolean isOn);
    }

    private OnSwitchListener onSwitchListener;

    public static ShareDynamicDialog newInstance(int othersVisible) {
        ShareDynamicDialog dialog = new ShareDynamicDialog();
        Bundle args = new Bundle();
        args.putInt("others_visible", othersVisible);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_share_dynamic;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        CompoundButton share = (CompoundButton) holder.getView(R.id.switch_share);
        // Only 1 counts as on, and any other value, such as 0, leaves the switch off. The state is
        // set before the change listener is attached, so the initial state is not reported as a
        // flip.
        share.setChecked(getArguments().getInt("others_visible") == 1);
        share.setOnCheckedChangeListener((button, isChecked) -> {
            if (onSwitchListener != null) {
                onSwitchListener.onSwitch(isChecked);
            }
        });
        holder.setOnClickListener(R.id.tv_close, v -> dismiss());
    }
}
