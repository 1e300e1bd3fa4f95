/*
 * Shows a dialog that starts, pauses, resumes or retries the download of one book resource, and
 * mirrors that task's state in a button label, a progress bar and a size line. onCreate reads the
 * arguments written by newInstance. onCreateDialog builds the view once and calls initViews, which
 * derives the task key, looks up any existing DownloadTask and sets a success callback on the
 * DownloadManager2 obtained for that key. onClick drives the manager according to the task's
 * current state. DownEvent posts on the EventBus re-read the task in onEventMainThread while the
 * dialog is showing. When the state is SUCCESS, showFinished posts a DownloadCompleteEvent and
 * dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.DownloadDao;
import com.pelbelor.xxxx.aphone.data.GradeEnum;
import com.pelbelor.xxxx.aphone.data.VolumeEnum;
import com.pelbelor.xxxx.aphone.download.DownloadListener;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DownloadKeyUtil;

import java.text.DecimalFormat;

import de.greenrobot.event.EventBus;

import event.DownloadCompleteEvent;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.AppLog;

/**
 * Description: 课本下载
 */
public class BookDownLoadFmDialog extends BaseDialogFragment {

    @ViewInject(R.id.tv_download_info)
    private TextView downloadInfo;

    @ViewInject(R.id.tv_book_text)
    private TextView bookText;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.tv_download)
    private TextView downloadButton;

    @ViewInject(R.id.pb)
    private ProgressBar progressBar;

    @ViewInject(R.id.iv_close)
    private ImageView closeImage;

    /**
     * Cached across onCreateDialog calls and cleared only by releaseDialog.
     */
    private Dialog dialog;

    /**
     * Resource type from the arguments; 0 gives the textbook label and makes resolvedType take
     * chapterId.
     */
    private int type;

    private DownloadManager2 taskController;

    /**
     * Passed unchanged to both buildRequest and saveDownloadInfo.
     */
    private int fromType;

    private boolean isUpdate;

    /**
     * Null until a task is registered under taskKey. showFailed, showPaused and showFinished read
     * it without a null check, so they are called only on branches where it was found non-null.
     */
    private DownloadTask currentTask;

    private int gradeId, volumeId, chapterId;
    /**
     * Built as a long by DownloadKeyUtil but cast to int for every task and manager lookup.
     */
    private long taskKey;

    private int resolvedType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built, laid out and injected only once. Later calls reuse it, so initViews
        // does not run again until releaseDialog clears the field.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);

            // 设置布局
            dialog.setContentView(R.layout.dialog_book_download);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            setListeners();
            initViews();
        }
        // Registration runs on every onCreateDialog call, including when the cached dialog is
        // reused; onDestroyView and releaseDialog undo it.
        EventBus.getDefault().register(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Unregisters and drops the cached dialog, so the next onCreateDialog rebuilds the layout and
     * reruns initViews; any exception thrown here is swallowed.
     */
    public void releaseDialog() {
        try {
            EventBus.getDefault().unregister(this);
            dialog = null;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match newInstance: argument_0 to argument_5 hold grade, volume, chapter, update
        // flag, type and fromType.
        gradeId = getArguments().getInt("argument_0");
        volumeId = getArguments().getInt("argument_1");
        chapterId = getArguments().getInt("argument_2");
        isUpdate = getArguments().getBoolean("argument_3");
        type = getArguments().getInt("argument_4");
        fromType = getArguments().getInt("argument_5");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_download:
                // No task yet, so a new download is started. showDownloading runs while
                // currentTask is still null, so on this path it only sets the label and
                // visibility; the task is fetched from the registry afterwards.
                if (currentTask == null) {
                    taskController.download(DownloadDao.getInstance().buildRequest(gradeId, volumeId, chapterId, type, 30, fromType), getActivity());
                    showDownloading();
                    currentTask = DownloadTask.getTask((int) taskKey);
                } else if (currentTask.getState().equals(DownEvent.EventType.LOADING)) {
                    taskController.pause();
                    showPaused();
                } else if (currentTask.getState().equals(DownEvent.EventType.FAILURE)) {

                    taskController.restart();
                    showDownloading();
                } else if (currentTask.getState().equals(DownEvent.EventType.PAUSE)) {
                    taskController.resume();
                    showDownloading();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setListeners() {
        closeImage.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // For a textbook (type 0) the chapter id takes the type's place in the key. onSuccess and
        // getTaskId must build the key from the same resolvedType, or they would refer to a
        // different task.
        if (type == 0) {
            resolvedType = chapterId;
        } else {
            resolvedType = type;
        }
        // For example, type 6 with isUpdate false gives "课堂精炼下载".
        String title = getTypeName() + (isUpdate ? "更新" : "下载");
        titleText.setText(title);
        String text = GradeEnum.findGradeById(gradeId).getText() + VolumeEnum.findVolumeById(volumeId).getText();
        text = text + getTypeName();
        bookText.setText(text);
        // The key comes from resolvedType, so chapters of a textbook get separate keys, while
        // other types share one key per grade and volume.
        taskKey = DownloadKeyUtil.buildKey(gradeId, volumeId, resolvedType);
        // A task already registered under this key decides the initial view below, instead of the
        // fresh start state.
        currentTask = DownloadTask.getTask((int) taskKey);
        taskController = DownloadManager2.getInstance((int) taskKey).setPriority(Request.Priority.LOW);
        // Failures are not handled here; the view learns about them through DownEvent instead.
        taskController.setCallback(new DownloadListener() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                AppLog.d("update", "update");
                // These are the same arguments as the request built in onClick. The finished task
                // under the same key is then forgotten, as the default callback does.
                BookDownloadInfoDao.getInstance().saveDownloadInfo(gradeId, volumeId, chapterId, type, 30, fromType);
                DownloadTask.removeTask((int) DownloadKeyUtil.buildKey(gradeId, volumeId, resolvedType));

            }
        });
        // Fresh state: start label, with the info line and progress bar hidden.
        if (currentTask == null) {
            downloadButton.setText("开始下载");
            downloadInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (currentTask.getState().equals(DownEvent.EventType.LOADING)) {
            showDownloading();
        } else if (currentTask.getState().equals(DownEvent.EventType.FAILURE)) {
            showFailed();
        } else if (currentTask.getState().equals(DownEvent.EventType.PAUSE)) {
            showPaused();
        } else if (currentTask.getState().equals(DownEvent.EventType.SUCCESS)) {
            showFinished();
        }
    }

    /**
     * The event's own type is ignored; the task's stored state decides which view is shown. The
     * handler does nothing if the dialog was never built, is not showing, or has no task under the
     * key.
     */
    public void onEventMainThread(DownEvent event) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        currentTask = DownloadTask.getTask((int) taskKey);
        if (currentTask == null) {
            return;
        }
        if (currentTask.getState().equals(DownEvent.EventType.LOADING)) {
            showDownloading();
        } else if (currentTask.getState().equals(DownEvent.EventType.FAILURE)) {
            showFailed();
        } else if (currentTask.getState().equals(DownEvent.EventType.PAUSE)) {
            showPaused();
        } else if (currentTask.getState().equals(DownEvent.EventType.SUCCESS)) {
            showFinished();

        }
    }

    /**
     * Both progress layers are set to the task's progress, unlike the loading view.
     */
    private void showFailed() {
        downloadButton.setText("重试");
        downloadInfo.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(currentTask.getProgress());
        progressBar.setSecondaryProgress(currentTask.getProgress());
        String info = buildSizeText() + "   下载失败";
        downloadInfo.setText(info.trim());
    }

    private void showPaused() {
        downloadButton.setText("继续下载");
        downloadInfo.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(currentTask.getProgress());
        progressBar.setSecondaryProgress(currentTask.getProgress());
        String info = buildSizeText() + "   暂停中";
        downloadInfo.setText(info.trim());
    }

    /**
     * Converts bytes to MB with two decimals. For example, 1572864 of 10485760 bytes gives
     * "1.50MB/10.00MB". When the total is 0 it returns "", and the caller's trim leaves only the
     * status word.
     */
    private String buildSizeText() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String info = "";
        if (currentTask.getTotalSize() != 0) {
            info = decimalFormat.format(1.0F * currentTask.getDownloadedSize() / (1024 * 1024)) + "MB" + "/" + decimalFormat.format(1.0F * currentTask.getTotalSize() / (1024 * 1024)) + "MB";
        }
        return info;
    }

    private void showDownloading() {
        downloadButton.setText("暂停");
        downloadInfo.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (currentTask != null) {
            progressBar.setProgress(currentTask.getProgress());
            // The secondary layer is cleared while loading; the other views set it equal to the
            // progress.
            progressBar.setSecondaryProgress(0);
            String info = buildSizeText() + "   下载中";
            downloadInfo.setText(info.trim());
        }
    }

    /**
     * Reached from initViews, onEventMainThread or show whenever the state is SUCCESS. It notifies
     * listeners with the same ids and type that were given to newInstance, then closes the dialog.
     */
    private void showFinished() {
        downloadButton.setText("下载完成");
        downloadInfo.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(currentTask.getProgress());
        progressBar.setSecondaryProgress(currentTask.getProgress());
        String info = buildSizeText() + "   下载完成";
        downloadInfo.setText(info.trim());
        EventBus.getDefault().post(new DownloadCompleteEvent(gradeId, volumeId, chapterId, type));
        dismiss();
    }

    /**
     * Refreshes the view right after showing. The LOADING event is only a trigger, because the
     * handler re-reads the real task state.
     */
    @Override
    public void show(FragmentActivity manager) {
        super.show(manager);
        onEventMainThread(new DownEvent(DownEvent.EventType.LOADING));
    }

    /**
     * Matches taskKey once initViews has run; before that, resolvedType is still 0.
     */
    public long getTaskId() {
        return DownloadKeyUtil.buildKey(gradeId, volumeId, resolvedType);
    }

    /**
     * Packs the six values into the argument bundle that onCreate unpacks, so they survive
     * fragment re-creation.
     */
    public static BookDownLoadFmDialog newInstance(int gradeId, int volumeId, int chapterId, int type, boolean isUpdate, int fromType) {
        BookDownLoadFmDialog dialog = new BookDownLoadFmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("argument_0", gradeId);
        bundle.putInt("argument_1", volumeId);
        bundle.putInt("argument_2", chapterId);
        bundle.putBoolean("argument_3", isUpdate);
        bundle.putInt("argument_4", type);
        bundle.putInt("argument_5", fromType);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Several type codes share one label; for example, 11, 12 and 13 all give "基础训练". Codes not
     * listed fall to "练习册", the same as 3.
     */
    private String getTypeName() {
        if (type == 0) {
            return "课本";
        }
        switch (type) {
            case 12:
            case 11:
            case 13:
                return "基础训练";
            case 4:
            case 5:
                return "伴你成长";
            case 6:
                return "课堂精炼";
            case 7:
                return "基本功训练";
            case 2:
            case 9:
                return "活动手册";
            case 8:
            case 10:
                return "同步练习册";
            case 3:
                return "练习册";
            default:
                return "练习册";
        }
    }


}
