/*
 * Shows a layout with three choices, reports the chosen play count to the listener, then dismisses
 * itself.
 */
package com.pelbelor.xxxx.aphone.english.dialog;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

/** Picks how many times a word's audio plays (1 to 3). */
public class PlayTimesSettingDialog extends BaseFragmentDialog {

    public interface OnPlayTimesSelectedListener {
        void onPlayTimesSelected(int times);
    }

    private OnPlayTimesSelectedListener listener;

    public static PlayTimesSettingDialog newInstance() {
        return new PlayTimesSettingDialog();
    }

    public void setOnPlayTimesSelectedListener(OnPlayTimesSelectedListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "PlayTimesSettingDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_play_times;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        // Index i maps to count i + 1, so tv_times_2 reports 2. times is a new variable on each
        // pass, so each lambda keeps its own value.
        int[] ids = {R.id.tv_times_1, R.id.tv_times_2, R.id.tv_times_3};
        for (int i = 0; i < ids.length; i++) {
            int times = i + 1;
            holder.setOnClickListener(ids[i], v -> {
                // The listener is told before the dialog closes, and it must be set before a
                // choice can be tapped.
                listener.onPlayTimesSelected(times);
                dismiss();
            });
        }
    }
}
