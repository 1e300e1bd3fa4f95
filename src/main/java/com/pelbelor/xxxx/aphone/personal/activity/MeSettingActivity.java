/*
 * Runs the settings screen: it fills the switches, version text, cache size and share title from
 * saved state, then routes each row's click through onClick. Replies to the update check (request
 * 24) and the share-content request (request 27) come back through onSuccess and onFailure, and
 * manualUpdateCheck tells a user-started check from the silent one sent on creation. Measuring and
 * clearing the cache run on worker threads that post back through mainHandler, and the static
 * cacheSize and cacheClearCount fields let a clear override a measurement still in progress.
 * Logging out goes through EventBus: the confirm dialog posts a LoginEvent, and onEventMainThread
 * calls logout only when readerHelper.logout() returns true.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareLauncher;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareCallback;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.CachedDataDao;
import com.pelbelor.xxxx.aphone.dao.DownloadDao;
import com.pelbelor.xxxx.aphone.dao.LocalRecordDao;
import com.pelbelor.xxxx.aphone.dao.StoredItemDao;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.WifiTipDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.dao.BookDao;
import com.pelbelor.xxxx.aphone.english.dao.EnglishCacheDao;
import com.pelbelor.xxxx.aphone.english.dao.EnglishDataDao;
import com.pelbelor.xxxx.aphone.english.dao.EnglishRecordDao;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.ShareEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.SwitchView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.GetRewardUtil;
import com.pelbelor.xxxx.aphone.util.LoginStateUtil;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.ShareEntityUtil;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeshieldManager;
import com.pelbelor.xxxx.aphone.util.hoxfix.HotfixUtils;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

/**
 * Implements RequestCallback so that every request sent with this as the callback reports back
 * through onSuccess or onFailure.
 */
public class MeSettingActivity extends BaseStatisticsActivity implements RequestCallback {

    /**
     * Red dot that stays visible until the IF_SET_PWD_KEY preference reads 1; refreshPwdRedPoint
     * sets it on every onResume.
     */
    @ViewInject(R.id.view_pwd_red_point)
    private View pwdRedPoint;

    /**
     * Created in initComponentEvent, so it is null until onCreate reaches that step; clearCache
     * and onEventMainThread call it directly, and onDestroy releases it only when it is non-null.
     */
    private RJReaderHelper readerHelper;

    // 返回按钮
    @ViewInject(R.id.tv_back)
    private TextView backView;

    // 检查更新
    @ViewInject(R.id.rl_setting_version)
    private RelativeLayout versionLayout;
    @ViewInject(R.id.tv_version)
    private TextView versionLabel;
    /**
     * Filled once from the me_setting_version_value format string with
     * AppVersionUtils.getVersion().
     */
    @ViewInject(R.id.tv_version_value)
    private TextView versionValueText;
    /**
     * Visible when the KEY_IS_APK_UPDATE preference is true or when a version reply carries a
     * higher version_code than the installed one.
     */
    @ViewInject(R.id.iv_new)
    private ImageView newVersionIcon;

    // 个人信息
    @ViewInject(R.id.rl_person)
    private RelativeLayout personLayout;

    // 帐号安全
    @ViewInject(R.id.rl_safe)
    private RelativeLayout safeLayout;

    // 关于我们
    @ViewInject(R.id.rl_about)
    private RelativeLayout aboutLayout;

    // 评分
    @ViewInject(R.id.rl_mark)
    private RelativeLayout markLayout;

    // 分享
    @ViewInject(R.id.rl_share)
    private RelativeLayout shareLayout;
    /**
     * Keeps its layout text unless the saved share entity has a non-empty title.
     */
    @ViewInject(R.id.tv_share)
    private TextView shareText;

    // 清理缓存
    @ViewInject(R.id.rl_clear_cache)
    private RelativeLayout clearCacheLayout;
    /**
     * Shows whole megabytes followed by "兆", taken from cacheSize.
     */
    @ViewInject(R.id.tv_cache_size)
    private TextView cacheSizeText;
    /**
     * Static, so a measured size outlives this activity and reopening the screen shows it without
     * a rescan; 0 means not measured or just cleared, and it makes updateCacheSize scan again.
     */
    private static int cacheSize = 0;
    /**
     * Counter raised by each finished clear; a measurement that started before a clear sees a
     * different value when it posts back and does not store its size.
     */
    private static int cacheClearCount = 0;

