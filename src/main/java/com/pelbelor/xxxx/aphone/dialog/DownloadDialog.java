/*
 * Shows a title and a percentage on the shared download-progress layout. The title travels in the
 * fragment arguments, so it is rebuilt with the fragment. Progress is kept in a plain field and
 * pushed into the views whenever they exist. Create it through newInstance, because onCreateView
 * calls requireArguments, which throws when no arguments were set.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.TransparentDialogFragment;

/**
 * 下载进度弹框（如字体下载）：标题和 0-100 的进度，进度可在弹框显示前后设置。
 */
public class DownloadDialog extends TransparentDialogFragment {
    private static final String KEY_TITLE = "KEY_TITLE";
    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;

    public static DownloadDialog newInstance(String title) {
        DownloadDialog dialog = new DownloadDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Null until onCreateView runs, so progress set before showing is only stored. Example:
        // setProgress(30) followed by show displays 30%.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close it, so only code can dismiss it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        TextView title = view.findViewById(R.id.tv_download_title);
        title.setText(requireArguments().getString(KEY_TITLE));
        progressBar = view.findViewById(R.id.pb_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        // Shows whatever progress was stored before the view existed.
        setProgress(progress);
        return view;
    }
}
