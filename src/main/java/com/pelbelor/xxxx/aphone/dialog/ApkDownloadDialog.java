/*
 * The apk entity and the force flag travel in the fragment arguments, so they survive recreation.
 * The download starts only when there is no saved state, so a recreated dialog does not start a
 * second one. While the dialog is started, refreshTask polls the download named by the id stored
 * in preferences. It stops on success or failure, and it is removed in onStop and onDestroyView.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.service.ApkDownloader;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;

import zhl.common.base.TransparentDialogFragment;
import zhl.common.utils.PreferenceUtil;

/**
 * 新版本下载弹框：开始用 ApkDownloader 下载安装包，每 500 毫秒刷新进度；下载完成后由 ApkDownloader
 * 提示安装。强制更新时不能关闭，否则可以“后台下载”关闭弹框，下载继续进行。
 */
public class ApkDownloadDialog extends TransparentDialogFragment {
    private static final String KEY_APK = "KEY_APK";
    private static final String KEY_FORCE = "KEY_FORCE";
    private static final long REFRESH_MS = 500;

    /**
     * This handler runs on the main looper, so refreshTask can update the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView progressText;

    public static ApkDownloadDialog newInstance(ApkVersionInfoEntity apkEntity, boolean forceUpdate) {
        ApkDownloadDialog dialog = new ApkDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_APK, apkEntity);
        args.putBoolean(KEY_FORCE, forceUpdate);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches never close the dialog. When the update is not forced, the
        // background button is the way out instead.
        setCancelable(false);
        if (savedInstanceState == null) {
            ApkVersionInfoEntity apkEntity = (ApkVersionInfoEntity) requireArguments().getSerializable(KEY_APK);
            ApkDownloader.getInstance().downloadApk(apkEntity.app_url);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        ApkVersionInfoEntity apkEntity = (ApkVersionInfoEntity) requireArguments().getSerializable(KEY_APK);
        titleView = view.findViewById(R.id.tv_download_title);
        // A null version_name is formatted as an empty string, not as "null".
        titleView.setText(getString(R.string.apk_downloading, apkEntity.version_name == null ? "" : apkEntity.version_name));
        progressBar = view.findViewById(R.id.pb_download);
        progressText = view.findViewById(R.id.tv_download_progress);
        // Only a non-forced update gets the background action. Dismissing through it closes the
        // dialog, and the handler callbacks are removed by the lifecycle methods below.
        if (!requireArguments().getBoolean(KEY_FORCE)) {
            TextView background = view.findViewById(R.id.tv_download_action);
            background.setText(R.string.apk_download_background);
            background.setVisibility(View.VISIBLE);
            background.setOnClickListener(v -> dismissAllowingStateLoss());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // post rather than postDelayed, so the first refresh happens as soon as the dialog becomes
        // visible.
        handler.post(refreshTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling pauses while the dialog is not visible and starts again from onStart.
        handler.removeCallbacks(refreshTask);
    }

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // progressBar is nulled in onDestroyView, so a run after the view is gone, or after
            // the dialog is detached, does nothing.
            if (progressBar == null || getContext() == null) {
                return;
            }
            // 0L is the default when no id has been stored.
            long downloadId = PreferenceUtil.getLong(getContext(), "apk_download_id", 0L);
            // The array is read as downloaded bytes, total bytes, then status.
            int[] bytesAndStatus = ApkDownloader.getInstance().queryDownloadProgress(downloadId);
            int downloaded = bytesAndStatus[0];
            int total = bytesAndStatus[1];
            int status = bytesAndStatus[2];
            // An unknown total (0 or less) leaves the bar as it is. Multiplying by the float first
            // avoids integer division: 3145728 of 12582912 bytes gives 25.
            if (total > 0 && downloaded >= 0) {
                int progress = (int) (100f * downloaded / total);
                progressBar.setProgress(progress);
                // Bytes become MiB by dividing twice by 1024, so 3145728 shows as 3.0.
                progressText.setText(getString(R.string.apk_download_size, downloaded / 1024f / 1024f, total / 1024f / 1024f));
            }
            // Success and failure are terminal states and end the loop. Any other status schedules
            // another run after REFRESH_MS.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                progressBar.setProgress(100);
                titleView.setText(R.string.apk_download_done);
            } else if (status == DownloadManager.STATUS_FAILED) {
                titleView.setText(R.string.apk_download_failed);
            } else {
                handler.postDelayed(this, REFRESH_MS);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshTask);
        // A run that is already queued now sees a null progressBar and returns at once.
        progressBar = null;
    }
}
