/*
 * Application-level setup and shared state for the app. The static block registers default
 * pull-to-refresh header and footer factories when the class loads. attachBaseContext and onCreate
 * then set up request, logging, security, customer-service and analytics pre-init. initThird,
 * called separately, runs the heavier third-party SDK setup and sets thirdSdkInit. Static helpers
 * expose the logged-in user, chosen textbooks, package-based variant checks, a main-thread handler
 * and a foreground/background flag. That flag is kept up to date by an activity start/stop
 * counter.
 */
package com.pelbelor.xxxx.aphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.orhanobut.hawk.Hawk;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.utils.ContextUtil;
import com.pelbelor.fresco.utils.FrescoImageUtil;
import com.pelbelor.security.sdk.SecurityTool;
import com.pelbelor.xxxx.aphone.broadcast.BroadcastManager;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.data.ThirdPartyKeys;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.RequestInterceptor;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.DownloadManager2;
import com.pelbelor.xxxx.aphone.util.ErrorLogUtil;
import com.pelbelor.xxxx.aphone.util.GuideTipHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.UnicornImageLoader;
import com.pelbelor.xxxx.aphone.util.UnicornUserUtils;
import com.pelbelor.xxxx.aphone.util.constant.Constants;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeshieldManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

import zhl.common.base.BaseActivity;
import zhl.common.basepoc.AbsPocBFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestConfig;
import zhl.common.request.RequestSender;
import zhl.common.utils.DeviceUtil;

public class OwnApplicationLike extends OauthApplicationLike implements CameraXConfig.Provider {
    /**
     * Filled in onCreate from DensityUtil2.getNeedUpdate; it stays null until then.
     */
    public static String NEED_UPDATE;
    public static StringBuffer buffer = new StringBuffer();