    // 退出登陆
    @ViewInject(R.id.tv_exit)
    private TextView exitText;

    // wifi提示开关、护眼开关、切换账号
    @ViewInject(R.id.view_switch)
    private SwitchView wifiSwitch;
    @ViewInject(R.id.tb_eye_switch)
    private ToggleButton eyeSwitch;
    @ViewInject(R.id.tv_exchange_account)
    private TextView exchangeAccountText;

    /**
     * True only after the user taps the version row; it decides whether onFailure shows the error
     * and whether the "already latest" toast appears.
     */
    private boolean manualUpdateCheck = false;
    /**
     * Built in initComponentEvent and handed to both share dialogs in onSuccess; on each result it
     * runs the base handling and then asks for the APP_SHARE reward.
     */
    private ShareCallback shareListener;

    /**
     * 清理缓存
     */
    private void clearCache() {
        // The loading dialog goes up on the UI thread and is hidden only by the runnable the
        // worker posts at the end.
        showLoadingDialog("正在清理");
        // Every database delete and directory removal runs off the UI thread, in the fixed order
        // below.
        new Thread() {
            @Override
            public void run() {
                // Keeps the loading dialog on screen for at least half a second, even when there
                // is little to delete.
                SystemClock.sleep(500);
                BookDownloadInfoDao.getInstance().deleteAll();
                DownloadDao.getInstance().deleteAll();
                CachedDataDao.getInstance().deleteAll();

                LocalRecordDao.getInstance().deleteAll();

                BookDao.getInstance().deleteAll();
                EnglishRecordDao.getInstance().deleteAll();
                BookPageDao.getInstance().deleteAll();
                EnglishCacheDao.getInstance().deleteAll();
                EnglishDataDao.getInstance().deleteAll();
                StoredItemDao.getInstance().deleteAll();

                // Running downloads are stopped and DownloadTask released only after the download
                // tables are emptied and before any media directory is removed.
                DownloadManager2.cancelAll();
                DownloadTask.release();
                // The first seven directories are the same ones updateCacheSize adds up; wordjson
                // and the sinovoice folder are deleted as well but are not part of the shown size.
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/image/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/audio/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/videos/Android/data/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/videos/Android/pptvideo/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/dubbing/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/srt/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/file/");
                FileUtils.deleteDir(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/wordjson/");
                // Only the sinovoice removal under the external storage root is wrapped, so an
                // exception there is printed and the remaining clean-up steps still run.
                try {
                    FileUtils.deleteDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sinovoice");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Besides the files, cached data held by AppConfig, RequestSender and the reader
                // helper is cleared.
                AppConfig.clearCachedData();
                RequestSender.clearCache();

                readerHelper.clearCache();

                // Views are updated through mainHandler because only the UI thread may touch them;
                // resetting cacheSize to 0 and raising cacheClearCount makes any measurement still
                // running discard its result, and the label reads "0兆".
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheSize = 0;
                            cacheClearCount++;
                            cacheSizeText.setText(cacheSize + "兆");
                            hideLoadingDialog();
                            toast("清理完成");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 修改密码小红点
     */
    private void refreshPwdRedPoint() {
        // Reads the app's own PreferenceUtil, not the zhl.common one, with a default of 0; only
        // the value 1 hides the dot, and any other value, including a missing key, shows it.
        int ifSetPwd = com.pelbelor.xxxx.aphone.util.PreferenceUtil.get("IF_SET_PWD_KEY", 0);
        if (ifSetPwd == 1) { // 设置过
            pwdRedPoint.setVisibility(View.GONE);
        } else {
            pwdRedPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载分享对象
     */
    private ShareEntity loadShareEntity() {
        try {
            // Parses the JSON saved under app_share_url_title into a ShareEntity; malformed JSON
            // is caught and gives null, and both callers check the entity and its field before
            // use.
            String shareUrlAndTitle = PreferenceUtil.getString(context, "app_share_url_title");
            ShareEntity shareEntity = new Gson().fromJson(shareUrlAndTitle, new TypeToken<ShareEntity>() {
            }.getType());
            return shareEntity;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开应用市场为应用评分
     */
    private void openAppMarket() {
        String str = "market://details?id=" + getPackageName();
        try {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            toast("找不到应用市场,无法对" + OwnApplicationLike.getAppName(this) + "评分");
        }

    }

    /**
     * 更新缓存大小
     */
    private void updateCacheSize() {
        // A scan runs only while cacheSize is 0; any stored size is shown at once. For example, a
        // size measured earlier as 12 reappears as "12兆" with no file walk.
        if (cacheSize == 0) {
            // Records the clear counter before scanning, so the posted result can tell whether a
            // clear finished in the meantime.
            final int clearCount = cacheClearCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each folder size is divided by 1024 twice and the float sum is truncated by
                    // the int cast; for example 3.7 + 1.6 = 5.3 is stored and shown as 5.
                    final int size = (int) (
                            FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/image/"))
                                    / 1024F / 1024F +
                                    FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/audio/"))
                                            / 1024F / 1024F +
                                    FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/videos/Android/data/"))
                                            / 1024F / 1024F +
                                    FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/videos/Android/pptvideo/"))
                                            / 1024F / 1024F +
                                    FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/dubbing/"))
                                            / 1024F / 1024F +
                                    FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/srt/"))
                                            / 1024F / 1024F +
                                    FileUtils.getFolderSize(new File(DensityUtil2.getRootPath() + "/zhlhaijiaoxx/file/"))
                                            / 1024F / 1024F
                    );
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If a clear finished during the scan, the counters differ and the
                                // measured size is dropped. For example, the captured count is 2,
                                // a clear raises it to 3, and a measured 40 is discarded, so the
                                // label keeps the 0 from the clear. A measured 0 also leaves
                                // cacheSize at 0, so the next visit scans again.
                                if (clearCount == cacheClearCount) {
                                    cacheSize = size;
                                }
                                cacheSizeText.setText(cacheSize + "兆");
                            }
                        });
                    }
                }
            }).start();
        } else {
            cacheSizeText.setText(cacheSize + "兆");
        }
    }

    /**
     * Reached from onEventMainThread once the reader helper reports a successful logout; it signs
     * out through OwnApplicationLike and Unicorn, clears Unicorn's options, stops downloads, opens
     * LoginActivity and closes this screen.
     */
    private void logout() {
        hideLoadingDialog();
        OwnApplicationLike.loginOut(this);

        Unicorn.logout();
        Unicorn.updateOptions(null);
        // 终止当前下载
        DownloadManager2.cancelAll();
        DownloadTask.release();
        LoginActivity.start(this);
        finish();
    }

    private void showClearCacheDialog() {
        // Clearing starts only from the positive button, and the dialog is dismissed before
        // clearCache shows its own loading dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCancelableOutside(true);
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage("清理缓存后，所有课本图片、音频、视频数据将会被删除，点读课本时需要重新加载数据。" +
                "是否立即清理缓存数据？");
        confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                clearCache();
            }
        });
        confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Held in a field so that both button listeners can dismiss the dialog they belong to.
     */
    ConfirmDialog logoutDialog;

