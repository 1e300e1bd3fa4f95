/*
 * Only started, never bound: onBind returns null, and every path through onStartCommand ends in
 * stopSelf(startId), so the service stops once its latest start is done. The last-check time is
 * kept in preferences as whole seconds and is written before the request goes out, so a failed
 * request still counts against the hour. Install goes through an ACTION_VIEW intent on the fixed
 * apk path, with a FileProvider content uri on Android N and later and a plain file uri before.
 */
package com.pelbelor.xxxx.aphone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.personal.activity.ApkUpdateActivity;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;

import java.io.File;

import de.greenrobot.event.EventBus;
import t3.ApkInstallEvent;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

/**
 * apk 更新服务。
 * <ul>
 * <li>以 ACTION_CHECK_UPDATE 启动：向服务器查最新版本（请求 24），比本机新就打开更新页
 * ApkUpdateActivity；一小时内只查一次（首页启动时把上次时间清 0，所以每次进首页都查）。</li>
 * <li>不带 action 启动（更新页关闭时）：没有要做的，直接停止。</li>
 * </ul>
 * installApk / handleDownloadedApk 安装下载好的 apk。
 */
public class ApkUpdateService extends Service {
    public static final String ACTION_CHECK_UPDATE = "com.pelbelor.xxxx.aphone.action.CHECK_APK_UPDATE";

    /** 上次查更新的时间（秒），0 表示马上查 */
    private static final String KEY_LAST_REQUEST = "KEY_LAST_REQUEST_APK_UPDATE";
    private static final String KEY_IS_APK_UPDATE = "KEY_IS_APK_UPDATE";
    /**
     * One hour in seconds.
     */
    private static final int CHECK_INTERVAL_SECONDS = 60 * 60;

    /** ApkDownloader 下载到的位置 */
    public static File getApkFile() {
        return new File(CommonUtils.getRootPath() + "/zhlhaijiaoxx/apk/zhlhaijiaoxx.apk");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CHECK_UPDATE.equals(intent.getAction())) {
            checkUpdate(startId);
        } else {
            stopSelf(startId);
        }
        // START_NOT_STICKY: if the process is killed the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    private void checkUpdate(final int startId) {
        int now = (int) (System.currentTimeMillis() / 1000);
        int last = PreferenceUtil.getInt(this, KEY_LAST_REQUEST, 0);
        // A stored 0 skips the interval test. Example: last 1,000 and now 3,000 gives 2,000 <
        // 3,600, so no request; now 4,600 gives 3,600, which is not less, so it checks.
        if (last > 0 && now - last < CHECK_INTERVAL_SECONDS) {
            stopSelf(startId);
            return;
        }
        PreferenceUtil.putInt(this, KEY_LAST_REQUEST, now);
        RequestSender.send(RequestFactory.create(24), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                Object t = result.getT();
                if (result.getR() && t instanceof ApkVersionInfoEntity) {
                    ApkVersionInfoEntity entity = (ApkVersionInfoEntity) t;
                    // Only a strictly newer version on the server is offered.
                    if (entity.version_code > AppVersionUtils.getVersionCode()) {
                        // Records in preferences that an update was offered, before the update
                        // page opens.
                        PreferenceUtil.putBoolean(ApkUpdateService.this, KEY_IS_APK_UPDATE, true);
                        ApkUpdateActivity.start(getApplicationContext(), entity);
                    }
                }
                // Reached whether or not an update was found, also when the payload is not an
                // ApkVersionInfoEntity.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                stopSelf(startId);
            }
        });
    }

    /**
     * 下载完成：告诉更新页可以安装了（按钮变成“点击安装”），然后打开安装。
     */
    public static void handleDownloadedApk(Context context) {
        // Posted first, so the update page hears of the download even when installApk then finds
        // no file and only shows a toast.
        EventBus.getDefault().post(new ApkInstallEvent());
        installApk(context);
    }

    /**
     * 打开系统安装界面安装下载好的 apk；文件不在时提示。
     */
    public static void installApk(Context context) {
        File apkFile = getApkFile();
        if (!apkFile.exists()) {
            ToastUtils2.showShortToast("安装包不存在，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be a service or application context, which can only start
        // an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Android N and later refuse file uris handed to other apps, so the installer gets a
            // content uri from the FileProvider whose authority is the package name plus
            // .fileprovider, with read permission granted above.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
