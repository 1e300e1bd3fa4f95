/*
 * Presents a new app version and drives its download or install. The version entity arrives as the
 * "apkEntity" intent extra. The page shows the version name and HTML release notes, and caps the
 * notes' scroll area at 300dp. Pressing update asks for storage permission first. If an
 * ApkInstallEvent has already arrived, it installs straight away. Otherwise a worker thread checks
 * the cached APK's MD5 and posts MSG_INSTALL or MSG_UPDATE to a main-thread handler, and
 * MSG_UPDATE starts a download. Exiting finishes the page and starts ApkUpdateService. onDestroy
 * clears the handler and interrupts the worker so late results are dropped.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.service.ApkDownloader;
import com.pelbelor.xxxx.aphone.dialog.ApkDownloadDialog;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.ServiceStarter;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import t3.ApkInstallEvent;

import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.Md5Utils;

public class ApkUpdateActivity extends BaseStatisticsActivity {
    /**
     * Bundle key for the saved entity. It differs from the "apkEntity" intent extra used by
     * start().
     */
    public static final String KEY_ENTITY = "KEY_ENTITY";
    public static final String KEY_DOWNLOAD = "KEY_DOWNLOAD";

    /**
     * Handler message codes. MSG_INSTALL installs the APK that was verified; MSG_UPDATE falls back
     * to downloading it again.
     */
    private static final int MSG_INSTALL = 1;
    private static final int MSG_UPDATE = 2;

    @ViewInject(R.id.tv_version)
    private TextView tvVersion;
    @ViewInject(R.id.tv_version_size)
    private TextView tvVersionSize;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;
    @ViewInject(R.id.tv_update)
    private TextView tvUpdate;
    @ViewInject(R.id.tv_exit)
    private TextView tvExit;
    @ViewInject(R.id.ns_content)
    private NestedScrollView nsContent;

    /**
     * Kept so onRequestPermissionsResult can pass the system's answer back to the helper that made
     * the request.
     */
    private PermissionHelper permissionHelper;

    /**
     * Holds the MD5 worker so onDestroy can interrupt it.
     */
    private Thread downloadThread;
    private ApkVersionInfoEntity apkEntity = null; //apk文件版本信息
    /**
     * Set by onEventMainThread when an ApkInstallEvent arrives. While true, pressing update skips
     * verification and installs directly.
     */
    private boolean downloadStarted = false;

    ///md5再次校验
    //校验中
    volatile AtomicBoolean md5Checking = new AtomicBoolean(false);

    /**
     * The fade transition must be set right after finish(). The update service is started on every
     * exit path that goes through here.
     */
    private void finishUpdateService() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ServiceStarter.startService(mContext, ApkUpdateService.class);
    }

    /**
     * Runs before initComponentValue, which then assigns apkEntity from the intent extra, so
     * downloadStarted is the value that carries over from here.
     */
    private void restoreState(Bundle state) {
        if (state != null) {
            apkEntity = (ApkVersionInfoEntity) state.getSerializable(KEY_ENTITY);
            downloadStarted = state.getBoolean(KEY_DOWNLOAD);
        }
    }

    /**
     * 启动apk更新界面
     */
    public static void start(Context context, ApkVersionInfoEntity apkVersionInfoEntity) {
        Intent intent = new Intent(context, ApkUpdateActivity.class);
        intent.putExtra("apkEntity", apkVersionInfoEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The handler is created during construction on the main thread, so its messages run there.
     * That lets worker-thread results touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INSTALL:
                    ApkUpdateService.installApk(ApkUpdateActivity.this);
                    break;
                case MSG_UPDATE:
                    startUpdate(apkEntity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A missing file or a missing server MD5 goes straight to a fresh download. Otherwise the hash
     * is computed off the main thread, because hashing a whole APK can take a while.
     */
    private void verifyApkAndInstall(final ApkVersionInfoEntity apkEntity) {
        if (apkEntity == null) {
            toast("新版本信息异常");
            return;
        }
        // The path is fixed, so verification and install always work on the same single cached
        // file.
        final File file = new File(CommonUtils.getRootPath() + "/zhlhaijiaoxx/apk/zhlhaijiaoxx.apk");
        if (!file.exists() || TextUtils.isEmpty(apkEntity.md5)) {
            AppLog.log("msg_apk_file_error（文件不存在或者未下发md5）");
            handler.sendEmptyMessage(MSG_UPDATE);
            return;
        }

        //聚合校验，避免重复校验
        if (!md5Checking.compareAndSet(false, true)) {
            AppLog.log("正在检测，避免重复开启");
            return;
        }
        AppLog.log("创建线程");

        downloadThread = new Thread(
                () -> {
                    try {
                        // The flag is claimed before the worker is created and cleared in finally on
                        // every exit path.
                        md5Checking.set(true);
                        AppLog.log("计算md5");
                        String fileMd5 = Md5Utils.calculateMd5(file);

                        // onDestroy interrupts this thread. The check stops a result from being
                        // posted once the page is gone.
                        if (Thread.currentThread().isInterrupted()) {
                            AppLog.log("isInterrupted");
                            hideLoadingDialog();
                            md5Checking.set(false);
                            return;
                        }
                        // The comparison ignores case, so a server value "ABC123…" matches a
                        // computed "abc123…". An empty hash never counts as a match.
                        if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(apkEntity.md5)) {
                            // The handler is nulled in onDestroy, so this check drops the result
                            // once the activity is destroyed.
                            if (handler != null) {
                                AppLog.log("msg_apk_file_ok");
                                handler.sendEmptyMessage(MSG_INSTALL);
                            }
                        } else {
                            // The bad file is deleted so the next download starts clean and later
                            // checks do not pick it up again.
                            file.delete(); //如果文件不匹配，则删除
                            if (handler != null) {
                                AppLog.log("msg_apk_file_error（md5不匹配）");
                                handler.sendEmptyMessage(MSG_UPDATE);
                            }
                        }
                    } catch (Throwable e) {
                        AppLog.log("获取apk文件md5时出错" + e.getMessage());
                        if (Thread.currentThread().isInterrupted()) {
                            AppLog.logWarning("isInterrupted");
                            hideLoadingDialog();
                            md5Checking.set(false);
                            return;
                        }
                        // Copying the field to a local keeps the null check and the send on the
                        // same object, even if onDestroy nulls the field in between.
                        Handler h = handler;
                        if (h != null) {
                            AppLog.log("msg_apk_file_error（计算异常）" + e.getMessage());
                            h.sendEmptyMessage(MSG_UPDATE);
                        }
                    } finally {
                        hideLoadingDialog();
                        md5Checking.set(false);
                    }
                }
        );
        showLoadingDialog();
        downloadThread.start();
    }

    /**
     * A forced update opens the download dialog. A normal update starts the download in the
     * background, and 300 ms later clicks exit for the user. That logs a "not now" click, closes
     * the page and starts ApkUpdateService.
     */
    private void startUpdate(ApkVersionInfoEntity apkEntity) {
        if (TextUtils.isEmpty(apkEntity.app_url)) {
            toast("apk更新地址为空");
            return;
        }
        if (DensityUtil2.isForceUpdate(apkEntity)) {
            ApkDownloadDialog.newInstance(apkEntity, DensityUtil2.isForceUpdate(apkEntity)).show(this);
        } else {
            ApkDownloader.getInstance().downloadApk(apkEntity.app_url);
            tvExit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable may run after the views are gone, so it checks before
                    // clicking.
                    if (tvExit != null) {
                        tvExit.performClick();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void initComponentEvent() {
        tvUpdate.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        Intent intent = getIntent();
        ApkVersionInfoEntity apkVersionInfoEntity = (ApkVersionInfoEntity) intent.getSerializableExtra("apkEntity");
        apkEntity = apkVersionInfoEntity;
        if (apkVersionInfoEntity != null) {
            tvVersion.setText(apkVersionInfoEntity.version_name);
            // Each release-note entry inflates one row holding an HTML title and tip text. From
            // API 24 (N) the mode-taking fromHtml overload is used; older releases use the
            // single-argument form.
            for (int i = 0; i < apkEntity.content_detail.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.html_content_item, null, false);
                TextView title = view.findViewById(R.id.tv_title);
                TextView content = view.findViewById(R.id.tv_content);
                title.setText(Html.fromHtml(apkEntity.content_detail.get(i).title));
                String text1 = apkEntity.content_detail.get(i).title;
                String text2 = apkEntity.content_detail.get(i).tip_content;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    title.setText(Html.fromHtml(text1, Html.FROM_HTML_MODE_COMPACT));
                    content.setText(Html.fromHtml(text2, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    title.setText(Html.fromHtml(text1));
                    content.setText(Html.fromHtml(text2));
                }
                llContent.addView(view);
            }
            // The listener removes itself first, so the height is set once, after the first
            // layout. Example: if dip2px yields 900 px, notes measuring 1200 px are capped at 900,
            // and notes measuring 500 px stay at 500.
            llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    llContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int MaxHeight = DensityUtil.dip2px(ApkUpdateActivity.this, 300.0F);
                    int realHeight = Math.min(llContent.getMeasuredHeight(), MaxHeight);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nsContent.getLayoutParams();
                    layoutParams.height = realHeight;
                    nsContent.setLayoutParams(layoutParams);
                }
            });
            // Hiding exit on a forced update leaves update as the only button. Together with
            // onKeyDown, this keeps the user from leaving.
            if (DensityUtil2.isForceUpdate(apkEntity)) {
                tvExit.setVisibility(View.GONE);
                StatisticsUtil.logUpdateDialogShown("强制升级");
            } else {
                StatisticsUtil.logUpdateDialogShown("普通升级");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                if (DensityUtil2.isForceUpdate(apkEntity)) {
                    StatisticsUtil.logUpdateClick("强制升级", "立即更新");
                } else {
                    StatisticsUtil.logUpdateClick("普通升级", "立即更新");
                }
                // The Runnable runs only once storage access is granted. The result comes back
                // through onRequestPermissionsResult.
                permissionHelper = PermissionHelper.request(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        "储存权限", "缓存登录信息", new Runnable() {
                            @Override
                            public void run() {
                                //已下载完成，点击直接安装
                                if (downloadStarted) {
                                    ApkUpdateService.installApk(ApkUpdateActivity.this);
                                    return;
                                }
                                if (apkEntity != null) {
                                    verifyApkAndInstall(apkEntity);
                                }
                            }
                        });
                break;
            case R.id.tv_exit:
                if (DensityUtil2.isForceUpdate(apkEntity)) {
                    StatisticsUtil.logUpdateClick("强制升级", "暂不更新");
                } else {
                    StatisticsUtil.logUpdateClick("普通升级", "暂不更新");
                }
                finishUpdateService();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        setContentView(R.layout.apk_download_activity);
        ViewUtils.inject(this);
        // Registration comes before any event can be delivered, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Fields are injected by ViewUtils.inject, so value and event setup must follow it.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Removing queued messages stops a pending install or download from running after
            // destroy. Nulling the field makes the worker skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        super.onDestroy();
    }

    /**
     * Called on the main thread by EventBus, so the label can be changed directly.
     */
    public void onEventMainThread(ApkInstallEvent event) {
        downloadStarted = true;
        tvUpdate.setText("点击安装");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is reported as handled, so back does not close the page. Other keys
        // return false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when there is no entity, and downloadStarted is saved only together
        // with it.
        if (apkEntity != null) {
            outState.putSerializable(KEY_ENTITY, apkEntity);
            outState.putBoolean(KEY_DOWNLOAD, downloadStarted);
        }
    }
}