    private void showLogoutDialog() {
        logoutDialog = new ConfirmDialog(this);
        logoutDialog.setCancelableOutside(true);
        logoutDialog.setTitle("提示");
        logoutDialog.setMessage("退出登录?");
        logoutDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                // Logout is posted as a LOGIN_OUT event instead of being run directly. Since the
                // click runs on the main thread, EventBus delivers it to onEventMainThread during
                // post, so logout here runs before LoginStateUtil.clear.
                EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_OUT, null));
                LoginStateUtil.clear();
            }
        });
        logoutDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    private void openCourse() {
        // Opens the courseware from the data and resource subfolders of course under the root
        // path, with an empty CourseExtraInfoEntity.
        String absDir = DensityUtil2.getRootPath() + "/course/";
        CoursewareLauncher.open(this, absDir + "data", absDir + "resource", new CourseExtraInfoEntity());
    }

    public static void start(Context context) {
        Intent i = new Intent(context, MeSettingActivity.class);
        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from a non-activity context such as the
        // application.
        if (!(context instanceof BaseActivity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        exchangeAccountText.setOnClickListener(this);

        // Each callback sets the switch state itself and stores the choice through
        // WifiTipDialog.setTipEnabled, with a toast for each direction.
        wifiSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                wifiSwitch.setOpened(true);
                toast("已开启wifi提示");
                WifiTipDialog.setTipEnabled(context, true);
            }

            @Override
            public void toggleToOff(View view) {
                wifiSwitch.setOpened(false);
                toast("已关闭wifi提示");
                WifiTipDialog.setTipEnabled(context, false);
            }
        });

        shareListener = new ShareCallback("", "设置") {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                super.onResult(share_media);
                //分享是否获取奖励
                GetRewardUtil.reward(GetRewardUtil.RewardType.APP_SHARE, 0, 0);
            }
        };

        HotfixUtils.init(getApplication());
        // The reader helper is created here, after initComponentValue has run, so the cache-size
        // and update-check code in that method must not depend on it.
        readerHelper = new RJReaderHelper(this);

        // The initial state is set before the listener is attached, so opening the screen neither
        // calls setEnabled nor shows the toast.
        eyeSwitch.setChecked(
                EyeshieldManager.getInstance().isEnabled()
        );
        eyeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EyeshieldManager.getInstance().setEnabled(b);
                // The toast appears only when the switch is turned off; turning it on just stores
                // the setting.
                if (!b){
                    toast("您已关闭护眼提示功能，将不会再有护眼弹窗提醒");
                }
            }
        });
    }

    @Override
    public void initComponentValue() {
        // Shows the stored wifi-tip setting; the listener attached in initComponentEvent handles
        // later changes.
        if (WifiTipDialog.isTipEnabled(this)) {
            wifiSwitch.setOpened(true);
        } else {
            wifiSwitch.setOpened(false);
        }
        // 填充版本号
        versionValueText.setText(String.format(getResources().getString(R.string.me_setting_version_value),
                AppVersionUtils.getVersion()));

        // 判断设置中是否包含更新信息
        if (!PreferenceUtil.getBoolean(this, "KEY_IS_APK_UPDATE", false)) {
            // With no stored update flag, a silent check is sent through execute rather than
            // executeLoadingCanStop, and manualUpdateCheck stays false so its failure message and
            // "latest" toast are suppressed.
            execute(RequestFactory.create(24), this);
            manualUpdateCheck = false;
            newVersionIcon.setVisibility(View.INVISIBLE);
        } else {
            // Once a newer version has been recorded, no check is sent on later visits; nothing in
            // this class sets KEY_IS_APK_UPDATE back to false.
            newVersionIcon.setVisibility(View.VISIBLE);
        }

        updateCacheSize();

        //填充分享数据
        ShareEntity shareEntity = loadShareEntity();
        // Keeps the default label when there is no saved entity or its title is empty.
        if (shareEntity != null && !TextUtils.isEmpty(shareEntity.title)) {
            shareText.setText(shareEntity.title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that share flows which return through this
        // activity can finish and reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回按钮
                finish();
                break;
            case R.id.rl_setting_version://检查更新
                // The flag is set before sending, so this check shows both its failure message and
                // the "already latest" toast; the request uses a loading dialog the user can stop.
                manualUpdateCheck = true;
                executeLoadingCanStop(RequestFactory.create(24), this);
                break;
            case R.id.rl_person://个人信息
                MeUserInfoActivity.start(this);
                break;
            case R.id.rl_safe://帐号安全
                AccountSecurityActivity.start(this);
                break;
            case R.id.rl_about://关于我们
                CommonWebViewActivity.start(this,
                        UrlUtils.appendSubject(AppConfig.aboutUsPageUrl, SubjectEnum.ENGLISH.getSubjectId()), true
                );
                break;
            case R.id.rl_mark://评分
                openAppMarket();
                break;
            case R.id.rl_share://分享
                ShareEntity shareEntity = loadShareEntity();
                // A saved share URL opens in the web view with extra parameters appended;
                // otherwise share content is requested (27), and onSuccess shows the dialog.
                if (shareEntity != null && !TextUtils.isEmpty(shareEntity.url)) {
                    CommonWebViewActivity.start(this, UrlUtils.appendParams(shareEntity.url),
                    true);
                } else {
                    executeLoadingCanStop(RequestFactory.create(27, 1), this);
                }
                break;
            case R.id.tv_exit://退出登录
                showLogoutDialog();
                break;
            case R.id.rl_clear_cache://清理缓存
                showClearCacheDialog();
                break;
            case R.id.tv_exchange_account:
                // The switch-account tap is tracked before the account screen opens.
                StatisticsUtil.trackExchangeAccount();
                ExchangeAccountActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject fills the @ViewInject fields; registering
        // on EventBus comes next, and initial values are filled before listeners are attached.
        setContentView(R.layout.me_setting_activity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        // Releases the reader helper and unregisters, so EventBus stops delivering LoginEvents to
        // a destroyed activity.
        super.onDestroy();
        if (readerHelper != null) {
            readerHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent messageEvent) {
        switch (messageEvent.type) {
            case LOGIN_OUT:
                // A LOGIN_OUT event leads to logout only when the reader helper's logout returns
                // true; otherwise the event is ignored here.
                if (readerHelper.logout()) {
                    logout();
                }
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        // The loading dialog is hidden for every failed request, whether or not the message is
        // shown.
        hideLoadingDialog();
        // The message is shown for the share request and while manualUpdateCheck is set, so the
        // automatic check on opening fails silently.
        if (manualUpdateCheck || request.getRequestCode() == 27)
            toast(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen picks up a changed IF_SET_PWD_KEY
        // value.
        refreshPwdRedPoint();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Both replies are read as ReaderResult; when getR() is false the server message is shown
        // instead, and the loading dialog is hidden at the end either way.
        ReaderResult readerResult = (ReaderResult) result;
        if (readerResult.getR()) {
            switch (request.getRequestCode()) {
                case 24://检查更新
                    ApkVersionInfoEntity apkVersionInfo = (ApkVersionInfoEntity) result.getT();
                    // 通知是否有APK更新
                    int currenVersionCode = AppVersionUtils.getVersionCode();
                    // For example, with an installed version code of 120 and a reply of 121, the
                    // icon shows, the flag is saved and ApkUpdateActivity opens, even for the
                    // silent check; a null entity or a code of 120 or lower hides the icon.
                    if (apkVersionInfo != null && currenVersionCode < apkVersionInfo.version_code) {
                        newVersionIcon.setVisibility(View.VISIBLE);
                        PreferenceUtil.putBoolean(this, "KEY_IS_APK_UPDATE", true);
                        //跳转到新增版本界面
                        ApkUpdateActivity.start(context, apkVersionInfo);
                    } else {
                        newVersionIcon.setVisibility(View.INVISIBLE);
                        if (manualUpdateCheck) CommonUtils.showToast(this, "当前已经是最新版本");
                    }
                    break;
                case 27://获取分享内容
                    List<SocializeShareEntity> shareDatas = (List<SocializeShareEntity>) result.getT();
                    // A null or empty list produces the retry toast and no dialog.
                    if (shareDatas != null && shareDatas.size() > 0) {
                        for (SocializeShareEntity data : shareDatas) {
                            // The subject id is appended before the "sz" from marker, so each
                            // share_url carries both before ShareEntityUtil.syncShareEntities sees the list.
                            data.share_url = UrlUtils.appendSubject(data.share_url, SubjectEnum.ENGLISH.getSubjectId());
                            data.share_url = UrlUtils.appendFrom(data.share_url, "sz");
                        }
                        // The adjusted list is synced before any dialog opens.
                        ShareEntityUtil.syncShareEntities(shareDatas);
                        // One entry opens the single share dialog; two or more open the list
                        // dialog, both using shareListener.
                        if (shareDatas.size() == 1) {
                            ShareDialogHelper.showShareDialog(shareDatas.get(0), this, shareListener);
                        } else {
                            ShareDialogHelper.showShareListDialog(shareDatas,
                                    this, shareListener);
                        }
                    } else {
                        toast("分享内容获取失败，请重试！");
                    }

                    break;
            }
        } else {
            toast(result.getMsg());
        }
        hideLoadingDialog();
    }
}
