/*
 * Runs the app's home screen: it hosts the top-level menu pages as cached fragments, a side drawer
 * and a floating eye button, and starts the app's background work. Menu data starts in onCreate
 * through observeMenuData. A version value decides whether the menu comes from the bundled asset,
 * from JSON cached under the stored version and user, or from a network request; the resulting
 * list then selects the first page and fills the bottom bar. Network replies arrive in onSuccess,
 * where the request code picks a branch that shows a dialog, stores a preference or sets the eye
 * button's text. EventBus handlers on the main thread react to ads, eye-time state, exercise tips,
 * login and OAuth errors. The fields isADShow, adPending and launchPending hold back the
 * notification hint dialog, and backPressed carries the back-key state from onKeyDown into
 * onStart.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonInnerActivity;
import com.pelbelor.xxxx.aphone.broadcast.PushHelper;
import com.pelbelor.xxxx.aphone.broadcast.ZHLPushReceiver;
import com.pelbelor.xxxx.aphone.common.dialog.GradeConfigDialog;
import com.pelbelor.xxxx.aphone.common.service.ApkDownloader;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayService;
import com.pelbelor.xxxx.aphone.common.widget.CourseController;
import com.pelbelor.xxxx.aphone.dao.CourseAdDao;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.data.UserInfoSync;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.dialog.DownloadDialog;
import com.pelbelor.xxxx.aphone.dialog.GetNewTaskCoinDialog;
import com.pelbelor.xxxx.aphone.dialog.NewsListDialog;
import com.pelbelor.xxxx.aphone.dialog.NotificationHintDialog;
import com.pelbelor.xxxx.aphone.dialog.SetPWDDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.GradeConfigEntity;
import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.entity.ReqSaveGradeEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.BusinessEvent;
import com.pelbelor.xxxx.aphone.eventbus.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.activity.ApkUpdateActivity;
import com.pelbelor.xxxx.aphone.personal.activity.SetPasswordActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.poc.AppInitializer;
import com.pelbelor.xxxx.aphone.poc.CacheKeys;
import com.pelbelor.xxxx.aphone.qiaokao.QiaoXueQiaoKaoFragment;
import com.pelbelor.xxxx.aphone.qiaokao.TongXueQuanFragment;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.MenuViewModel;
import com.pelbelor.xxxx.aphone.qiaokao.widget.LLBottomBar;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.summer.DrawerFragment;
import com.pelbelor.xxxx.aphone.summer.dialog.GetNewMedalDialog;
import com.pelbelor.xxxx.aphone.summer.entity.MedalEntity;
import com.pelbelor.xxxx.aphone.summer.entity.NewBieTaskEntity;
import com.pelbelor.xxxx.aphone.summer.utils.NewbieTaskHelper;
import com.pelbelor.xxxx.aphone.ui.floatbottom.EyeButton;
import com.pelbelor.xxxx.aphone.util.AudioBall.AudioBallManager;
import com.pelbelor.xxxx.aphone.util.AppStartHelper;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.FontManager;
import com.pelbelor.xxxx.aphone.util.NotificationHelper;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.ScoreAdjustUtil;
import com.pelbelor.xxxx.aphone.util.ServiceStarter;
import com.pelbelor.xxxx.aphone.util.GuideTipHelper;
import com.pelbelor.xxxx.aphone.util.TextFileUtils;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.ErrorLogUtil;
import com.pelbelor.xxxx.aphone.util.abctime.ABCTimeUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeshieldManager;
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import n3.EyeStateEvent;
import n3.ExerciseTipEvent;
import n3.HomeResumeEvent;
import event.ShowAdEvent;

import ballevent.AudioBallEvent;
import events.MessageEvent;
import t3.PasswordStatusEvent;
import t3.QiaoXueRefreshEvent;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.AppConfig;
import zhl.common.utils.JsonHp;
import zhl.common.utils.NetworkUtils;
import zhl.common.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * 框架页
 */
public class FrameHomeActivity extends BaseStatisticsActivity implements RequestCallback {
    /**
     * Intent extra key for the second-level page id; start writes it and onNewIntent reads it with
     * 91 as the default, passing it as the second-menu id to openMenuPage.
     */
    private static String topPageIdKey = "KEY_TOP_PAGE_ID";

    /**
     * Prefix of the per-user preference key that records the notification hint as shown;
     * buildNotificationHintKey appends the current user id.
     */
    private static String notificationHintCacheKey = "KEY_NOTIFICATION_HINT_CACHE";
    /**
     * Extra key for the boolean written by reStart; onNewIntent only starts the sync course
     * operation when it is true.
     */
    public static final String KEY_FLAG = "FLAG";
    /**
     * Extra key for the serialized CourseResourceEntity written by reStart and read back in
     * onNewIntent.
     */
    public static final String KEY_RESOURCE = "RESOURCE";
    /**
     * Intent extra key for the top-level page id; onNewIntent matches it against MenuInfo.page_id,
     * with 99 as the default.
     */
    private static String bottomPageIdKey = "KEY_BOTTOM_PAGE_ID";
    @BindView(R.id.content)
    FrameLayout content;

    /**
     * Created in addDrawerFragment; openDrawer only passes the menu list to it while it is
     * non-null.
     */
    public DrawerFragment drawerFragment;
    /**
     * Opened and closed from the left edge by openDrawer and closeDrawer.
     */
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;

    /**
     * Floating button whose type and text are switched by the eye-state, exercise-tip and
     * request-485 handlers.
     */
    @BindView(R.id.eye_button)
    EyeButton eyeButton;
    @BindView(R.id.ll_nav)
    LLBottomBar llNav;
    /**
     * Built in initComponentValue; onNewIntent checks for null before handing it a course
     * resource.
     */
    private CourseController syncCourseController;

