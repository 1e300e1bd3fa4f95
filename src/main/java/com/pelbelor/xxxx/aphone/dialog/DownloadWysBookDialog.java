/*
 * Starts a book download as soon as its view is made. It drives one set of views through three
 * states: downloading with a cancel action, failed with a retry action, and done, where it closes
 * itself and opens the book. WysBookHelper reports back through DownloadCallback. Each of the
 * three callbacks first checks isAdded, because the download can outlive the dialog and its views
 * must not be touched once it is gone. The single action view switches between cancel and retry by
 * having its text and click listener replaced in each state.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.WysBookHelper;

import zhl.common.base.TransparentDialogFragment;

/**
 * 外研点读书下载：下载书本资源并显示进度，完成后打开点读；失败可重试，可随时取消关闭。
 */
public class DownloadWysBookDialog extends TransparentDialogFragment {
    private static final String KEY_BOOK_ID = "KEY_BOOK_ID";
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView actionView;

    public static DownloadWysBookDialog newInstance(String bookId) {
        DownloadWysBookDialog dialog = new DownloadWysBookDialog();
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_ID, bookId);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, so leaving goes through the cancel action,
        // which also stops the download.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        titleView = view.findViewById(R.id.tv_download_title);
        progressBar = view.findViewById(R.id.pb_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        actionView = view.findViewById(R.id.tv_download_action);
        // Made visible for the cancel and retry actions, which the other dialogs on this layout do
        // not use.
        actionView.setVisibility(View.VISIBLE);
        // Downloading begins as soon as the views exist, so each new view of this fragment starts
        // a new download.
        startDownload();
        return view;
    }

    private void startDownload() {
        final String bookId = requireArguments().getString(KEY_BOOK_ID);
        // The download gets the application context rather than this fragment's, so the
        // long-running work does not hold the activity.
        final Context appContext = requireContext().getApplicationContext();
        // Resets the title, the progress and the action, because a retry calls this again on views
        // that show the failure state.
        titleView.setText(R.string.wys_downloading);
        showProgress(0);
        actionView.setText(R.string.confirm_dialog_cancel);
        actionView.setOnClickListener(v -> {
            // Cancels first, then closes. State loss is allowed, so the dismiss still works if the
            // click arrives after the activity saved its state.
            WysBookHelper.cancelDownload(bookId);
            dismissAllowingStateLoss();
        });
        WysBookHelper.downloadBook(appContext, bookId, new WysBookHelper.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (isAdded()) {
                    showProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                // The context is read while the fragment is still added, before dismissing,
                // because requireContext throws once it is detached.
                Context context = requireContext();
                dismissAllowingStateLoss();
                WysBookHelper.openBook(context, bookId, "POINT", new WysBookHelper.OpenBookCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        // The code and message are joined with no separator. Example: code 3 and
                        // message "failed" show as "3failed".
                        com.pelbelor.livelib.utils.ToastUtils2.showShortToast(errCode + msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                if (!isAdded()) {
                    return;
                }
                // The error text is filled into the title's format string, and the progress bar
                // keeps its last value.
                titleView.setText(getString(R.string.wys_download_failed, msg));
                actionView.setText(R.string.wys_retry);
                // Retry runs startDownload again, which resets the views and registers a new
                // callback.
                actionView.setOnClickListener(v -> startDownload());
            }
        });
    }

    /**
     * Unlike setProgress in the other download dialogs, nothing is stored here; the value goes
     * straight into the views.
     */
    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
}
