package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;

/**
 * The end of a video: type 1 tells the gold earned by a first viewing, type 2 only that the video is over; its button
 * (the text handed in) goes on to the exercise through the SkipCallback.
 */
public class SkipDialog extends BaseFragmentDialog {
    private SkipCallback skipCallback;

    public interface SkipCallback {
        void onSkip();
    }

    public SkipDialog newInstance(int type, String text, int gold) {
        SkipDialog dialog = new SkipDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("text", text);
        args.putInt("gold", gold);
        dialog.setArguments(args);
        return dialog;
    }

    public void setSkipCallback(SkipCallback skipCallback) {
        this.skipCallback = skipCallback;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_skip;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        Bundle args = getArguments();
        ((TextView) holder.getView(R.id.tv_skip_message)).setText(args.getInt("type") == 1
                ? "首次观看完成，获得" + args.getInt("gold") + "金币" : "视频播放完毕");
        ((TextView) holder.getView(R.id.tv_skip)).setText(args.getString("text"));
        holder.setOnClickListener(R.id.tv_skip, v -> {
            dismiss();
            if (skipCallback != null) {
                skipCallback.onSkip();
            }
        });
    }
}
