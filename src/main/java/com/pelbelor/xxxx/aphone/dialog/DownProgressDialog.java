/*
 * Keeps the last progress in a field, so setProgress can be called before the view exists or after
 * it is gone. onCreateView finds the views and shows that stored value. onDestroyView drops the
 * view references, so later calls only store the number. The key listener is also kept in a field
 * and applied to the Dialog in onStart. setOnKeyListener applies it at once when a Dialog already
 * exists.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.TransparentDialogFragment;

/**
 * 课程资源下载进度弹框：进度 0-100。不能点外面关闭；返回键交给调用方设置的 OnKeyListener（通常暂停下载）。
 * The same instance can be shown again after it was dismissed.
 */
public class DownProgressDialog extends TransparentDialogFragment {
    /**
     * Applied again in each onStart, so a listener set once also reaches the Dialog of a later
     * showing.
     */
    private DialogInterface.OnKeyListener onKeyListener;
    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.onKeyListener = listener;
        if (getDialog() != null) {
            getDialog().setOnKeyListener(listener);
        }
    }

    /** Shows on the activity unless it is already showing or the activity is closing. */
    public void show(FragmentActivity activity) {
        // isAdded stops a second add of the same fragment, which the fragment manager rejects with
        // an exception. A finishing activity is not given a new fragment.
        if (isAdded() || activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // progressBar is null before onCreateView and after onDestroyView. progressText is set and
        // cleared together with it, so this one check covers both. Example: setProgress(42) before
        // showing only stores 42, and onCreateView later shows 42%.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        ((TextView) view.findViewById(R.id.tv_download_title)).setText(R.string.down_progress_title);
        progressBar = view.findViewById(R.id.pb_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        // Shows the value that was stored while no view existed.
        setProgress(progress);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            // Set on every start, so each Dialog built for a new showing gets the stored listener.
            getDialog().setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views tells setProgress there is nothing to draw into, and the destroyed
        // view tree is not held.
        progressBar = null;
        progressText = null;
    }
}