    static {
        // These factories run whenever a SmartRefreshLayout needs a header or footer. Registering
        // them in a static initializer means they are in place before any layout is built.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshHeader createRefreshHeader(Context context, com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.color_333333);
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            public com.scwang.smart.refresh.layout.api.RefreshFooter createRefreshFooter(Context context, com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setDrawableSize(20f);
                return classicsFooter;
            }
        });

    }

    /**
     * Preference key under which loginUser stores the last logged-in user, so the next login can
     * be compared with it.
     */
    private static final String sensorsUserInfoKey="SENSORS_USER_INFO_KEY";
    /**
     * Starts true and is only changed by the lifecycle counter in registerActivityCounter.
     */
    private static boolean runInBackground = true;
    private int startedActivityCount = 0;

    public static Drawable getAppDrawable(int id) {
        Resources res = getInstance().getResources();
        Drawable drawable = res.getDrawable(id);
        return drawable;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the logged-in user's book for subjectId, matched on subject_id; the first match
     * wins. If nobody is logged in, the user has no books or none matches, it returns a fresh
     * empty entity instead of null.
     */
    public static NewUserBookInfoEntity getBook(int subjectId) {
        UserEntity userEntity= getLoginUserEntity();

        NewUserBookInfoEntity bookInfo=new NewUserBookInfoEntity();
        if(userEntity!=null&&userEntity.books!=null&&!userEntity.books.isEmpty()){
            for (NewUserBookInfoEntity book : userEntity.books){
                if(subjectId==book.subject_id){
                    return book;
                }
            }
        }
        return bookInfo;
    }

    private static int editionId;

    public static int getEditionId() {
        return editionId;
    }

    public static String getStr(int id) {
        Resources res = OauthApplicationLike.getInstance().getResources();
        String string = res.getString(id);
        return string;
    }

    /**
     * Never returns null. Without a login it returns a new empty UserEntity. With one, it copies
     * exercise_type and book_type from the first book whose subject is English, and gives the user
     * an empty ClassInfo if class_info is null.
     */
    public static UserEntity getUserInfo() {
        UserEntity userEntity = getLoginUserEntity();
        if (userEntity != null&&userEntity.books!=null) {
           for (NewUserBookInfoEntity book : userEntity.books){
               if(book.subject_id== SubjectEnum.ENGLISH.getSubjectId()){
                   userEntity.exercise_type=book.exercise_type;
                   userEntity.book_type=book.book_type;
                   break;
               }
           }
        }
        if(userEntity!=null&&userEntity.class_info==null){
            userEntity.class_info=new UserEntity.ClassInfo();
        }
        if(userEntity==null){
            userEntity=new UserEntity();
        }
        return userEntity;
    }

    /**
     * Created in onCreate; runOnUIThread and runOnUIThreadDelayed drop their runnable while this
     * is still null.
     */
    private static Handler mainHandler;
    private static int waitTime = 60;

    public static int getWaitTime() {
        return waitTime;
    }

    /**
     * Reads the debuggable flag of the installed package at run time, which does not depend on
     * BuildInfo.DEBUG; any exception is reported as not debuggable.
     */
    public static boolean isDebugMode(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True for any of three package names; isOnlyHYW matches just the first of them.
     */
    public static boolean isHYW() {
        return ContextUtil.getPackageName().equals("com.pelbelor.hyw.aphone")||ContextUtil.getPackageName().equals("com.pelbelor.yhxx.aphone")||ContextUtil.getPackageName().equals("com.pelbelor.huajiaoxx.aphone");
    }

    private static boolean appCreated;

    public static boolean isIsAppCreated() {
        return appCreated;
    }

    public static boolean isOnlyHYW(){
        return ContextUtil.getPackageName().equals("com.pelbelor.hyw.aphone");
    }

    public static boolean isRenJiao() {
        if (isHYW()) {
            NewUserBookInfoEntity book=getBook(SubjectEnum.ENGLISH.getSubjectId());
            return 1==book.if_rj;
        }
        return Constants.subjectIds.contains(30);
    }

    public static boolean isRunInBackground() {
        return runInBackground;
    }

    public static boolean isZheJiao() {
        return ContextUtil.getPackageName().equals("com.pelbelor.zjyy.aphone");
    }


    /**
     * Runs only when the manufacturer and model both match exact strings and the incremental build
     * does not start with "V1.6.0"; it then creates the CookieSyncManager instance. Exceptions are
     * printed and ignored so startup continues.
     */
    private void fixCookieSyncManager() {

        try {
            if ("EEBBK".equals(Build.MANUFACTURER)
                    && "S2".equals(Build.MODEL)
                    && !Build.VERSION.INCREMENTAL.startsWith("V1.6.0")) {
                CookieSyncManager.createInstance(OauthApplicationLike.getOauthApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 28, in any process whose name differs from the package name, WebView data goes into
     * a directory suffixed with that process name instead of the main process's directory.
     */
    private void setWebViewDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(OauthApplicationLike.getOauthApplicationContext());
            if (!OauthApplicationLike.getInstance().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * getUserEntity is declared to return Object, so the stored user is cast back to UserEntity
     * here; null means no one is logged in.
     */
    private static UserEntity getLoginUserEntity(){
        Object userEntity=getUserEntity();
        if(userEntity !=null){
            return (UserEntity) userEntity;
        }
        return null;
    }

    /**
     * BroadcastManager hears about the logout before the base class clears the session.
     */
    public static void loginOut(Context context) {
        BroadcastManager.onLogout();
        OauthApplicationLike.loginOut(context);
    }
    /**
     * The previously stored user is read before it is overwritten. Statistics are refreshed if the
     * new user_id differs from the current user's, and again if the stored user is not equal to
     * the new one, so one login can trigger two refreshes. getUserInfo never returns null, so
     * needUpdate turns only on the user_id comparison.
     */
    public static void loginUser(UserEntity userEntity) {
       UserEntity oldUserEntity =PreferenceUtil.get(sensorsUserInfoKey, null);
        boolean needUpdate= !(getUserInfo()!=null&&getUserInfo().user_id==userEntity.user_id);
        OauthApplicationLike.loginUser(userEntity);
        PreferenceUtil.put(sensorsUserInfoKey,userEntity);
        if(needUpdate){
            StatisticsUtil.updateStatistics();
        }
        if(oldUserEntity!=null&&userEntity!=null){
            if(!oldUserEntity.equals(userEntity)){
                StatisticsUtil.updateStatistics();
            }
        }
    }
    /**
     * Called from attachBaseContext, so it runs before onCreate. On device models whose name
     * contains one of two strings, it looks up the finalizer watchdog daemon by reflection and
     * invokes the stop method of its superclass on the daemon's INSTANCE. Any Throwable is printed
     * and startup continues.
     */
    private void disableFinalizerWatchdog() {
        String device = DeviceUtil.getModel();
        LogUtil2.log("yy----device:" + device);
        if (!TextUtils.isEmpty(device) &&
                (device.contains("OPPO R9") || device.contains("OPPO A5"))) {
            Class clazz = null;
            try {
                clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);

                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);

                Object object = field.get(null);
                method.invoke(object);
            } catch (Throwable e) { // ClassNotFoundException, NoSuchMethodException, NoSuchFieldException, IllegalAccessException, InvocationTargetException
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * for a null context or when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * The init runs on a new thread, so the caller returns without waiting for it to finish.
     */
    private void initLatexMath() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AjLatexMath.init(OauthApplicationLike.getOauthApplicationContext());
            }
        }).start();
    }

    /**
     * Posts to the handler created in onCreate; with the no-argument Handler constructor that
     * handler is bound to the thread that ran onCreate.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (null != mainHandler) {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUIThreadDelayed(Runnable runnable, int delay) {
        if (null != mainHandler) {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Counts activities between onStart and onStop to tell foreground from background. For
     * example, A starts (1), B starts (2), A stops (1), B stops (0), and runInBackground becomes
     * true again.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityCounter() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                if(runInBackground){
                    runInBackground = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    runInBackground = true;
                }

            }
        });
    }

    /**
     * Exceptions from ErrorLogUtil.init are printed and swallowed so the rest of initThird still
     * runs.
     */
    private void initUtilSdk(Context context) {
        try {
            ErrorLogUtil.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDataSdk() {
        DataSdkManager.getInstance().init(getApp());
    }

    private void initManAnalytics() {
        MANServiceProvider.getService().getMANAnalytics().init(getApp(), getOauthApplicationContext());
    }

    public static void setEditionId(int editionId) {
        OwnApplicationLike.editionId = editionId;
    }

    public static void setIsAppCreated(boolean isAppCreated) {
        OwnApplicationLike.appCreated = isAppCreated;
    }

    public static void setWaitTime(int waitTime) {
        OwnApplicationLike.waitTime = waitTime;
    }

    /**
     * Builds options from getUserInfo, which is never null, so this works before anyone logs in.
     * Unicorn.config runs here in onCreate; Unicorn.initSdk follows later, at the end of
     * initThird.
     */
    private void initUnicorn() {
        YSFOptions ysfOptions = UnicornUserUtils.buildOptions(getUserInfo());
        Unicorn.config(getApp(), "YOUR_UNICORN_APP_KEY", ysfOptions,
                new UnicornImageLoader(getOauthApplicationContext()));


    }

    private void initReserved(Context mContext) {
    }

    /**
     * The video cache goes under the public DCIM directory plus "/zhlxxxx/". When an external card
     * is present but DCIM does not exist, "/sdcard/" in the path becomes "/sdcard-ext/":
     * "/sdcard/DCIM" turns into "/sdcard-ext/DCIM/zhlxxxx/". The path is set before
     * JianXiCamera.initialize.
     */
    private void initSmallVideo() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtil.hasExternalSdcard()) {

            if (file.exists()) {
                JianXiCamera.setVideoCachePath(file + "/zhlxxxx/");
            } else {
                JianXiCamera.setVideoCachePath(file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/zhlxxxx/");
            }
        } else {
            JianXiCamera.setVideoCachePath(file + "/zhlxxxx/");
        }
        JianXiCamera.initialize(false, null);
    }

    /**
     * The callback only logs whether the X5 view finished initializing; the core-finished callback
     * does nothing.
     */
    private void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtil2.log("yy----X5内核初始化 is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getOauthApplicationContext(), cb);
    }

    /**
     * Only pre-initializes Umeng during onCreate, with logging off; the full UMConfigure.init
     * happens later in initUmeng, called from initThird.
     */
    private void initUmengPreInit() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng");
    }

    /**
     * onCreate sets this to false and initThird sets it to true; isThirdSDKInit exposes it.
     */
    private boolean thirdSdkInit = false;

    /**
     * Runs before onCreate, so the watchdog change happens as early as the application allows.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        disableFinalizerWatchdog();
    }

    /**
     * CameraX gets its configuration from the Application through CameraXConfig.Provider; this
     * supplies the default Camera2 configuration.
     */
    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    /**
     * Must run after onCreate, which creates the app context and configures Unicorn. The
     * data-directory suffix is set first, before initX5WebView near the end. thirdSdkInit becomes
     * true before Unicorn.initSdk, so a failure in that last call still leaves the flag set.
     */
    public void initThird() {
        setWebViewDataDirectorySuffix();
        initSmallVideo();
        FrescoImageUtil.init(getApp());
        initReserved(getApp());
        initManAnalytics();
        RJReaderHelper.initReader(getApp());
        initUmeng();
        Hawk.init(getApp()).build();
        initLatexMath();
        initUtilSdk(getApp());
        BroadcastManager.initReceivers(false,getApp());
        initX5WebView();
        thirdSdkInit = true;
        Unicorn.initSdk();
    }

    /**
     * Completes the Umeng setup after initUmengPreInit. It registers the share file provider under
     * the package name, sets the keys for each share platform and applies a share config that
     * requires auth when fetching user info.
     */
    public void initUmeng() {
        UMConfigure.init(getApp(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        PlatformConfig.setFileProvider(getPackageName() + ".fileprovider");
        ShareDialogHelper.setQQ(ThirdPartyKeys.qqAppId, ThirdPartyKeys.qqAppKey);
        ShareDialogHelper.setWeixin(ThirdPartyKeys.wxAppId, ThirdPartyKeys.wxAppSecret);
        ShareDialogHelper.setDingAppKey(ThirdPartyKeys.dingAppKey);
        UMShareConfig config = new UMShareConfig();
        config.setSinaAuthType(1);
        config.isNeedAuthOnGetUserInfo(true);
        config.isOpenShareEditActivity(true);
        UMShareAPI.get(getApp()).setShareConfig(config);
        Tencent.setIsPermissionGranted(true);
    }

    public boolean isThirdSDKInit() {
        return thirdSdkInit;
    }

    /**
     * Request settings come before RequestSender.init, and the lifecycle callbacks are registered
     * before any activity can start. mainHandler is created here on the thread running onCreate.
     * appCreated becomes true before the Umeng pre-init and the receivers start, and initThird is
     * left to a later call.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RequestConfig.setAppType("64");
        registerActivityCounter();
        getInstance().registerActivityLifecycleCallbacks(EyeshieldManager.getInstance().getCallbacks(getInstance()));
        NEED_UPDATE = DensityUtil2.getNeedUpdate(getApp());
        fixCookieSyncManager();
        BaseActivity.setLoadingLayout(R.layout.loading_request_default);
        AbsPocBFragment.setLoadingLayout(R.layout.loading_request_default);
        mainHandler = new Handler();
        GuideTipHelper.init(getApp());
        DownloadManager2.init(getOauthApplicationContext());
        SecurityTool.init();
        initUnicorn();
        RequestSender.init(getApp());
        RequestSender.setInterceptor(RequestInterceptor.class);
        appCreated = true;
        thirdSdkInit = false;
        initUmengPreInit();
        BroadcastManager.startReceivers(true, getApp());
    }

}
