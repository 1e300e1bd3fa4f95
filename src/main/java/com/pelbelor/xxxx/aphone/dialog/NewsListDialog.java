/*
 * Reads the used time in seconds from its arguments once, when the view is made. It shows that
 * time in whole minutes with a tip chosen by the 15-minute mark. The text does not update while
 * the dialog is open, so a new value needs a new instance.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.TransparentDialogFragment;

/**
 * 护眼小助手的消息框：今天已用多少分钟，用满 15 分钟提醒休息眼睛。
 */
public class NewsListDialog extends TransparentDialogFragment {
    private static final String KEY_USED_SECONDS = "KEY_USED_SECONDS";
    /** 15 minutes: from here on the eye button shows the tired state too. */
    private static final int TIRED_SECONDS = 900;

    public static NewsListDialog newInstance(int usedSeconds) {
        NewsListDialog dialog = new NewsListDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_USED_SECONDS, usedSeconds);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_news_list, container, false);
        int usedSeconds = requireArguments().getInt(KEY_USED_SECONDS);
        TextView usedTime = view.findViewById(R.id.tv_used_time);
        TextView tip = view.findViewById(R.id.tv_eye_tip);
        // Integer division drops the remainder: 899 seconds shows 14 minutes, and 59 seconds shows
        // 0.
        usedTime.setText(getString(R.string.news_used_minutes, usedSeconds / 60));
        // The mark is inclusive: 900 seconds gets the tired tip, 899 seconds the normal one.
        tip.setText(usedSeconds >= TIRED_SECONDS ? R.string.news_tip_tired : R.string.news_tip_normal);
        // The close button dismisses the fragment, not just its Dialog.
        view.findViewById(R.id.tv_news_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