    /**
     * One cached fragment per top-level page: page1 serves page_id 10000, page2 serves 20000,
     * page3 serves 30000 and tongXueQuanFragment serves 40000. Reusing them keeps each page's
     * state across switches.
     */
    private QiaoXueQiaoKaoFragment qiaoXueFragmentPage1;
    /**
     * onRequestPermissionsResult forwards permission results to this helper only while it is set.
     */
    public PermissionHelper permissionUtil;

    private QiaoXueQiaoKaoFragment qiaoXueFragmentPage2;
    private QiaoXueQiaoKaoFragment qiaoXueFragmentPage3;
    private TongXueQuanFragment tongXueQuanFragment;
    /**
     * The fragment currently shown; switchFragment hides it before showing the next one, and
     * selectMenuPage compares against it to skip re-selecting the visible page.
     */
    private BaseFragment currentFragment;
    @BindView(R.id.tv_ip)
    TextView tvTip;

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    /**
     * Last fragment chosen by selectMenuPage; the QiaoXueRefreshEvent handler refreshes it when it
     * is a QiaoXueQiaoKaoFragment.
     */
    private BaseFragment selectedFragment;
    /**
     * Obtained in onCreate before observeMenuData runs, because every menu method reads its
     * LiveData.
     */
    MenuViewModel menuViewModel;
    private List<IconConfigEntity> iconConfigs = new ArrayList<>();

    /**
     * Set true in onStart and false in onPause, so it tracks the started state rather than
     * onResume.
     */
    public boolean isResumed = false;
    /**
     * While this, adPending or launchPending is true, showNotificationHintDialog returns without
     * showing anything; ShowAdEvent clears isADShow and adPending.
     */
    public boolean isADShow = false;

    private boolean adPending = false;
    private boolean launchPending = false;

    /**
     * 处理 延迟任务
     */
    private Handler handler = new Handler();
    /**
     * Set when the back key sends the task to the background; onStart consumes it to rerun
     * launch-intent handling, the update check and request 485 when the user returns.
     */
    private boolean backPressed = false;
    /**
     * Subject ids derived from the current second-level menu; the secondMenuList observer clears
     * and refills the list, and saveGrade sends a copy of it.
     */
    private List<Integer> pageIds = new ArrayList<Integer>();

    /**
     * Asks for notification permission only when notifications are reported as disabled; onCreate
     * calls this before the views are initialized.
     */
    private void checkNotificationPermission() {
        if (!isNotificationEnabled(this)) {
            PermissionHelper.requestNotificationPermission(this);
        }
    }

    private void loadMenuInfo() {
        // Both keys embed the current user id, so each user has a separate stored version and
        // cached menu. For example, user 42 with stored version 7 gives the info key
        // "KEY_NEW_MENU_INFO_7_30_42_1"; if no version is stored, 612 is used in the key.
        String KEY_NEW_MENU_VERSION = "KEY_NEW_MENU_VERSION_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
        String KEY_NEW_MENU_INFO = "KEY_NEW_MENU_INFO_" + PreferenceUtil.getInt(context, KEY_NEW_MENU_VERSION, 612)
                + "_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
        String menuJson = PreferenceUtil.getString(context, KEY_NEW_MENU_INFO);
        // A missing or empty string, or JSON that parses to null or an empty list, falls back to
        // requesting the menu with the app version code as a string.
        if (!TextUtils.isEmpty(menuJson)) {
            List<MenuInfo> menuInfoList = JSON.parseArray(menuJson, MenuInfo.class);
            if (menuInfoList != null && menuInfoList.size() > 0) {
                menuViewModel.setMenuInfo(menuInfoList, AppVersionUtils.getVersionCode() + "");
            } else {
                menuViewModel.requestMenu(AppVersionUtils.getVersionCode() + "");
            }
        } else {
            menuViewModel.requestMenu(AppVersionUtils.getVersionCode() + "");
        }
        // Each new second-level list hides the loading dialog and rebuilds pageIds by converting
        // every entry's page_id through Constants.pageIdToSubjectId, so a list of three entries
        // leaves three subject ids.
        menuViewModel.secondMenuList.observe(this, new Observer<List<MenuInfo.SecondMenuListBean>>() {
            @Override
            public void onChanged(List<MenuInfo.SecondMenuListBean> secondMenuListBeans) {
                hideLoadingDialog();
                pageIds.clear();
                for (MenuInfo.SecondMenuListBean entity : secondMenuListBeans) {
                    int pageId = Constants.pageIdToSubjectId(entity.page_id);
                    pageIds.add(pageId);
                }
            }
        });
    }

    private void reloadMenu(){
        menuViewModel.requestMenuVersion();
    }

    /**
     * The preference value's presence, not its content, marks the hint as already shown for this
     * user.
     */
    private String buildNotificationHintKey() {
        return notificationHintCacheKey + OauthApplicationLike.getCurrentUserId();
    }

    /**
     * Per-user key; once it holds a value, onResume stops reporting the notification state, so the
     * state is tracked once per user.
     */
    private String buildSensorsNotificationKey() {
        return "sensors_notification_cache" + OauthApplicationLike.getCurrentUserId();
    }


