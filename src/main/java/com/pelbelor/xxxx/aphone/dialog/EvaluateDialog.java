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
 * closes it with close() when the recording ends.
 */
public class EvaluateDialog extends Dialog {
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
        show();
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_evaluate_close).setOnClickListener(listener);
    }

    /** Volume of the microphone, 0-100. */
    public void setVolume(int volume) {
        volumeBar.setProgress(volume);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
