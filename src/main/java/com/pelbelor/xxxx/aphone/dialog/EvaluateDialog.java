package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

/**
 * 口语录音 / 评测时盖在网页上的提示框：显示“正在录音”和音量，关闭按钮交给调用方（停止录音）。
 * It shows as soon as it is made; the speech engine reports the volume with setVolume and
 * closes it with close() when the recording ends. A page's engine is made once, with the first
 * evaluation's dialog, so a dialog hands these calls on to the latest one made over its page.
 */
public class EvaluateDialog extends Dialog {
    private final View parent;
    private final ProgressBar volumeBar;
    private final TextView stateView;

    public EvaluateDialog(View parent) {
        super(parent.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_evaluate);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        volumeBar = findViewById(R.id.pb_evaluate_volume);
        stateView = findViewById(R.id.tv_evaluate_state);
        stateView.setText(R.string.evaluate_recording);
        this.parent = parent;
        parent.setTag(R.layout.dialog_evaluate, this);
        show();
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_evaluate_close).setOnClickListener(listener);
    }

    /** Volume of the microphone, 0-100. */
    public void setVolume(int volume) {
        latest().volumeBar.setProgress(volume);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
        EvaluateDialog latest = latest();
        if (latest != this && latest.isShowing()) {
            latest.dismiss();
        }
    }

    /** The dialog of the page's running evaluation. */
    private EvaluateDialog latest() {
        Object latest = parent.getTag(R.layout.dialog_evaluate);
        return latest instanceof EvaluateDialog ? (EvaluateDialog) latest : this;
    }
}