    /**
     * Sent on every onStart; a non-null reply to code 723 shows the new-medal dialog in onSuccess.
     */
    private void fetchMedal() {
        execute(RequestFactory.create(723), this);
    }


    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // From API 26 the platform action is used with EXTRA_APP_PACKAGE; older releases get
            // the same action as a literal string plus the "app_package" and "app_uid" extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
            } else {
                //8.0 以下
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", this.getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
            }
            // NEW_TASK lets the settings screen open in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            toast("请手动进入设置页开启通知");
        }
    }

    private void showNotificationHintDialog(boolean isNotificationEnabled) {
        // The checks run in order: notifications already enabled, hint already recorded for this
        // user, then an ad showing or pending or a launch pending; any one of them ends the call.
        if (isNotificationEnabled) {
            return;
        }
        if (com.pelbelor.xxxx.aphone.util.PreferenceUtil.get(buildNotificationHintKey(), null) != null) {
            return;
        }

        if (isADShow || launchPending || adPending) {
            return;
        }

        try {
            // The hint is held back while the update screen is the top activity.
            if (!(AppManager.getInstance().currentActivity() instanceof ApkUpdateActivity)) {
                NotificationHelper.trackNotificationHintShow();
                // The shown flag is stored before the dialog is built, so the hint counts as shown
                // even if showing it throws.
                com.pelbelor.xxxx.aphone.util.PreferenceUtil.put(buildNotificationHintKey(), new Object());
                NotificationHintDialog.newInstance(new NotificationHintDialog.Listener() {
                    @Override
                    public void onOpen() {
                        NotificationHelper.trackNotificationHintClick();
                        openNotificationSettings();
                    }
                }).show(AppManager.getInstance().currentActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startTimeTracking() {
        // Called once from initComponentValue to start usage-time tracking.
        ABCTimeUtil.init();
    }

    private void initFonts() {
        FontManager.getInstance().loadFonts(new FontManager.DownloadListener() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public DownloadDialog getDialog() {
                return null;
            }

            @Override
            public void onDownLoadStart() {

            }

            @Override
            public void setDialog(DownloadDialog file) {

            }

            @Override
            public void onComplete() {

            }
        }, false, "yahei", "Lora-Regular");
    }


    private void updateEnvironmentTip() {
        // Maps AppConfig.env to a label shown in tvTip: 2, 3, 4 and 5 each have a label, value 4
        // also shows AppConfig.localIp, and any other value clears the text.
        switch (AppConfig.env) {
            case 2:
                tvTip.setText("110 环境");
                break;
            case 3:
                tvTip.setText("debug 环境");
                break;
            case 4:
                tvTip.setText("本地 环境ip:" + AppConfig.localIp);
                break;
            case 5:
                tvTip.setText("正式环境");
                break;
            default:
                tvTip.setText("");
                break;
        }
    }


    private boolean isNotificationEnabled(Context context) {
        // Starts as true, so an exception while querying is treated as enabled; that suppresses
        // both the permission request and the hint dialog.
        boolean enable = true;
        try {
            NotificationManagerCompat manCompat = NotificationManagerCompat.from(context);
            enable = manCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * 通知进入菜单页面
     */
    private void openMenuPage(int topId, int secondMenuId) {
        // Does nothing until the menu list has loaded. Otherwise it walks every top menu whose
        // page_id equals topId and every second menu whose page_id equals secondMenuId, calling
        // selectMenuPage for each match.
        if (menuViewModel.menuInfoList.getValue() != null) {
            for (MenuInfo menuInfo : menuViewModel.menuInfoList.getValue()) {
                if (menuInfo.page_id == topId) {
                    for (MenuInfo.SecondMenuListBean bean : menuInfo.second_menu_list) {
                        if (bean.page_id == secondMenuId) {
                            selectMenuPage(menuInfo, bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除页面缓存
     */
    private void clearFragmentCache() {
        qiaoXueFragmentPage1 = null;
        qiaoXueFragmentPage2 = null;
        qiaoXueFragmentPage3 = null;
        tongXueQuanFragment = null;
    }

    private void fetchIpsIfNeeded() {
        // Throttles request 485 to once per 20 minutes (1,200,000 ms). For example, last 1,000,000
        // and now 2,300,000 gives a difference of 1,300,000, so it runs. The timestamp is saved
        // before the request, so a failed request still waits out the interval.
        long lastTime = PreferenceUtil.getLong(getApplicationContext(), "KEY_IPS_TIME", 612L);
        long now = System.currentTimeMillis();
        // 间隔 20 分钟
        if (now - lastTime > 1200000L) {
            PreferenceUtil.putLong(getApplicationContext(), "KEY_IPS_TIME", now);
            execute(RequestFactory.create(485), this);
        }
    }

    private void refreshUserInfoIfNeeded() {
        // Same pattern with a 10-minute (600,000 ms) window for reloading user info; a missing
        // timestamp falls back to 612, which is far in the past, so the first call runs.
        long lastTime = PreferenceUtil.getLong(getApplicationContext(), "KEY_USER_TIME", 612L);
        long now = System.currentTimeMillis();
        // 间隔 10 分钟
        if (now - lastTime > 600000L) {
            PreferenceUtil.putLong(getApplicationContext(), "KEY_USER_TIME", now);
            UserInfoSync.loadUserInfo();
        }
    }

    private void handleAppCreated() {
        try {
            // One-shot work: the app-created flag is cleared first, so later calls skip
            // initialization. A logged-in user (user_id not 0) gets request 203 carrying 1 when
            // notifications are enabled and 0 otherwise. Any exception is swallowed.
            if (OwnApplicationLike.isIsAppCreated()) {
                OwnApplicationLike.setIsAppCreated(false);
                AppInitializer.init(getApplication());
                ScoreAdjustUtil.init();
                if (OwnApplicationLike.getUserInfo().user_id != 0) {
                    boolean isOn = isNotificationEnabled(this);
                    RequestSender.send(RequestFactory.create(203, isOn ? 1 : 0));
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Remembers the need_change value of the last saveGrade call, so the 808 branch of onSuccess
     * knows whether to reload user info; a newer call overwrites it.
     */
    private int needChange;

    /**
     * Builds request 808 from the chosen grade and volume plus a copy of pageIds, so later changes
     * to pageIds do not alter the sent list.
     */
    private void saveGrade(int gradeId, int volume, int needChange) {
        this.needChange = needChange;
        ReqSaveGradeEntity entity = new ReqSaveGradeEntity();
        entity.subject_id_list = new ArrayList<>();
        entity.subject_id_list.addAll(pageIds);
        entity.grade_id = gradeId;
        entity.volume = volume;
        entity.need_change = needChange;
        execute(RequestFactory.create(808, entity), this);
    }

    /**
     * 添加 侧边栏
     */
    private void addDrawerFragment() {
        drawerFragment = new DrawerFragment();
        // commitAllowingStateLoss avoids an exception if this runs after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.drawerLayout, drawerFragment).commitAllowingStateLoss();
    }

    private void observeMenuData() {
        // Registers the version and list observers first and then calls loadMenuInfo at the end,
        // so the values loadMenuInfo produces reach both observers.
        final String KEY_NEW_MENU_VERSION = "KEY_NEW_MENU_VERSION_30_" + OauthApplicationLike.getCurrentUserId() + "_1";

        menuViewModel.menuVersion.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer newVersion) {
                int version = PreferenceUtil.getInt(context, KEY_NEW_MENU_VERSION, 612);
                Log.d("HHHHHHH", "version: " + newVersion);
                Log.d("HHHHHHH", "localVersion: " + version);
                // A reported version of 612 loads the bundled asset menu_info.json instead of
                // cached or remote data.
                if (newVersion == 612) {
                    String menuJson = TextFileUtils.readAsset("menu_info.json",context);
                    Log.d("HHHHHHH", "本地: " + menuJson);
                    List<MenuInfo> menuInfoList = JSON.parseArray(menuJson, MenuInfo.class);
                    menuViewModel.setMenuInfo(menuInfoList, AppVersionUtils.getVersionCode() + "");
                } else {
                    // A newer remote version triggers a fresh request; otherwise the cached JSON
                    // for the stored version is used. For example, stored 5 and remote 5 read
                    // "KEY_NEW_MENU_INFO_5_30_<user>_1", and an empty cache or empty list still
                    // falls back to the request.
                    if (version < newVersion) {
                        menuViewModel.requestMenu(AppVersionUtils.getVersionCode() + "");
                    } else {
                        String KEY_NEW_MENU_INFO = "KEY_NEW_MENU_INFO_" + version
                                + "_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
                        String menuJson = PreferenceUtil.getString(context, KEY_NEW_MENU_INFO);
                        Log.d("HHHHHHH", "缓存: " + menuJson);
                        if (!TextUtils.isEmpty(menuJson)) {
                            List<MenuInfo> menuInfoList = JSON.parseArray(menuJson, MenuInfo.class);
                            if (menuInfoList != null && menuInfoList.size() > 0) {
                                menuViewModel.setMenuInfo(menuInfoList, AppVersionUtils.getVersionCode() + "");
                            } else {
                                menuViewModel.requestMenu(AppVersionUtils.getVersionCode() + "");
                            }
                        } else {
                            menuViewModel.requestMenu(AppVersionUtils.getVersionCode() + "");
                        }
                    }
                }
            }
        });

        // Every new list reselects its first top-level menu without a second menu, then refills
        // the bottom bar and rebinds its click listener, which selects the tapped page.
        menuViewModel.menuInfoList.observe(this, new Observer<List<MenuInfo>>() {
            @Override
            public void onChanged(List<MenuInfo> menuInfoList) {
                Log.d("HHHHHHH", "menuInfoList: " + JSON.toJSONString(menuInfoList));
                selectMenuPage(menuInfoList.get(0), null);
                llNav.setMenuInfo(menuInfoList);
                llNav.setListener(new LLBottomBar.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(MenuInfo menuInfo) {
                        selectMenuPage(menuInfo, null);
                    }
                });
            }
        });
        loadMenuInfo();
    }

    @Override
    public void initComponentEvent() {
        // Sets up error logging with the application context, not the activity, so the activity is
        // not retained.
        ErrorLogUtil.init(getApplicationContext());


    }

    private void showMessageDialog(JumpOpEntity jumpOpEntity, MessageEn message) {

        // Shows fixed title and text; the positive button follows the jump operation, and the
        // negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息");
        builder.setMessage("您收到一条消息");

        builder.setPositiveButton("点击查看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                JumpOpHelper.jump(FrameHomeActivity.this, jumpOpEntity, false);
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 组件值初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initComponentValue() {
        // Runs from onCreate after ButterKnife.bind, because it uses the bound views (llRoot,
        // eyeButton, tvTip, content).
        syncCourseController = new CourseController(this);
        // Posted so the root is measured first. If the root fits on screen, the audio ball's lower
        // limit is the screen height minus 30dp; otherwise it is the full screen height.
        llRoot.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DensityUtil2.getScreenHeight(FrameHomeActivity.this);



                if (llRoot.getMeasuredHeight() <= screenHeight) {
                    AudioBallManager.getInstance().bottomLimit = screenHeight - DensityUtil2.dip2px(FrameHomeActivity.this, 30.0f);


                } else {

                    AudioBallManager.getInstance().bottomLimit = screenHeight;
                }
            }
        });

        getIntent();

        // An edition id of 0 means none is set, so the English book's edition becomes the main
        // textbook.
        if (OwnApplicationLike.getEditionId() == 0) {
            //设置主教材
            OwnApplicationLike.setEditionId(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).edition_id);
        }
        // Pending push or ad jumps are handled before the update check and the startup requests.
        handleLaunchIntent();
        checkApkUpdate();
        PushHelper.init();
        startTimeTracking();
        PreferenceUtil.putBoolean(context, "RJ_IS_PAY", true);
        //初始化会员按钮功能
        PreferenceUtil.putBoolean(getApplicationContext(), "KEY_MEMBER_REDIRECT_BUTTON", false);
        // Three tagged config requests (256), the eye button news config (485) and the grade
        // config (807) are all answered in onSuccess.
        execute(RequestFactory.create(256, "member_redirect_button", "member_redirect_button"), this);
        execute(RequestFactory.create(256, "home_member_icon_v2", "home_member_icon_v2"), this);
        execute(RequestFactory.create(485), FrameHomeActivity.this);
        execute(RequestFactory.create(807), FrameHomeActivity.this);
        // Clicks within 500 ms of the last one are ignored after tracking. Otherwise the news
        // dialog opens with today's used seconds, and the button turns tired at 900 seconds or
        // more, so 840 seconds stays normal and 900 turns tired.
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHelper.trackEyeButtonClick();
                if (DensityUtil2.isFastClick(R.id.eye_button, 500)) {
                    return;
                }
                int second = DateFormatUtil.getUsedSeconds();
                LogUtil2.log("yy----second:" + second / 60);
                NewsListDialog.newInstance(second).show(getSupportFragmentManager());
                if (second >= 900) {
                    eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_TIRED, "");
                } else {
                    eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_NORMAL, "");
                }
            }
        });

        // Runs the one-time app initialization after the startup requests have been queued.
        handleAppCreated();

        updateEnvironmentTip();
        addDrawerFragment();
        // The startup task runs 200 ms later on the content view's queue, off the immediate create
        // path.
        content.postDelayed(startupTask, 200);
    }

    /**
     * Attaches the eye-shield only while the activity is not finishing; the start report and
     * AppStartHelper run in either case.
     */
    Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                EyeshieldManager.getInstance().attach(FrameHomeActivity.this);
            }
            reportAppStart();
            AppStartHelper.onAppStart(getApplication());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK so share and login flows started from here get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so the base class sees them during its own
        // create.
        activityCreated = true;
        statisticsEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_frame_home);
        menuViewModel = ViewModelProviders.of(this).get(MenuViewModel.class);
        // The view model must exist before the observers are registered, and the observers before
        // EventBus and the views are set up.
        observeMenuData();
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        checkNotificationPermission();
        initComponentEvent();
        initComponentValue();
        com.zzhoujay.richtext.RichText.initCacheDir(this);
        NotificationHelper.trackHomeCreate();

        // The guide is keyed per user; when it finishes, the course ad with id 79 is checked and
        // request 811 is sent. onStart repeats these two steps once the guide's preference flag is
        // set.
        GuideTipHelper.showGuide(FrameHomeActivity.this, (ViewGroup) activity.getWindow().findViewById(android.R.id.content),
                "WELCOME_GUIDE"+ OauthApplicationLike.getCurrentUserId(), new GuideTipHelper.OnGuideFinishListener() {
                    @Override
                    public void onFinish() {
                        CourseAdDao.getInstance().checkAndShowAd(FrameHomeActivity.this.activity, 79);
                        execute(RequestFactory.create(811), FrameHomeActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Managers are released before super.onDestroy, and background services are stopped after
        // it.
        EyeshieldManager.getInstance().release();
        AudioBallManager.getInstance().release();
        super.onDestroy();

        stopBackgroundServices();

        // Unregistering stops EventBus from calling a destroyed activity; clearing the handler
        // cancels the delayed hint check posted in onResume.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        startupTask = null;

    }

    public void onEventMainThread(AudioBallEvent event) {
        if (null != event) {
            // Forwards the audio ball state to the shared manager with this activity as host.
            AudioBallManager.getInstance().refresh(this, event.state);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing and consumes the event
        // by returning true; backPressed tells onStart to rerun the resume work.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                backPressed = true;

                moveTaskToBack(true);
                return true;
            } catch (Exception e) {

            }
        }
        // Any other key, or an exception from moveTaskToBack, clears the flag and uses default
        // handling.
        backPressed = false;
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras written by start select the page; missing extras give 99 and 91, which only open
        // a page if the menu contains those ids. The course operation starts only when the flag is
        // true, a resource is present and the controller exists.
        openMenuPage(intent.getIntExtra(bottomPageIdKey, 99),
                intent.getIntExtra(topPageIdKey, 91));
        CourseResourceEntity entity = (CourseResourceEntity) intent.getSerializableExtra(KEY_RESOURCE);
        boolean isSync = intent.getBooleanExtra(KEY_FLAG, false);
        if (isSync && syncCourseController != null && entity != null) {
            syncCourseController.startOperator(entity);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here, while onStart sets it, so it is false once the activity leaves the
        // foreground.
        isResumed = false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only when a helper has been set.
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        // Both refreshes are throttled, so returning often within their windows sends nothing.
        super.onRestart();
        fetchIpsIfNeeded();
        refreshUserInfoIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the notification state once per user, then the stored marker suppresses further
        // reports.
        if (com.pelbelor.xxxx.aphone.util.PreferenceUtil.get(buildSensorsNotificationKey(), null) == null) {
            com.pelbelor.xxxx.aphone.util.PreferenceUtil.put(buildSensorsNotificationKey(), new Object());
            NotificationHelper.trackNotificationState(isNotificationEnabled(this));
        }
        // The hint check waits 2.5 seconds, giving ad events time to set their flags, and runs on
        // handler so onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNotificationHintDialog
                        (isNotificationEnabled(FrameHomeActivity.this));
            }
        }, 2500);

        // Tells other components the home screen resumed, checks for a pending newbie task, and
        // resets the card VIP tag to 0.
        EventBus.getDefault().post(new HomeResumeEvent());
        fetchNewbieTaskIfNeeded();
        PreferenceUtil.putInt(context, "KEY_CARD_VIP_TAG", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here, not in onResume, so isResumed is true from start until pause.
        isResumed = true;
        // True only after the back key moved the task away, so this block runs once per return
        // from the background.
        if (backPressed) {
            backPressed = false;
            handleLaunchIntent();
            checkApkUpdate();
            execute(RequestFactory.create(485), FrameHomeActivity.this);
        }
        // Once the per-user welcome guide flag is set, every start checks course ad 79 and
        // requests 811, the same steps the guide's finish callback runs.
        if (PreferenceUtil.getBoolean(FrameHomeActivity.this,"WELCOME_GUIDE"+OauthApplicationLike.getCurrentUserId(),false)){
            CourseAdDao.getInstance().checkAndShowAd(FrameHomeActivity.this, 79);
            execute(RequestFactory.create(811), FrameHomeActivity.this);

        }
        // Request 723 on every start; its reply may show a new-medal dialog.
        fetchMedal();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Replies whose result flag is false are ignored for every request code.
        if (result.getR() == true) {
            switch (request.getRequestCode()) {

                // The grade dialog appears only when need_alert is 1, and a choice is saved only
                // when the dialog reports needChange 1.
                case 807:
                    GradeConfigEntity gradeConfig = (GradeConfigEntity) result.getT();
                    if (gradeConfig != null) {
                        if (gradeConfig.need_alert == 1) {

                            GradeConfigDialog dialog = GradeConfigDialog.newInstance(gradeConfig);
                            dialog.setListener(new GradeConfigDialog.OnGradeSelectListener() {
                                @Override
                                public void onGradeSelect(GradeConfigEntity selectGrade, int needChange) {
                                    if (needChange == 1) {
                                        saveGrade(selectGrade.grade_id, selectGrade.volume, needChange);
                                    }

                                }
                            });
                            dialog.show(getSupportFragmentManager());
                        }
                    }
                    break;
                case 256:
                    SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) result.getT();

                    // Unknown tags are ignored. member_redirect_button stores true only for the
                    // exact value "1".
                    switch (spokenConfigEntity.tag) {
                        case "member_redirect_button":
                            PreferenceUtil.putBoolean(getApplicationContext(), "KEY_MEMBER_REDIRECT_BUTTON", spokenConfigEntity.value.equals("1"));
                            break;

                        case "show_password_tip":
                            long last = com.pelbelor.xxxx.aphone.util.PreferenceUtil.get(CacheKeys.passwordTipTime(), 0L);
                            // An empty value returns from onSuccess altogether, not just from the
                            // switch.
                            if (TextUtils.isEmpty(spokenConfigEntity.value)) {
                                return;
                            }
                            // The value is a day count. With "3" and the tip last shown 4 days
                            // ago, 4×86,400,000 > 3×86,400,000, so the time is stored and the
                            // dialog opens; a missing time reads 0, so the first check passes.
                            if ((System.currentTimeMillis() - last) > Integer.valueOf(spokenConfigEntity.value) * (1000L * 60 * 60 * 24)) {
                                com.pelbelor.xxxx.aphone.util.PreferenceUtil.put(CacheKeys.passwordTipTime(), System.currentTimeMillis());
                                SetPWDDialog.newInstance(new SetPWDDialog.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        SetPasswordActivity.start(FrameHomeActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show(getSupportFragmentManager());
                            }

                            break;
                        case "home_member_icon_v2":
                            // Stores the raw server value for the home member icon under the same
                            // name as its tag.
                            PreferenceUtil.putString(this, "home_member_icon_v2", spokenConfigEntity.value);
                            break;
                    }
                    break;

                case 485:
                    HomeNewsConfigEntity newsConfigEntity = (HomeNewsConfigEntity) result.getT();
                    if (newsConfigEntity != null) {
                        if (newsConfigEntity.details != null && newsConfigEntity.details.size() > 0) {
                            // Only the first detail decides the message: 1 shows the homework
                            // count, 2 shows the sign-in streak or the sign-in reward hint
                            // depending on if_sign, and 3 shows the activity name; any other value
                            // leaves the button unchanged.
                            int top = newsConfigEntity.details.get(0);
                            if (top == 1) {
                                eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_MESSAGE, "有" + newsConfigEntity.homework_count + "份作业待完成");
                            } else if (top == 2) {
                                if (newsConfigEntity.if_sign == 1) {
                                    eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_MESSAGE, "小主人，你已经坚持打卡" + newsConfigEntity.sign_time + "天了，继续加油哟！");
                                } else {
                                    eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_MESSAGE, "小主人，打卡有智慧币奖励哟！");
                                }
                            } else if (top == 3) {
                                eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_MESSAGE, newsConfigEntity.activity_name);
                            }
                        }
                    }
                    break;
                case 808:
                    // Reads the field saveGrade stored, so user info reloads only after a grade
                    // change that needed it.
                    if (needChange == 1) {
                        UserInfoSync.loadUserInfo();
                    }
                    break;

                case 811:
                    // Stores the password flag and posts an event so listeners re-read it. With no
                    // password and the first-enter flag at 0, request 256 for "show_password_tip"
                    // follows, and its reply takes the day-count branch above.
                    Integer password = (Integer) result.getT();
                    com.pelbelor.xxxx.aphone.util.PreferenceUtil.put("IF_SET_PWD_KEY", password);
                    PasswordStatusEvent passwordStatusEvent = new PasswordStatusEvent();
                    EventBus.getDefault().post(passwordStatusEvent);
                    int firstIn = com.pelbelor.xxxx.aphone.util.PreferenceUtil.get("NEW_USER_FIRST_ENTER_APP_KEY", 0x00);
                    if (password == 0 && firstIn == 0) {
                        execute(RequestFactory.create(256, "show_password_tip", "show_password_tip"), FrameHomeActivity.this);
                    }
                    break;
                case 733:
                    NewBieTaskEntity coinEntity = (NewBieTaskEntity) result.getT();
                    // Only status 1 shows the coin dialog and tracks its display.
                    if (coinEntity.status == 1) {
                        GetNewTaskCoinDialog.newInstance(coinEntity).show(this);
                        NotificationHelper.trackNewTaskCoinShow();
                    }
                    break;

                case 723:
                    MedalEntity temp = (MedalEntity) result.getT();
                    if (temp != null) {
                        showNewMedalDialog(temp);
                    }
                    break;

                default:
                    break;

            }
        }

    }

    /**
     * Failures are ignored for every request code.
     */
    @Override
    public void onFailure(Request2 request, String errorMsg) {

    }

    public void closeDrawer() {
        // Gravity.LEFT matches the side openDrawer uses.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void openDrawer() {
        // After opening, the drawer fragment receives the second menu list of the top menu with
        // page_id 10000.
        drawerLayout.openDrawer(Gravity.LEFT);
        if (drawerFragment != null) {
            for (MenuInfo menuInfo : menuViewModel.menuInfoList.getValue()) {
                if (10000 == menuInfo.page_id) {
                    drawerFragment.setMenuList(menuInfo.second_menu_list);
                }
            }
        }
    }


    public void onEventMainThread(MessageEvent event) {
        if (null != event) {
            // Shows the generic message dialog for the event's jump operation.
            showMessageDialog(event.getJumpOp(), event.getMessage());
        }
    }

    public static void start(Context context, int bottomPageId, int topPageId) {
        Intent intent = new Intent(context, FrameHomeActivity.class);

        // Contexts that are not a BaseActivity need NEW_TASK to start an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The two ids come back in onNewIntent when an existing instance receives the intent.
        intent.putExtra(FrameHomeActivity.bottomPageIdKey, bottomPageId);
        intent.putExtra(topPageIdKey, topPageId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    public static void reStart(Context context, CourseResourceEntity entity, boolean flag) {
        // An entity whose lock is not 1 must have an available period; otherwise a confirm dialog
        // is shown and nothing is launched.
        if (entity.lock != 1) {
            if (!PeriodChecker.isAvailable(entity.period)) {
                ConfirmDialog.show(context, false, Constants.convertCourseType(entity.course_type), entity.period);
                return;
            }
        }

        Intent intent = new Intent(context, FrameHomeActivity.class);
        // The bottom page id comes from the entity's subject id, and the resource and flag drive
        // the sync course start in onNewIntent.
        intent.putExtra(bottomPageIdKey, Constants.subjectIdToPageId(entity.subject_id));
        intent.putExtra(KEY_RESOURCE, entity);
        intent.putExtra(KEY_FLAG, flag);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        // Carries no extras, so onNewIntent falls back to page ids 99 and 91.
        Intent intent = new Intent(context, FrameHomeActivity.class);
        context.startActivity(intent);
    }


    public void onEventMainThread(OauthErrorEvent event) {
        // Logs out, opens the login screen and finishes every tracked activity, then unregisters
        // so no further events reach this finishing instance.
        OwnApplicationLike.loginOut(this);
        LoginActivity.start(this);
        AppManager.getInstance().finishAll();
        EventBus.getDefault().unregister(this);

    }

    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            // Logging out finishes this screen; every other type is ignored.
            case LOGIN_OUT:
                finish();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(BusinessEvent event) {
        switch (event.type) {
            case BUSINESS_CHANGE:
                // The reload runs on a new thread so the main thread is not blocked, and only when
                // isHYW is true.
                if (OwnApplicationLike.isHYW()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RequestSender.reload();
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(QiaoXueRefreshEvent event) {
        try {
            if (event != null) {
                // Refreshes only when this activity is on top and the selected page is a
                // QiaoXueQiaoKaoFragment; exceptions are printed and dropped.
                if (AppManager.getInstance().currentActivity() instanceof FrameHomeActivity) {
                    if (selectedFragment instanceof QiaoXueQiaoKaoFragment) {
                        ((QiaoXueQiaoKaoFragment) selectedFragment).refresh(event.value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNewMedalDialog(MedalEntity medal) {
        // Shows the medal dialog and tracks that it was displayed.
        GetNewMedalDialog.newInstance(medal).show(getSupportFragmentManager());
        NotificationHelper.trackMedalDialogShow();
    }

    private void placeholder() {

    }

    private void checkApkUpdate() {
        // Resets the three update-related preferences, then starts the update-check service only
        // when no APK download is running.
        PreferenceUtil.putBoolean(this, "KEY_HAS_WIFI_NOTIFY", false);
        PreferenceUtil.putBoolean(this, "KEY_IS_APK_UPDATE", false);
        PreferenceUtil.putInt(this, "KEY_LAST_REQUEST_APK_UPDATE", 0);

        if (!ApkDownloader.isDownloadInProgress(this)) {
            ServiceStarter.startService(this,
                    ApkUpdateService.ACTION_CHECK_UPDATE,
                    ApkUpdateService.class);
        }
    }

    private void stopAudioService() {
        // Exceptions from stopping the service are printed and do not interrupt onDestroy.
        Intent intent = new Intent(this, AudioPlayService.class);
        try {
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopBackgroundServices() {
        // Stops the update service, cancels all downloads, releases download tasks and stops audio
        // playback.
        ServiceStarter.stopService(this, ApkUpdateService.class);
        DownloadManager2.cancelAll();
        DownloadTask.release();
        stopAudioService();
    }

    private void fetchNewbieTaskIfNeeded() {
        // The flag is cleared before request 733 (argument 2) is sent, so one set flag produces
        // one request.
        if (NewbieTaskHelper.needCheck) {
            NewbieTaskHelper.needCheck = false;
            execute(RequestFactory.create(733, 2), this);
        }
    }

    public void onEventMainThread(ShowAdEvent event) {
        switch (event.type) {
            // Type 1 clears adPending and re-runs the hint check; type 2 clears isADShow and
            // re-runs it unless the ad jumped elsewhere. Other types change nothing.
            case 1:
                this.adPending = false;
                showNotificationHintDialog(isNotificationEnabled(this));
                break;
            case 2:
                isADShow = false;
                if (!event.jumped) {
                    showNotificationHintDialog(isNotificationEnabled(this));
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(EyeStateEvent event) {
        // "type0_15" shows the normal button, "type15_30" and "type30" the tired one, and
        // "type_new_task" the gift; other types are ignored.
        switch (event.getType()) {
            case "type0_15":
                eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_NORMAL, "");
                break;
            case "type15_30":
            case "type30":
                eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_TIRED, "");
                break;
            case "type_new_task":
                eyeButton.setButtonType(EyeButton.ButtonType.NEW_GIFT, "");
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(ExerciseTipEvent event) {
        // Type 1 shows the eye-exercise tip and type 2 the broadcast-exercise tip. The click
        // listener is set for every event.
        if (event.type == 1) {
            eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_MESSAGE, "小主人，跟我一起做眼保健操吧！");
        } else if (event.type == 2) {
            eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_MESSAGE, "小主人，跟我一起做广播体操吧！");
        }
        eyeButton.setTipClick(new EyeButton.OnTipClickListener() {
            @Override
            public void onTipClick() {
                // Opens the matching audio page (3 for type 1, 4 for type 2), then sets the button
                // back to tired at 900 used seconds or more, otherwise normal.
                if (event.type == 1) {
                    AudioCommonInnerActivity.start(FrameHomeActivity.this, 1, 3, SubjectEnum.ENGLISH.getSubjectId());
                    NotificationHelper.trackExerciseClick("眼保健操");
                } else if (event.type == 2) {
                    AudioCommonInnerActivity.start(FrameHomeActivity.this, 1, 4, SubjectEnum.ENGLISH.getSubjectId());
                    NotificationHelper.trackExerciseClick("广播体操");
                }
                if (DateFormatUtil.getUsedSeconds() >= 900) {
                    eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_TIRED, "");
                } else {
                    eyeButton.setButtonType(EyeButton.ButtonType.FLOAT_NORMAL, "");
                }
            }
        });
    }

    public CourseController getSyncCourseController() {
        // Exposes the controller so other components can drive the sync course started here.
        return syncCourseController;
    }

    private void handleLaunchIntent() {
        String msgJson = PreferenceUtil.getString(this, "key_open_msg_push", "");
        String jumpJson = PreferenceUtil.getString(this, "KEY_OPEN_AD_INFO", "");
        // A stored push message takes priority over stored ad info. When it parses, both keys are
        // cleared, so the ad jump does not also fire; a message that does not parse leaves both
        // values stored.
        if (!TextUtils.isEmpty(msgJson)) {
            MessageEn message= ZHLPushReceiver.msgFromJson(msgJson);
            if(message!=null){
                JumpOpHelper.handleMessage(this,message,false);

                PreferenceUtil.putString(this, "key_open_msg_push", "");
                PreferenceUtil.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        } else if (!TextUtils.isEmpty(jumpJson)) {
            JumpOpEntity jumpOpEntity = null;
            try {
                jumpOpEntity = JsonHp.getGson().fromJson(jumpJson, JumpOpEntity.class);
            } catch (Exception e) {
                // a link's query that is no JSON stays stored, as any unparsable value does
            }
            // The ad key is cleared only after a successful parse and jump.
            if(jumpOpEntity !=null){
                JumpOpHelper.jump(this, jumpOpEntity, false);
                PreferenceUtil.putString(this, "KEY_OPEN_AD_INFO", "");
            }
        }
    }

    private void selectMenuPage(MenuInfo menuInfo, MenuInfo.SecondMenuListBean secondMenu) {
        // The first visit to a page creates its fragment. Later visits to 10000 or 20000 forward
        // the second menu. Any revisit returns early when that fragment is already shown. An
        // unknown page_id keeps the previous selection.
        switch (menuInfo.page_id) {
            case 10000:
                if (qiaoXueFragmentPage1 == null) {
                    qiaoXueFragmentPage1 = QiaoXueQiaoKaoFragment.newInstance(menuInfo);
                } else {
                    qiaoXueFragmentPage1.selectSecondMenu(secondMenu);
                    if (currentFragment != null && currentFragment == qiaoXueFragmentPage1) {
                        return;
                    }
                }
                selectedFragment = qiaoXueFragmentPage1;
                break;
            case 20000:
                if (qiaoXueFragmentPage2 == null) {
                    qiaoXueFragmentPage2 = QiaoXueQiaoKaoFragment.newInstance(menuInfo);
                } else {
                    qiaoXueFragmentPage2.selectSecondMenu(secondMenu);
                    if (currentFragment != null && currentFragment == qiaoXueFragmentPage2) {
                        return;
                    }
                }
                selectedFragment = qiaoXueFragmentPage2;
                break;
            case 30000:
                if (qiaoXueFragmentPage3 == null) {
                    qiaoXueFragmentPage3 = QiaoXueQiaoKaoFragment.newInstance(menuInfo);
                } else {
                    if (currentFragment != null && currentFragment == qiaoXueFragmentPage3) {
                        return;
                    }
                }
                selectedFragment = qiaoXueFragmentPage3;
                break;
            case 40000:
                if (tongXueQuanFragment == null) {
                    tongXueQuanFragment = TongXueQuanFragment.newInstance(menuInfo);
                } else {
                    if (currentFragment != null && currentFragment == tongXueQuanFragment) {
                        return;
                    }
                }
                selectedFragment = tongXueQuanFragment;
                break;
            default:
                break;
        }
        // Shows whichever fragment was selected, adding it to the page container on its first use.
        switchFragment(selectedFragment);
    }

    private void switchFragment(BaseFragment f) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // The previous fragment is hidden, not removed, so its view and state survive for the next
        // switch.
        if (currentFragment != null) {
            beginTransaction.hide(currentFragment);
        }
        if (f.isAdded()) {
            // 显示出来
            beginTransaction.show(f);
        } else {
            // Fragments not yet added are placed in fl_page; later switches only show them.
            beginTransaction.add(R.id.fl_page, f);
        }
        currentFragment = f;
        // commitAllowingStateLoss lets a switch triggered after the state is saved go through
        // instead of throwing.
        beginTransaction.commitAllowingStateLoss();
    }


    private void reportAppStart() {
        try {
            // Request 648 carries the tracking id, event name, start time and duration with a null
            // callback, so no reply reaches onSuccess; exceptions are printed.
            execute(RequestFactory.create(648,
                    30,
                    NotificationHelper.getDistinctId(),
                    "AppStart",
                    NotificationHelper.getStartTime(),
                    NotificationHelper.getDuration()
            ), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
