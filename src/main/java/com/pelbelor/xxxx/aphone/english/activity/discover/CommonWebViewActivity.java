/*
 * Hosts a web page in an X5 WebView and serves as the native side of the page's JavaScript bridge.
 * The static start methods build the launch intent: they carry the URL and flags, and they move
 * over-long query strings into preferences. onCreate reads orientation hints from the URL, injects
 * the views, and registers the event bus, Bluetooth and local broadcast receivers. It then calls
 * initComponentEvent to wire ProgressWebView callbacks and initComponentValue to load the page.
 * Page requests reach native features through these callbacks: media picking, video recording and
 * upload, EPUB download, camera screens, OCR upload and Bluetooth printing. Results go back by
 * loading "javascript:" URLs that name callback functions the page supplied and this activity
 * stored in fields.
 */
package com.pelbelor.xxxx.aphone.english.activity.discover;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.DownloadRequest;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.bumptech.glide.Glide;
import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.folioreader.model.ReadPosition;
import com.folioreader.model.ReadPositionImpl;
import com.folioreader.util.AppUtil;
import com.folioreader.util.ReadPositionListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.broadcast.WysBroadcastReceiver;
import com.pelbelor.xxxx.aphone.chinese.entity.EpubEntity;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.activity.ConnectDeviceActivity;
import com.pelbelor.xxxx.aphone.common.activity.CropActivity;
import com.pelbelor.xxxx.aphone.common.activity.DeviceListActivity;
import com.pelbelor.xxxx.aphone.common.activity.wrongbook.TakePhotoActivity;
import com.pelbelor.xxxx.aphone.common.entity.BluetoothDeviceInfo;
import com.pelbelor.xxxx.aphone.common.entity.DownLoadEntity;
import com.pelbelor.xxxx.aphone.common.entity.PrintPic;
import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.common.viewmodel.UploadViewModel;
import com.pelbelor.xxxx.aphone.data.UserPaths;
import static com.pelbelor.xxxx.aphone.download.DownloadManager2.buildCacheKey;
import static com.pelbelor.xxxx.aphone.download.DownloadManager2.buildFilePath;
import com.pelbelor.xxxx.aphone.english.entity.WebUploadEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ImageResouceWebEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;
import com.pelbelor.xxxx.aphone.eventbus.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.activity.MemberCardActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.HandWriteResultEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.HandWriteWebEntity;
import com.pelbelor.xxxx.aphone.qiaokao.util.HandWriteHelper;
import com.pelbelor.xxxx.aphone.qiaokao.util.OralRecordController;
import com.pelbelor.xxxx.aphone.summer.utils.EscapeUtil;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.DownloadManager2;
import com.pelbelor.xxxx.aphone.util.FileLogger;
import com.pelbelor.xxxx.aphone.util.ImageBase64Util;
import com.pelbelor.xxxx.aphone.util.KeyboardStatusHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.MediaPicker;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.TextFormatter;
import com.pelbelor.xxxx.aphone.util.ai.AiPictureUtils;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;
import com.pelbelor.xxxx.aphone.util.imageselect.ImageSelectBuilder;
import com.pelbelor.xxxx.aphone.util.imageselect.VideoCompressor;
import com.pelbelor.xxxx.aphone.util.imageselect.VideoInfoUtil;
import com.pelbelor.xxxx.aphone.util.screenshot.ScreenshotManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import appevent.CameraPermissionEvent;
import appevent.FruitRewardEvent;
import t3.ReloadEvent;

import event.ImageCropEvent;
import cameraevent.PhotoTakenEvent;
import cameraevent.UploadImageEvent;

import printutil.BitmapEncoder;

import webnotify.NotifyEvent;

import printer.PrintCallback;

import screen.ScreenUtil;

import teacherevent.TeacherInfoChangedEvent;
import teacherevent.TeacherInfoRefreshEvent;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.base.ProgressDialogFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestSender;
import zhl.common.utils.AppConfig;
import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.PreferenceUtil;

/**
 * Implements MediaPicker.MediaPickCallback, so the picker created in initComponentValue reports
 * photos, videos, files, upload progress and cancellation back here. Each of those is then
 * forwarded to the page.
 */
public class CommonWebViewActivity extends BaseStatisticsActivity implements MediaPicker.MediaPickCallback {
    /**
     * The four TYPE_CAMERA values arrive from the page through onUploadType.
     * requestCameraPermission maps each one to a camera screen. Types 3 and 4 also set needFinish,
     * so the next PhotoTakenEvent closes this page.
     */
    public static final int TYPE_CAMERA_MEMBER_CARD = 1;
    public static final int TYPE_CAMERA_GET_MORE_PIC = 2;
    public static final int TYPE_CAMERA_GET_ADD_TO_NOTEBOOK = 3;
    public static final int TYPE_CAMERA_SEARCH_QUES = 4;
    /**
     * EPUB downloads are written to the final path plus this suffix and renamed on success in
     * DownloadListener.onResponse. A half-written download therefore never passes the exists()
     * check in onOpenEpub.
     */
    private static final String EPUB_SUFFIX = ".temp";
    /**
     * When mRegistTag equals this value, the title-bar back button runs the stored webMethod
     * script instead of navigating.
     */
    private static final String WEB_TAG_MSG = "K_HTMLBACKSELFCONTROL";
    private static final int FILE_CHOOSER_RESULT_CODE = 303;
    /**
     * One shared MATCH_PARENT params object, used both for the fullscreen video view and for its
     * container in the decor view.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @ViewInject(R.id.rl_title)
    private RelativeLayout mRlTitle;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_screen)
    private TextView mScreen;
    @ViewInject(R.id.web_view)
    ProgressWebView mWebView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_close)
    private View mIvClose;
    @ViewInject(R.id.video_fullView)
    private FrameLayout mVideoFullView;
    @ViewInject(R.id.tv_RightTitle)
    TextView rightTitleText;
    @ViewInject(R.id.iv_RightTitle)
    ImageView rightTitleImage;

    /**
     * customView is the view handed over by onShowCustomView while a video is fullscreen, and null
     * otherwise. fullscreenContainer wraps it in the decor view, and customViewCallback is told
     * when it is dismissed.
     */
    private View customView;
    private View xCustomView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Set by onSelectPicAndVideo. handleSelectedMedia does nothing while it is empty, and
     * mediaHandler calls this function with a JSON string for each delivered item.
     */
    private String imageSelectFunctionMethod;//图片视屏选择器，方法回调
    /**
     * Holds the most recently queued EPUB download request.
     */
    private DownloadRequest request;
    /**
     * A reward event parked here by onEventMainThread(FruitRewardEvent) and sent to the page on
     * the next onResume.
     */
    private FruitRewardEvent mOrchard;
    /**
     * The next two fields hold the font and script keys. buildLaunchIntent takes them from the
     * URL's app_font_file and app_js_file parameters, and initComponentValue reads them back from
     * the FONT_FILE and JS_FILE extras, so they become null when the extra is absent.
     */
    private String app_font_file = "";
    private String  app_js_file = "";
    public String url;// 加载页面链接
    /**
     * Comes from the NEED_NAVIGATION extra, default true, and decides whether the native title bar
     * starts visible.
     */
    private boolean needNavigation = true;
    /**
     * Set to 0 while the native title bar is visible and to the status bar height while it is
     * hidden.
     */
    private int titleBarHeight = 0;
    /**
     * The URL the page attached to the right-hand title item. A click on that item loads it.
     */
    private String mRightLoadURL;
    private boolean takePic = false;//是否是操作切图功能
    /**
     * Makes sure HandWriteHelper.init runs only once per activity instance.
     */
    private boolean hasInitHwy;//是否已经初始手写笔

    public Boolean needScale = false;//是否需要缩放

    public int needStatusBar = 1;//是否需要显示状态栏

    /**
     * The script registered through a NotifyEvent of type 2 tagged K_HTMLBACKSELFCONTROL.
     * handleSelfControlBack runs it.
     */
    private String webMethod;
    /**
     * Receives the two local broadcast actions registered in initComponentEvent and opens the
     * payment page. It is unregistered in onDestroy.
     */
    WysBroadcastReceiver wysReceiver;
    /**
     * Queue of local image files waiting to print. The head is printed first, and each path is
     * removed and its file deleted once that image has been handled. A Bluetooth shutdown clears
     * the whole queue.
     */
    List<String> localCacheFilePaths = new ArrayList<>();
    /**
     * Queue of encoded images for printPicture. Each finished picture is removed, and the new head
     * is printed next.
     */
    private List<PrintPic> printPics = new ArrayList<>();
    /**
     * Counts the media messages delivered during one picker selection. handleSelectedMedia resets
     * it to 0, and mediaHandler hides the loading dialog once it reaches the message's total.
     */
    private int updataCount = 0;
    /**
     * 监听蓝牙状态，手机与打印设备断开连接就会收到通知,打印终止
     */
    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of 0 does not equal STATE_OFF, so an intent without the extra is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_OFF && mWebView != null) {
                toast("设备已断开连接，打印终止");
                VsonPtBlue.getInstance().disconnect();
                // The pending cached images will never print, so their files are deleted and the
                // queue is emptied. A later print job then starts from an empty list.
                if (localCacheFilePaths != null && localCacheFilePaths.size() > 0) {
                    for (String localCacheFilePath : localCacheFilePaths) {
                        File deleteFile = new File(localCacheFilePath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                    localCacheFilePaths.clear();
                }
                // Tells the page printing has ended even though it was cut short, so the page does
                // not stay in its printing state.
                mWebView.notifyPrintComplete();
            }
        }
    };
    /**
     * Only created when the URL has neither landscape=1 nor autoscreenorientation=1. It stays null
     * otherwise, which is why onDestroy checks it.
     */
    private KeyboardStatusHelper boardHelper;
    /**
     * 键盘监听
     **/
    private KeyboardStatusHelper.KeyboardListener onKeyBoardStatusChangeListener = new KeyboardStatusHelper.KeyboardListener() {
        @Override
        public void onKeyboardShow(int offset, int keyBordHeight) {
            LogUtil2.e("yy--------键盘弹出keyBoardHeight：" + keyBordHeight);
            try {
                mWebView.loadUrl("javascript:if(typeof(getKeyBordHeight)=='function'){getKeyBordHeight(" + 1 + "," + DensityUtil.px2dip(mContext, keyBordHeight) + ");}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onKeyboardHide(int offset, int keyBordHeight) {
            LogUtil2.e("yy--------键盘收起:" + keyBordHeight);
            try {
                mWebView.loadUrl("javascript:if(typeof(getKeyBordHeight)=='function'){getKeyBordHeight(" + 2 + "," + DensityUtil.px2dip(mContext, keyBordHeight) + ");}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Attached in initComponentValue for every page except flipping-books and clickRead pages. It
     * shrinks the content view while the keyboard covers more than a quarter of the screen.
     */
    private KeyboardHeightHelper mKeyboardHeightAdapter;

    /**
     * 处理选择图片视频后的压缩进度和回传网页
     */
    Handler mediaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                String json = (String) msg.obj;
                int current = msg.arg1;
                int total = msg.arg2;
                // The counter rises once per delivered item whatever its position. Example: with 3
                // items selected, the third message brings updataCount to 3, which is at least
                // arg2 of 3, so the dialog is hidden.
                updataCount++;
                if (updataCount >= total) {
                    hideLoadingDialog();
                }
                Log.e("上传数据", "handler:当前进度：" + current + "总进度:" + total);
                // The JSON is placed inside single quotes, so the page function receives a string.
                // It holds an array with a single entity, built by sendMediaMessage.
                String script = "javascript:" + imageSelectFunctionMethod + "('" + json + "')";
                mWebView.loadUrl(script);
                return;
            }
            if (what == 0) {
                showLoadingDialog("资源压缩中");
                return;
            }
            if (what == 4) {
                return;
            }
            // A code-2 message carries its own error text, for example the video-too-large message
            // from a failed compression.
            if (what == 2) {
                Toast.makeText(CommonWebViewActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                hideLoadingDialog();
                return;
            }
            // Any code not handled above ends up here as a generic load failure.
            Toast.makeText(CommonWebViewActivity.this, "加载失败", Toast.LENGTH_LONG).show();
            hideLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        needSetStatusBar = false;
        // Lets the platform WebView draw the whole document instead of only the visible part. It
        // must be called before any WebView is created, so it sits ahead of setContentView.
        android.webkit.WebView.enableSlowWholeDocumentDraw();
        // The URL extra is read before super.onCreate because the fullscreen flag and orientation
        // request are applied early. This code expects the extra to be present.
        String url = getIntent().getStringExtra("URL");
        // landscape=1 forces landscape fullscreen, except on video-play pages.
        // autoscreenorientation=1 hands orientation to the sensor. If a URL carries both, the
        // later call wins and the orientation becomes SENSOR.
        if (url.contains("landscape=1")&&!url.contains("video-play.html")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
        if(url.contains("autoscreenorientation=1")){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//自动横竖屏
        }
        super.onCreate(savedInstanceState);

        // Settings for the X5 core: the speedy class loader and the dex loader service. They are
        // applied before the layout that holds the X5 WebView is inflated.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        setContentView(R.layout.common_webview_activity);
        initUploadViewModel();

        // Fills every @ViewInject field. It must run before any use of mWebView, mRlTitle or the
        // other injected views.
        ViewUtils.inject(this);
        // Subscribes the onEventMainThread methods of this class. The registration is removed in
        // onDestroy.
        EventBus.getDefault().register(this);
        needScale = getIntent().getBooleanExtra("NEED_EXPAND", false);
        needStatusBar = getIntent().getIntExtra("NEED_STATUS_BAR", 1);//是否需要显示状态栏
        // A NEED_STATUS_BAR extra of 0 hides the status bar. The default of 1 keeps it.
        if (needStatusBar == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mWebView.getSettings().setSavePassword(false);//X5内核不保存用户名密码
        // Zoom is enabled only when the caller passed NEED_EXPAND as true through the matching
        // start overload.
        if (needScale) {
            mWebView.getSettings().setUseWideViewPort(true);// 支持内置缩放
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
        }
        //注册广播接收器，监听打印设备状态
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(mStatusReceive, filter);
        // initComponentEvent wires the WebView listeners before initComponentValue loads the URL,
        // so callbacks from the first page load already have listeners.
        initComponentEvent();
        initComponentValue();
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The keyboard-height bridge to the page only exists for pages that did not ask for
        // landscape or automatic orientation.
        if(!url.contains("landscape=1")&&!url.contains("autoscreenorientation=1")){
            boardHelper = new KeyboardStatusHelper(this);//创建键盘监听
            boardHelper.start();//开启键盘监听
            boardHelper.setListener(onKeyBoardStatusChangeListener);//设置键盘变化回调
        }
    }

    //初始化上传的监听
    private void initUploadViewModel() {
        // The ViewModel is scoped to this activity. Errors reach the page as
        // updataCropImageError(message). A successful upload is stored together with the OCR text
        // from recognizeText and skipType 2, and then the page is told updataCropImageSuccess().
        // The page later fetches the data through onRequestErrorNoteInfo.
        uploadViewModel = ViewModelProviders.of(this).get(UploadViewModel.class);
        uploadViewModel.getErrorDto().observe(this, errorDto -> {
            excuteScript("javascript:" + "updataCropImageError('" + errorDto.msg + "')");
        });
        uploadViewModel.uploadData.observe(this, data -> {
            dismissLoadingFragment();
            uploadRespEntity = data;
            uploadRespEntity.ocrText = ocrText;
            uploadRespEntity.skipType = 2;
            excuteScript("javascript:" + "updataCropImageSuccess()");
        });
    }

    @Override
    protected void onDestroy() {
        // The Bluetooth receiver is removed first, so no printer state change can touch the
        // WebView while it is being torn down.
        unregisterReceiver(mStatusReceive);
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy(), so it is no longer in the
            // view tree when it is destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        // Pairs with the registration at the end of initComponentEvent.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wysReceiver);
        if (boardHelper != null) {
            boardHelper.release();//移除键盘监听
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Every subscriber gets a ReloadEvent whenever this activity comes back to the foreground
        // from being stopped.
        EventBus.getDefault().post(new ReloadEvent());
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        // Only type-100 events are ever stored, so this sends a reward that was parked while the
        // activity was in the background and clears it.
        if (mOrchard != null && mOrchard.type == 100) {
            sendOrchardResult();
        }
        // A one-shot layout listener that removes itself first and then logs the keyboard size,
        // which is the root height minus the bottom of the visible frame. A new one is added on
        // every resume.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Log.d("Keyboard Size", "Size: " + (getWindow().getDecorView().getRootView().getHeight() - rect.bottom));
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Navigation bar presence and height are measured once the window has focus, so the bottom
        // margin is recalculated here.
        adjustBottomMargin();
    }

    /**
     * 有虚拟导航栏时给网页留出底部间距
     */
    private void adjustBottomMargin() {
        // Skipped on the XP11H model and on flipping-books pages. Otherwise the WebView gets a
        // bottom margin equal to the navigation bar height. This method only ever sets the margin
        // and never resets it to zero.
        if (!Build.MODEL.equals("XP11H") && ScreenUtil.hasNavigationBar(this)
                && !getIntent().getStringExtra("URL").contains("flipping-books.html")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtil.getNavigationBarHeight(this);
            mWebView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initComponentEvent() {
        mTvBack.setOnClickListener(this);
        mWebView.setOnErrorExitActivity(this);
        mIvClose.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        rightTitleImage.setOnClickListener(this);
        //设置网页可以调试
        if (AppConfig.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setPageStartListener(new ProgressWebView.PageStartListener() {
            @Override
            public void onPageStarted2(WebView view, String url) {

            }
        });
        // Lets the page show or hide the native title bar at runtime. titleBarHeight and the
        // bottom margin follow the change.
        mWebView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {//是否显示标题栏
            @Override
            public void onTitleBarStatusChanged(WebView view, boolean visible) {
                if (mRlTitle != null) {
                    if (visible) {
                        mRlTitle.setVisibility(View.VISIBLE);
                        titleBarHeight = 0;
                    } else {
                        mRlTitle.setVisibility(View.GONE);
                        titleBarHeight = ScreenUtil.getStatusBarHeight(CommonWebViewActivity.this);
                    }
                    adjustBottomMargin();
                }
            }

            @Override
            public void onLightStatusBarChanged(boolean light) {
                // The page chooses a light or dark status bar, which the base class then applies.
                lightStatusBar = light;
                applyStatusBarStyle();
            }

            @Override
            public void onShowAppTask() {
                // Opens the task page in a new instance of this activity, without the native title
                // bar.
                start(mContext, AgreementUrlKeys.APP_TASK_URL, false);
            }

            @Override
            public void onRightTitleAdded(WebView view, String text, String loadUrl) {
                LogUtil2.d("yy----web RightTitle CommonWebViewActivity:" + text + "\t\tloadUrl:" + loadUrl);
                if (!TextUtils.isEmpty(text)) {
                    if (text.contains("http://") || text.contains("https://")) {
                        Glide.with(CommonWebViewActivity.this).load(text).into(rightTitleImage);
                        rightTitleImage.setVisibility(View.VISIBLE);
                        rightTitleText.setText("");
                        rightTitleText.setVisibility(View.GONE);
                    } else {
                        rightTitleText.setText(text);
                        rightTitleText.setVisibility(View.VISIBLE);
                        rightTitleImage.setVisibility(View.GONE);
                    }
                } else {
                    rightTitleText.setText("");
                    rightTitleText.setVisibility(View.GONE);
                    rightTitleImage.setVisibility(View.GONE);
                }
                mRightLoadURL = loadUrl;
            }

            @Override
            public void onTitleChanged(WebView view, String title) {//获取标题
                // Empty titles are ignored, so the previous title stays on screen.
                if (!DensityUtil2.isEmpty(title)) {
                    mTvTitle.setText(title);
                }

            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                injectFontStyle();
                injectOpenCvScript();
            }
        });
        mWebView.setVideoRecordListener(new ProgressWebView.VideoRecordListener() {
            @Override
            public void onVideoAlbum(int maxTime, String callbackMethod) {
                if (mGetPhotoUtil != null) {
                    mGetPhotoUtil.setMaxVideoDuration(maxTime);
                    openMethod = callbackMethod;
                    mGetPhotoUtil.openPicker(1);
                }
            }

            @Override
            public void onVideoRecord(int maxTime, String callbackMethod) {//录制视频
                if (mGetPhotoUtil != null) {
                    mGetPhotoUtil.setMaxVideoDuration(maxTime);
                    openMethod = callbackMethod;
                    mGetPhotoUtil.launchVideoRecord();//调起录像
                }
            }

            @Override
            public void onVideoUpload(WebUploadEntity uploadEntity) {//视频上传
                CommonWebViewActivity.this.uploadEntity = uploadEntity;
                if (mGetPhotoUtil != null && CommonWebViewActivity.this.uploadEntity != null) {
                    mGetPhotoUtil.checkVideoAndUpload(CommonWebViewActivity.this.uploadEntity.path);
                }
            }
        });
        mWebView.setOpenEpubListener(new ProgressWebView.OpenEpubListener() {
            @Override
            public void onOpenEpub(String url, String title) {
                // Taps within 1000 ms of the previous one are dropped, so one book is not queued
                // for download twice.
                if (DensityUtil2.isFastClick(R.id.actionbarLayoutId, 1000L))
                    return;
                // The local path comes from buildFilePath(7, 0L, url). An existing file opens
                // right away. Otherwise the download goes to that path plus ".temp" and the book
                // opens from DownloadListener.onResponse. epubEntity is overwritten on each call,
                // so the latest request is the one that opens.
                epubEntity = new EpubEntity(url, title);
                String downPath = buildFilePath(7, 0L, url);
                File downFile = new File(downPath);
                if (downFile.exists()) {
                    openEpubRecourse(epubEntity);
                } else {
                    downList.add(new DownLoadEntity(epubEntity.getDownloadUrl(), downFile.getPath() + EPUB_SUFFIX));
                    showLoadingDialog();
                    startNextDownload();
                }
            }
        });
        mWebView.setOnWebSelectPicAndVideoListener(new ProgressWebView.SelectPicAndVideoListener() {
            @Override
            public void onSelectPicAndVideo(int maxNum, int photoMaxNum, int photoMaxSize, int videoMaxNum, int maxTime, boolean videoEditable, boolean photoEditable, boolean multiSelection, boolean openCamera, String selectMethodName) {
                imageSelectFunctionMethod = selectMethodName;
                // Example: videoMaxNum=0 and photoMaxNum=9 gives TYPE_PICTURE. videoMaxNum=1 and
                // photoMaxNum=0 gives TYPE_VIDEO. When both are non-zero, 0 is passed as the allow
                // type.
                int allowType = videoMaxNum == 0 ? ImageSelectBuilder.TYPE_PICTURE : photoMaxNum == 0 ? ImageSelectBuilder.TYPE_VIDEO : 0;
                // The picker's result comes back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST and is handled by handleSelectedMedia.
                ImageSelectBuilder.create().setAllowType(allowType).setVideoMaxTime(maxTime).setNumLimit(maxNum).start(CommonWebViewActivity.this);
            }
        });
        mWebView.setTakePhotoListener(new ProgressWebView.TakePhotoListener() {
            @Override
            public void onUploadType(int type) {
                openCameraQK(type);
            }

            @Override
            public void onUpdateCrop() {
                // Starts the OCR chain: a token request, then recognizeText on crop.jpg, then
                // uploadCroppedImage. The ViewModel observer reports the final outcome to the
                // page.
                requestOcrToken();
            }

            @Override
            public void onChooseCrop(boolean takePhoto) {
                // Decides whether the next UploadImageEvent is forwarded to the page as
                // getSelectImage.
                takePic = takePhoto;
            }

            @Override
            public void onRequestErrorNoteInfo() {
                // Answers only when an upload response exists, either from the UPLOAD launch extra
                // or from a finished OCR upload. The OCR text, escaped URL and id are passed as
                // three double-quoted strings to receiveErrorNoteResult.
                UploadRespEntity entity = uploadRespEntity;
                if (entity != null) {
                    String ocr = EscapeUtil.escape(entity.ocrText);
                    String imageUrl = EscapeUtil.escape(uploadRespEntity.url);
                    int id = uploadRespEntity.id;
                    excuteScript("javascript:" + "receiveErrorNoteResult(" + "\"" + ocr + "\",\"" + imageUrl + "\",\"" + id + "\"" + ")");
                }
            }
        });

        mWebView.setPrintInteractionListener(new WebPrintInteractionListener(this));
        IntentFilter intentFilter = new IntentFilter();
        // The receiver below reacts to these two local broadcast actions.
        intentFilter.addAction("com.fltrp.ns.sdk.nopay");
        intentFilter.addAction("com.fltrp.ns.sdk.login");
        // The receiver object is created only once, but registration runs on every call of this
        // method.
        if (wysReceiver == null) {
            wysReceiver = new WysBroadcastReceiver() {
                @Override
                protected void onReceiveResult(String result) {
                    try {
                        //获取环境域名
                        String origin = AppConfig.getHost();
                        long userId = OwnApplicationLike.getUserInfo().user_id;
                        String couponType = mWebView.wysBookJson.getInt("coupon_type") + "";
                        String price = mWebView.wysBookJson.getInt("price") + "";
                        long t = System.currentTimeMillis();
                        String bookName = mWebView.wysBookJson.getString("title");
                        CommonWebViewActivity.start(CommonWebViewActivity.this,
                                origin + "/app/paycenter/views/payment/oldpayment.html?business_id=1&type=52&user_id=" + userId + "&coupon_type=" + couponType + "&product_id=1&price=" + price + "&_rm=" + t + "&edition_id=22&title=" + bookName, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toast("数据有误，无法支付，请联系客服！");
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(wysReceiver, intentFilter);

    }

    /**
     * 有已保存的打印设备时打开设备列表，否则打开连接设备页面
     */
    final void openPrinterOrDevices(int type) {
        if (type == 1) {
            List<BluetoothDeviceInfo> list = BluetoothHelper.getBoundDevices(mContext);
            if (list != null && list.size() > 0) {
                DeviceListActivity.start(mContext);
            } else {
                ConnectDeviceActivity.start(mContext);
            }
        }
    }

    /**
     * Prints one encoded picture on a new thread. onFinish removes it from printPics and, if
     * others remain, prints the new head. The queue therefore drains one picture at a time until
     * it is empty, and then the page is told that printing is complete.
     */
    private void printPicture(PrintPic printPic) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The gap between pictures comes from the PrintPic itself. The trailing feed
                // length comes from VsonPtConfig.getFeedLength(10.0F).
                VsonPtBlue.getInstance().printImage(1, 0, printPic.getSkipLengthBetweenPics(), VsonPtConfig.getFeedLength(10.0F), printPic.getFinalPrinterDataNew(), new PrintCallback() {
                    @Override
                    public void onTransmit() {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        Log.d("Print-picture", "start transmitting, time: " + df.format(new Date()));// new Date()为获取当前系统时间
                        Toast.makeText(mContext, "传输中...", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPrepare() {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        Log.d("Print-picture", "prepare print, time: " + df.format(new Date()));// new Date()为获取当前系统时间
                        Toast.makeText(mContext, "打印准备", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        Log.d("Print-picture", "print complete, time: " + df.format(new Date()));// new Date()为获取当前系统时间
                        // The finished picture is removed first, so the following get(0) picks the
                        // next unprinted one.
                        if (printPics != null && printPics.size() > 0) {
                            printPics.remove(printPic);
                        }
                        if (printPics != null && printPics.size() > 0) {
                            printPicture(printPics.get(0));
                        } else {
                            Toast.makeText(mContext, "打印结束", Toast.LENGTH_LONG).show();
                            mWebView.notifyPrintComplete();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 把本地缓存图片转成打印数据，并依次处理剩余的缓存图片
     */
    private void preparePrintPic(String imagePath, PrintPicCallback callback) {
        PrintPic printPic = new PrintPic();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // Scaling keeps the aspect ratio with integer arithmetic. Example: an 800x1200 image with
        // printWidth 384 becomes 384 by 1200*384/800 = 576.
        Bitmap scaledBitmap = bitmap != null && VsonPtConfig.printWidth != bitmap.getWidth()
                ? Bitmap.createScaledBitmap(bitmap, VsonPtConfig.printWidth, bitmap.getHeight() * VsonPtConfig.printWidth / bitmap.getWidth(), true) : bitmap;
        // The same blank length is passed to the encoder and stored as the gap between pictures.
        int totalBlankLength = VsonPtConfig.getPrintSize(1, 0.0F);
        byte[][] sendData = BitmapEncoder.encode(scaledBitmap, totalBlankLength);
        printPic.setSkipLengthBetweenPics(totalBlankLength);
        printPic.setFinalPrinterDataNew(sendData);
        printPics.add(printPic);
        if (callback != null) {
            callback.onPrintPicReady(printPic);
        }
        // The source file is deleted and its path removed only while the path queue is non-empty.
        // The recursion then continues with whatever is now at the head.
        if (localCacheFilePaths != null && localCacheFilePaths.size() > 0) {
            File deleteFile = new File(imagePath);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            localCacheFilePaths.remove(imagePath);
        }
        if (localCacheFilePaths != null && localCacheFilePaths.size() > 0) {
            preparePrintPic(localCacheFilePaths.get(0), null);
        }
    }

    /**
     * Decoding and scaling happen on the calling thread, and encoding and sending on a new thread.
     * When decode returns null nothing is printed, and the page is not notified.
     */
    private void printLocalImage(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null && (VsonPtConfig.printWidth != bitmap.getWidth())) {
            // Same integer scaling as preparePrintPic: the height becomes height*printWidth/width,
            // truncated.
            bitmap = Bitmap.createScaledBitmap(bitmap, VsonPtConfig.printWidth, bitmap.getHeight() * VsonPtConfig.printWidth / bitmap.getWidth(), true);
        }
        if (bitmap != null) {
            Bitmap finalBitmap = bitmap;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int totalBlankLength = VsonPtConfig.getPrintSize(1, 0.0F);
                    byte[][] sendData = BitmapEncoder.encode(finalBitmap, totalBlankLength);
                    PrintCallback printCallback = new PrintCallback() {
                        @Override
                        public void onTransmit() {
                            Toast.makeText(mContext, "传输中...", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPrepare() {
                            Toast.makeText(mContext, "打印准备", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFinish() {
                            // The path is removed from the field queue before the next call, so
                            // printCachedImages picks up the following image. The chain ends, and
                            // the page is notified, when the queue is empty.
                            localCacheFilePaths.remove(imagePath);
                            File deleteFile = new File(imagePath);
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }
                            //如果本地有缓存图片则继续打印
                            if (localCacheFilePaths != null && localCacheFilePaths.size() > 0) {
                                printCachedImages(localCacheFilePaths);
                            } else {
                                Toast.makeText(mContext, "打印结束", Toast.LENGTH_LONG).show();
                                mWebView.notifyPrintComplete();
                            }
                        }
                    };
                    VsonPtBlue.getInstance().printImage(1, 0, totalBlankLength, VsonPtConfig.getFeedLength(10.0F), sendData, printCallback);
                }
            }).start();
        }
    }

    /**
     * Takes the head of downList, queues it with DownloadManager2 and removes it. An empty list
     * does nothing. DownloadListener.onResponse continues the chain.
     */
    private void startNextDownload() {
        if (downList != null && downList.size() > 0) {
            request = createDownloadRequest(downList.get(0));
            DownloadManager2.getInstance().add(request);
            downList.remove(0);
        }

    }

    /**
     * One DownloadListener instance serves as the response, error and progress listener for every
     * request.
     */
    private DownloadRequest createDownloadRequest(DownLoadEntity downLoadEntity) {
        DownloadRequest req = new DownloadRequest(downLoadEntity.url, downLoadEntity.savePath, downloadListener, downloadListener);
        req.setLoadingListener(downloadListener);
        return req;
    }

    /**
     * Reads app_font_file and app_js_file from the query so initComponentValue can get them back
     * as extras. If parsing throws, the script key becomes "" while the font key keeps whatever it
     * had.
     */
    private static Intent buildLaunchIntent(Context context, String url, boolean needNavigation) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        String font_file = "";

        String js_file = "";
        try {
            HashMap<String, String> hashMap = TextFormatter.getUrlParams(url);
            font_file = hashMap.get("app_font_file");
            js_file = hashMap.get("app_js_file");
        } catch (Exception e) {
            e.printStackTrace();
            js_file = "";
        }


        if (url.length() > 4000) {
            String urlHost = "";
            try {
                urlHost = url.substring(0, url.indexOf("?"));
                String urlParam = url.substring(url.indexOf("?") + 1);
                String string = EncryptUtils.hash(urlParam);
                PreferenceUtil.putString(context, string, urlParam);
                url = urlHost + "?k_exists_app_local_key=" + string;
            } catch (Exception e) {
                e.printStackTrace();
                url = urlHost;
            }

        }
        if (!TextUtils.isEmpty(font_file)) {
            intent.putExtra("FONT_FILE", font_file);
        }
        if (!TextUtils.isEmpty(js_file)) {
            intent.putExtra("JS_FILE", js_file);
        }

        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", needNavigation);
        // Contexts that are not a BaseActivity get FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from a context other than an Activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Plain launch: only the URL and the title-bar flag, plus the font and script extras taken
     * from the URL.
     */
    public static void start(Context context, String url, boolean needNavigation) {
        context.startActivity(buildLaunchIntent(context, url, needNavigation));
    }

    public static void startFormTaokePhotp(Context context, String url, boolean needNavigation) {
        // Same as start, with ISTAKEPHOTO added as true.
        Intent intent = buildLaunchIntent(context, url, needNavigation);
        intent.putExtra("ISTAKEPHOTO", true);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean needNavigation, boolean NEED_EXPAND) {
        // NEED_EXPAND turns on wide viewport and zoom in onCreate.
        Intent intent = buildLaunchIntent(context, url, needNavigation);
        intent.putExtra("NEED_EXPAND", NEED_EXPAND);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean needNavigation, int statusBar) {
        // A statusBar value of 0 hides the status bar in onCreate. 1 is the default.
        Intent intent = buildLaunchIntent(context, url, needNavigation);
        intent.putExtra("NEED_STATUS_BAR", statusBar);
        context.startActivity(intent);
    }

    /**
     * Set for camera types 3 and 4 in openCameraQK. The next PhotoTakenEvent clears it and
     * finishes this page.
     */
    private boolean needFinish;//是否需要关闭当前页面

    public static void start(Context context, String url, boolean needNavigation, UploadRespEntity uploadRespEntity) {
        // The serializable UPLOAD extra becomes uploadRespEntity in initComponentValue, so
        // onRequestErrorNoteInfo can answer without a new upload.
        Intent intent = buildLaunchIntent(context, url, needNavigation);
        intent.putExtra("UPLOAD", uploadRespEntity);
        context.startActivity(intent);
    }

    public void onEventMainThread(FruitRewardEvent event) {
        // Only type-100 events are kept. The latest one replaces any earlier event not yet sent.
        if (event.type != 100)
            return;
        mOrchard = event;
    }

    /**
     * Calls gardenReceiveFruitWithResult(code,count,extra) with the values unquoted, as script
     * literals. Clearing mOrchard afterwards sends each reward once.
     */
    private void sendOrchardResult() {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:gardenReceiveFruitWithResult(");
        sb.append(mOrchard.code).append(",").append(mOrchard.count).append(",").append(mOrchard.extra).append(")");
        AppLog.d(sb.toString());
        mWebView.loadPage(sb.toString());
        mOrchard = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the picture editor (request 4001) are handled here and nothing else runs for
        // them. Only result 4002 leads to sendEditedImage, and other results such as 4003 are
        // dropped.
        if (requestCode == REQUEST_CODE_PIC_EDIT) {
            if (resultCode == RESULT_CODE_PIC_EDIT) {
                String localCachePath = data.getStringExtra("edit_pic_local_cache_path");
                String userEditedImagePicId = data.getStringExtra("edit_pic_id");
                sendEditedImage(localCachePath, userEditedImagePicId);
            }
            return;
        }
        // Every other result goes in turn to the MediaPicker, the share API and the WebView, and
        // is then checked for the gallery picker's request code.
        mGetPhotoUtil.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.handleActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                handleSelectedMedia(selectList);
                break;
            default:
                break;
        }
    }

    /**
     * mFilePathCallback answers onShowFileChooser and mValueCallback4_4 answers the older
     * openFileChooser. getPhoto and cancel check them in that order.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mValueCallback4_4;
    private CustomWebChromeClient myWebChromeClient;

    @Override
    public void onBackPressed() {
        //视频全屏播放时拦截返回，停止播放
        if (mWebView.getVisibility() == View.GONE) {
            myWebChromeClient.onHideCustomView();
            return;
        }
        // Once the user has gone back at least one page, the close icon appears so the whole
        // activity can be left in one tap.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void cancel() {
        // The picker was dismissed, so the WebView's pending chooser receives null. The page's
        // file input can then be used again.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        } else if (mValueCallback4_4 != null) {
            mValueCallback4_4.onReceiveValue(null);
        }
    }

    /**
     * 获取拍照获取的图片信息
     */
    @Override
    public void getPhoto(Bitmap bitmap, Uri uri) {
        LogUtil2.d("getPhoto uri:" + uri);
        // Each chooser callback is answered once and then cleared, so a later photo does not reuse
        // it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(new Uri[]{uri});
            mFilePathCallback = null;
        } else if (mValueCallback4_4 != null) {
            mValueCallback4_4.onReceiveValue(uri);
            mValueCallback4_4 = null;
        }
    }

    /* 获取视频信息 */
    @Override
    public void getVideo(String videoPath) {

        // The callback stored by onVideoAlbum or onVideoRecord receives the path as a
        // double-quoted string. The typeof guard skips pages without that function.
        if (!TextUtils.isEmpty(openMethod)) {
            mWebView.loadUrl("javascript:if(typeof(" + openMethod + ")=='function'){" + openMethod + "(\"" + videoPath + "\");}");
        }

    }

    @Override
    public void getFile(String fileUrl, String funcName) {
        if (!TextUtils.isEmpty(funcName)) {
            String videoPath = JSON.toJSONString(new String[]{fileUrl});
            LogUtil2.d("yy------funcName:" + funcName + "\tjsonPath:" + videoPath);
            mWebView.loadUrl("javascript:if(typeof(" + funcName + ")=='function'){" + funcName + "('" + videoPath + "');}");
        }
    }

    public MediaPicker getPhotoUtil() {
        return mGetPhotoUtil;
    }

    StringRequest tokenRequest = null;

    public void handWriteRecognize(String handWriteResult) {
        // The recognizer is initialised on first use and then reused for the rest of the
        // activity's life.
        if (!hasInitHwy) {
            HandWriteHelper.init(this);
            hasInitHwy = true;
        }
        if (!TextUtils.isEmpty(handWriteResult)) {
            HandWriteWebEntity handWriteWebEntity = new Gson().fromJson(handWriteResult, HandWriteWebEntity.class);
            if (handWriteWebEntity != null && handWriteWebEntity.points != null && handWriteWebEntity.points.size() > 0) {
                List<Short> list = handWriteWebEntity.points;
                //结尾点不为-1，加上结束标志，-1，-1
                if (-1 != list.get(list.size() - 1)) {
                    list.add((short) -1);
                    list.add((short) -1);
                }
                short[] sList = new short[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    sList[j] = list.get(j);
                }
                handWriteWebEntity.myPoints = sList;
                // handResult is created once and passed to every recognition, so each task
                // receives the same list.
                if (handResult == null) {
                    handResult = new ArrayList<>();
                }
                handWriteWebEntity.handlResult = handResult;
                HandWriteTask handWriteTask = new HandWriteTask();
                handWriteTask.execute(handWriteWebEntity);
            }
        }
    }

    /**
     * Recognition runs on a background thread. The result is turned into JSON, escaped, and passed
     * in double quotes to handWriteRecognizeResult on the main thread.
     */
    private class HandWriteTask extends AsyncTask<HandWriteWebEntity, Integer, HandWriteResultEntity> {

        @Override
        protected HandWriteResultEntity doInBackground(HandWriteWebEntity... params) {
            HandWriteWebEntity handWriteWebEntity = params[0];
            HandWriteResultEntity handWriteResultEntity = HandWriteHelper.recognize(handWriteWebEntity.myPoints, handWriteWebEntity.handlResult);

            return handWriteResultEntity;
        }

        @Override
        protected void onPostExecute(HandWriteResultEntity result) {
            String res = new Gson().toJson(result);
            res = EscapeUtil.escape(res);
            String call = "javascript:handWriteRecognizeResult(\"" + res + "\")";
            excuteScript(call);
        }
    }

    private String openMethod;//打开视频录制方法回调
    private MediaPicker mGetPhotoUtil;
    private WebUploadEntity uploadEntity;
    /**
     * Shared list handed to HandWriteHelper.recognize on every call, created by the first
     * handWriteRecognize.
     */
    private List<String> handResult;

    /**
     * accessToken keeps the OCR token string, and ocrText keeps the text recognised from the last
     * crop. uploadRespEntity holds the last upload response, or the one passed in at launch.
     */
    String accessToken;
    public UploadRespEntity uploadRespEntity;
    String ocrText;

    @Override
    public void initComponentValue() {
        if(!getIntent().getStringExtra("URL").contains("flipping-books.html")&&!getIntent().getStringExtra("URL").contains("clickRead/index.html")){
            mKeyboardHeightAdapter = KeyboardHeightHelper.attach(this);
        }
        mGetPhotoUtil = new MediaPicker(this, 100);
        mGetPhotoUtil.setListener(this);
        myWebChromeClient = new CustomWebChromeClient();
        mWebView.setWebChromeClient(myWebChromeClient);

        // INVISIBLE rather than GONE, so the close icon keeps its space in the title bar until a
        // back navigation shows it.
        mIvClose.setVisibility(View.INVISIBLE);

        url = getIntent().getStringExtra("URL");
        needNavigation = getIntent().getBooleanExtra("NEED_NAVIGATION", true);
        app_font_file = getIntent().getStringExtra("FONT_FILE");
        app_js_file = getIntent().getStringExtra("JS_FILE");
        uploadRespEntity= (UploadRespEntity) getIntent().getSerializableExtra("UPLOAD");

        // A missing URL becomes "", so later contains() checks on the field do not meet a null.
        if (url == null) {
            url = "";
        }

        if (needNavigation) {
            mRlTitle.setVisibility(View.VISIBLE);
            titleBarHeight = 0;
        } else {
            mRlTitle.setVisibility(View.GONE);
            titleBarHeight = ScreenUtil.getStatusBarHeight(this);
        }
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        mWebView.loadUrlWithHeaders(url);
    }

    @Override
    public void uploadVideoProgress(int progress) {
        LogUtil2.d("yy-------progress:" + progress);
        if (uploadEntity != null) {
            // Progress is passed as a number to the page's progressCallbackFunction, and only
            // while an upload entity exists.
            mWebView.loadUrl("javascript:if(typeof(" + uploadEntity.progressCallbackFunction + ")=='function'){" + uploadEntity.progressCallbackFunction + "(" + progress + ");}");
        }
    }

    @Override
    public void uploadSuccess(Bitmap bitmap, UploadAvatarEntity uploadAvatarEntity) {

    }

    @Override
    public void uploadVideoSuccess(String jsonpath) {
        // The trimmed JSON reaches resultCallbackFunction as a single-quoted string. A blank
        // result or a missing upload entity sends nothing.
        if (uploadEntity != null && !TextUtils.isEmpty(jsonpath)) {
            String func = "javascript:" + uploadEntity.resultCallbackFunction + "('" + jsonpath.trim() + "')";
            LogUtil2.d("yy-----upload url:" + func);
            mWebView.loadUrl("javascript:if(typeof(" + uploadEntity.resultCallbackFunction + ")=='function'){" + uploadEntity.resultCallbackFunction + "('" + jsonpath.trim() + "');}");
        }
    }


    /**
     * Every caller passes a full "javascript:" URL, so the script runs in the current page.
     */
    public void excuteScript(String script) {
        mWebView.loadUrl(script);
    }

    private EpubEntity epubEntity;
    private ArrayList<DownLoadEntity> downList = new ArrayList<>();
    private DownloadListener downloadListener = new DownloadListener();
    // 识别文字
    private void recognizeText() {
        GeneralParams param = new GeneralParams();  //通用文字识别
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(getCropImagePath()));

        // 调用通用文字识别服务
        OCR.getInstance(getApplicationContext()).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder content = new StringBuilder();
                List<WordSimple> wordList = result.getWordList();
                for (WordSimple word : wordList) {
                    // The words are joined with no separator. Example: "Hello" and "world" become
                    // "Helloworld".
                    content.append(((Word) word).getWords());
                }
                ocrText = content.toString();
                //网络上传
                uploadCroppedImage();
            }

            @Override
            public void onError(OCRError error) {
                excuteScript("javascript:" + "updataCropImageError('" + error.getMessage() + "')");
            }
        });
    }


    private UploadViewModel uploadViewModel;
    /**
     * Sends crop.jpg through the ViewModel. The result arrives in the observers set up by
     * initUploadViewModel, not here.
     */
    private void uploadCroppedImage() {
        ReqUploadFile req = new ReqUploadFile();
        req.file_type = "png";
        req.filePath = new File(getCropImagePath());
        uploadViewModel.uploadFile(req);
    }


    /**
     * Receives each finished download. While more downloads are queued it starts the next one.
     * After the last, it strips the ".temp" suffix and opens the book.
     */
    private class DownloadListener implements Response.LoadingListener, Response.Listener<File>, Response.ErrorListener {


        @Override
        public void onResponse(File response) {
            if (downList.size() == 0) {
                String newPath = response.getPath();
                // Example: ".../book.epub.temp" becomes ".../book.epub", which is the path
                // onOpenEpub and openEpubRecourse look for.
                newPath = newPath.substring(0, newPath.length() - EPUB_SUFFIX.length());
                response.renameTo(new File(newPath));
                hideLoadingDialog();
                openEpubRecourse(epubEntity);
            } else {
                startNextDownload();
            }


        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The queue is not advanced after an error, so any remaining entries stay in downList.
            hideLoadingDialog();
            toast("资源加载出错");
        }

        @Override
        public void onLoading(boolean flag, long offset, long total) {
        }
    }

    /**
     * Called once the first image in a preparePrintPic run has been encoded and queued.
     */
    private interface PrintPicCallback {
        void onPrintPicReady(PrintPic printPic);
    }


    public void openEpubRecourse(EpubEntity epubRecourse) {
        // Same path as onOpenEpub, so the renamed download is the file that opens.
        final String fileFullPath = buildFilePath(7, 0L, epubRecourse.getDownloadUrl());
        FolioReader folioReader = FolioReader.get();
        Config config = AppUtil.getSavedConfig(getApplicationContext());
        if (config == null)
            config = new Config();
        config.setShowTts(false);
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        // Books without a title resume from the position saved under buildCacheKey(7, 0L, url).
        // Books with a title open with no stored position.
        if (TextUtils.isEmpty(epubRecourse.getTitle())) {
            folioReader.setTitle(null);
            String lastReadPosition = PreferenceUtil.getString(getApplicationContext(), buildCacheKey(7, 0L, epubRecourse.getDownloadUrl()));
            if (!TextUtils.isEmpty(lastReadPosition)) {
                folioReader.setReadPosition(ReadPositionImpl.createInstance(lastReadPosition));
            }
        } else {
            folioReader.setTitle(epubRecourse.getTitle());
            folioReader.setReadPosition(null);
        }
        folioReader.setReadPositionListener(new ReadPositionListener() {
            @Override
            public void saveReadPosition(ReadPosition readPosition) {
                // Every position change is saved as JSON under the same key that is read back when
                // the book opens.
                PreferenceUtil.putString(getApplicationContext(), buildCacheKey(7, 0L, epubRecourse.getDownloadUrl()), readPosition.toJson());
            }

            @Override
            public void saveReadContentPosition(int position) {

            }
        });
        folioReader.setConfig(config, true);
        folioReader.openBook(fileFullPath);
    }


    /**
     * Lets the page refresh itself through onWebViewResume, if it defines that function.
     */
    public void refresh() {
        mWebView.loadUrl("javascript:if(typeof(onWebViewResume)=='function'){onWebViewResume();}");
    }


    OralRecordController qkRecordController;//启动口语评分

    /**
     * The controller is created on first use. Permission results reach this PermissionHelper
     * through onRequestPermissionsResult, and assigning permissionUtil replaces any earlier
     * helper.
     */
    public void startOral(LessonSentenceEntity oralData) {
        if (qkRecordController == null) {
            qkRecordController = new OralRecordController(this);
        }
        this.permissionUtil = PermissionHelper.request(this, new String[]{Manifest.permission.RECORD_AUDIO}, "麦克风权限", "麦克风",
                new OralStartTask(this, oralData));

    }

    /**
     * Does nothing when recording was never started.
     */
    public void stopOral() {
        if (qkRecordController != null) {
            qkRecordController.stopRecord();
        }
        LayoutInflater mi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }




    public void quitClass() {
        // Calls the page's quitClass, if the page defines it.
        mWebView.loadUrl("javascript:if(typeof(quitClass)=='function'){quitClass();}");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:    // 返回
                // 判断是否已经加载了web页面，如果存在则执行其tag标志的方法
                if (handleSelfControlBack()) {
                    break;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mIvClose.setVisibility(View.VISIBLE);
                } else {
                    // KEY_RETURN_PAGE asks for several screens to be closed at once and is reset
                    // to 0 once used. Example: a value of 2 pops two activities instead of
                    // finishing only this one.
                    int disRetuen = PreferenceUtil.getInt(this, "KEY_RETURN_PAGE", 0);
                    if (disRetuen > 0) {
                        AppManager.getInstance().popActivities(disRetuen);
                        PreferenceUtil.putInt(this, "KEY_RETURN_PAGE", 0);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_RightTitle://右侧标题
            case R.id.tv_RightTitle:
                // Loads the URL the page registered with the right title, and does nothing when
                // none was set.
                if (!TextUtils.isEmpty(mRightLoadURL)) {
                    mWebView.loadUrl(mRightLoadURL);
                }
                break;
        }
    }

    /**
     * Only the title-bar back button consults this. The hardware back key goes through
     * onBackPressed.
     */
    private boolean handleSelfControlBack() {
        // 判断是否加载页面是否需要监听返回键
        if (!TextUtils.isEmpty(mRegistTag) && mRegistTag.equals(WEB_TAG_MSG)) {
            mWebView.loadUrl(webMethod);
            return true;
        }
        return false;
    }

    private String mRegistTag;
    /**
     * Request code for the picture editor. Result 4002 carries an edited image and 4003 marks a
     * cancel.
     */
    final static int REQUEST_CODE_PIC_EDIT = 4001;
    public final static int RESULT_CODE_PIC_EDIT = 4002;
    public final static int RESULT_CODE_PIC_EDIT_CANCEL = 4003;

    public void onEventMainThread(NotifyEvent event) {
        // Type 3 registers the tag the page listens on. Type 2 with the K_HTMLBACKSELFCONTROL tag
        // stores a back handler. Type 2 with the registered tag runs its script right away.
        // Example: after type 3 with tag "X", a type 2 event tagged "X" carrying
        // "javascript:foo()" runs it, and one tagged "Y" is ignored.
        switch (event.type) {
            case 2:
                String tag = event.tag;
                String msg = event.jsFunction;
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                if (tag.equals("K_HTMLBACKSELFCONTROL")) {
                    webMethod = msg;
                    return;
                }
                if (mWebView != null && !TextUtils.isEmpty(tag)
                        && tag.equals(mRegistTag) && !TextUtils.isEmpty(msg)) {
                    mWebView.loadUrl(msg);
                }

                break;
            case 3:
                mRegistTag = event.tag;
                break;
        }
    }

    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            // Logging out closes this page.
            case LOGIN_OUT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //这里是监听横竖屏变化的回调
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 切换到横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWebView.loadUrl("javascript:if(typeof(landScapeChanged)=='function'){landScapeChanged(1);}");
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 切换到竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWebView.loadUrl("javascript:if(typeof(landScapeChanged)=='function'){landScapeChanged(0);}");
        }
    }

    public void onEventMainThread(TeacherInfoChangedEvent event) {
        // Only pages whose URL contains "teacher-info" reload.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("teacher-info")) {
                mWebView.reload();
            }
        }
    }

    public void onEventMainThread(TeacherInfoRefreshEvent event) {
        // Reloads only when another activity is in front. The page that is current is left alone.
        BaseStatisticsActivity activity = (BaseStatisticsActivity) AppManager.getInstance().currentActivity();
        if (activity != null && !this.equals(activity)) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("teacher-info")) {
                    mWebView.reload();
                }
            }
        }
    }

    /**
     * 把图片保存为本地 png 文件，返回文件路径
     */
    final String saveBitmap(Bitmap bitmap, String mode) {
        if (bitmap == null) {
            return null;
        }
        String filePath = UserPaths.getUserDir(OauthApplicationLike.getCurrentUserId()) + "-crop-image-" + System.currentTimeMillis() + ".png";
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Cuts 8% off each side and keeps the full height. Example: width 1000 gives a margin of 80,
     * so the crop starts at x=80 and is 840 wide.
     */
    final Bitmap cropSideMargins(Bitmap bitmap) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 设定左右各留出的白边比例为 8% （可根据实际情况调整）
        float sideMarginRatio = 0.08f;

        // 计算左右各留出的白边宽度
        float sideMargin = sideMarginRatio * originalWidth;

        // 计算新的裁剪区域
        int newWidth = (int) (originalWidth - sideMargin * 2.0f);
        int newHeight = originalHeight;
        int newX = (int) sideMargin;
        int newY = 0;

        // 裁剪图片
        return Bitmap.createBitmap(bitmap, newX, newY, newWidth, newHeight);
    }

    /**
     * Converts each pixel to gray with 0.3R + 0.59G + 0.11B and forces full opacity. Example: pure
     * red (255,0,0) gives (int) 76.5 = 76 in all three channels.
     */
    public Bitmap convertToBlackWhite(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = width * row + col;
                int color = pixels[index];
                // 按亮度公式转为灰度
                int gray = (int) (((0xff0000 & color) >> 16) * 0.3 + ((0xff00 & color) >> 8) * 0.59 + (color & 0xff) * 0.11);
                pixels[index] = gray | (gray << 16 | 0xff000000 | gray << 8);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return ThumbnailUtils.extractThumbnail(result, width, height);
    }

    /**
     * 自适应键盘工具类
     */
    public static class KeyboardHeightHelper {
        private View contentView;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private int previousVisibleHeight;
        private FrameLayout.LayoutParams contentParams;

        /**
         * 初始化
         *
         */
        private KeyboardHeightHelper(Activity activity) {
            // The first child of android.R.id.content is the activity's own layout root. Its
            // params are FrameLayout.LayoutParams because it sits in that FrameLayout.
            this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    removeLayoutListener();
                    adjustContentHeight();
                    addLayoutListener();
                }
            };
            addLayoutListener();
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * 将当前的布局布局附加到 activity 上
         *
         * @return KeyboardHeightHelper
         */
        public static KeyboardHeightHelper attach(Activity activity) {
            return new KeyboardHeightHelper(activity);
        }

        /**
         * Height of the window area not covered by system windows such as the keyboard.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }

        private void adjustContentHeight() {
            int visibleHeight = getVisibleHeight();
            // Height changes only when the visible height changed. A shortfall above a quarter of
            // the root height counts as a keyboard. Example: root 2000 and visible 1200 leave a
            // shortfall of 800, which exceeds 500, so the height becomes 1200. Visible 1900 leaves
            // a shortfall of 100, so the height goes back to 2000.
            if (visibleHeight != previousVisibleHeight) {
                int contentViewHeight = contentView.getRootView().getHeight();
                int adjustHeight = contentViewHeight - visibleHeight;
                if (adjustHeight > contentViewHeight / 4) {
                    contentParams.height = contentViewHeight - adjustHeight;
                } else {
                    contentParams.height = contentViewHeight;
                }
                contentView.requestLayout();
                previousVisibleHeight = visibleHeight;
            }
        }

        /**
         * viewTreeObserver 回调清理
         */
        private void removeLayoutListener() {
            if (layoutListener != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }

        /**
         * 添加布局回调监听
         */
        public void addLayoutListener() {
            if (layoutListener != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Drives the progress bar, answers file choosers through the MediaPicker, filters camera and
     * microphone requests and handles fullscreen video.
     */
    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress bar is fetched from the ProgressWebView on first use and hidden at 100
            // percent.
            if (progressBar == null) {
                progressBar = ((ProgressWebView) view).getProgressbar();
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Only the first accept type is checked. Video requests get null at once, and anything
            // else opens the MediaPicker, whose getPhoto or cancel later answers the stored
            // callback. Returning true tells the WebView the request is being handled.
            mFilePathCallback = filePathCallback;
            String type = fileChooserParams.getAcceptTypes()[0];

            if (!type.contains("video")) {
                mGetPhotoUtil.show();
            } else {
                filePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }

            return true;
        }


        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            AppLog.d("uploadFile:" + (uploadFile == null));
            // Same rule for the older chooser callback: video is refused at once, and anything
            // else waits for the MediaPicker.
            mValueCallback4_4 = uploadFile;
            if (acceptType.contains("video")) {
                if (uploadFile != null) uploadFile.onReceiveValue(null);
                mValueCallback4_4 = null;
                return;
            }
            mGetPhotoUtil.show();
        }


        private ProgressBar progressBar;

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants a request only when the origin's authority equals the app host's authority
            // and every requested resource is video or audio capture. Example: the app host asking
            // for camera and microphone is granted, and any other origin is denied.
            List<String> media = Arrays.asList(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE, android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE);
            if (request.getOrigin() != null && TextUtils.equals(request.getOrigin().getAuthority(), Uri.parse(AppConfig.getHost()).getAuthority())
                    && media.containsAll(Arrays.asList(request.getResources()))) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Wide videos, and videos whose width is still 0 (unknown), switch to landscape.
            if (mWebView.videoHeight < mWebView.videoWidth || mWebView.videoWidth == 0) {
                CommonWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//手动设置当前得紧接着就设置成横屏
            }
            mRlTitle.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            setFullScreenFlag(false);
            // If a video is already fullscreen, the new request is dismissed through its own
            // callback and the existing container stays.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // The video is wrapped in a black container added to the decor view, so it covers the
            // whole window above the hidden WebView.
            fullscreenContainer = new FullScreenContainer(CommonWebViewActivity.this);
            fullscreenContainer.addView(view, fullScreenParams);
            decor.addView(fullscreenContainer, fullScreenParams);
            customView = view;
            setFullScreenFlag(false);
            customViewCallback = callback;
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onHideCustomView() {
            // Portrait, the title bar and the WebView are restored even when no custom view is
            // showing.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//手动设置当前得紧接着就设置成竖屏
            mRlTitle.setVisibility(View.VISIBLE);

            mWebView.setVisibility(View.VISIBLE);

            setFullScreenFlag(true);
            if (customView == null) {
                return;
            }

            setFullScreenFlag(true);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // Removing the container and clearing customView lets the next onShowCustomView start
            // fresh. The stored callback then tells the WebView the fullscreen view is gone.
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);


        }
    }


    /**
     * FLAG_FULLSCREEN is the mask, so only that flag changes. True clears it and shows the status
     * bar, and false sets it.
     */
    private void setFullScreenFlag(boolean isShow) {
        int flag;
        if (isShow) {
            flag = 0;
        } else {
            flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for fullscreen video. It returns true for every touch, so touches not taken
     * by the video stop here.
     */
    static class FullScreenContainer extends FrameLayout {
        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }


    public void openCameraQK(int type) {
        // Types 3 and 4 mark this page to close once the photo is taken.
        if (type == 3 || type == 4) {
            needFinish = true;
        }
        requestCameraPermission(type);
    }

    private void requestCameraPermission(int type) {
        // The runnable maps each camera type to its screen. Any value other than the four
        // TYPE_CAMERA constants does nothing.
        permissionUtil = PermissionHelper.request(this, new String[]{Manifest.permission.CAMERA}, "相机权限", "拍照", new Runnable() {
            @Override
            public void run() {
                if (type == TYPE_CAMERA_MEMBER_CARD) {
                    MemberCardActivity.start(CommonWebViewActivity.this);
                    return;
                }
                if (type == TYPE_CAMERA_GET_ADD_TO_NOTEBOOK) {
                    TakePhotoActivity.start(CommonWebViewActivity.this, TakePhotoActivity.TYPE_ENTER_BOOK);
                    return;
                }
                if (type == TYPE_CAMERA_GET_MORE_PIC) {
                    TakePhotoActivity.start(CommonWebViewActivity.this, TakePhotoActivity.TYPE_GET_OTHER_PIC);
                    return;
                }
                if (type == TYPE_CAMERA_SEARCH_QUES) {
                    TakePhotoActivity.start(CommonWebViewActivity.this, TakePhotoActivity.TYPE_DEFAULT);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Results for 11113 and 11114 restart the page's picture and video selection and skip
            // the helper routing below.
            case 11114:
            case 11113:
                mWebView.callSelectPicAndVideo();
                return;
            case 12:
                // Code 12 comes from the rationale shown for CameraPermissionEvent, and the member
                // card opens only when everything was granted.
                if (AiPictureUtils.allPermissionsGranted(this, requestCode, grantResults)) {
                    MemberCardActivity.start(this);
                }
                break;
            default:
                break;
        }
        // The remaining results go to the latest PermissionHelper if one exists, and otherwise to
        // the MediaPicker.
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            mGetPhotoUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    public void onEventMainThread(CameraPermissionEvent event) {
        // The member card opens straight away when camera access is already granted. Otherwise the
        // rationale asks with request code 12.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            MemberCardActivity.start(this);
        } else {
            AiPictureUtils.showPermissionRationale(CommonWebViewActivity.this, 12, new String[]{Manifest.permission.CAMERA});
        }
    }

    public void onEventMainThread(ImageCropEvent event) {
        if (event != null) {
            // Passes event.data as a single-quoted string to the callback named in the event.
            mWebView.loadUrl("javascript:if(typeof(" + event.callback + ")=='function'){" + event.callback + "('" + event.data + "');}");
        }
    }
    public void onEventMainThread(UploadImageEvent event) {
        if (event != null) {
            UploadRespEntity entity = event.entity;
            // Forwarded only when onChooseCrop(true) set takePic. The flag is cleared afterwards,
            // so each crop request gets one reply.
            if (entity != null && takePic) {
                String url = EscapeUtil.escape(entity.url);
                int id = event.entity.id;
                excuteScript("javascript:" + "getSelectImage(" + "\"" + url + "\",\"" + id + "\"" + ")");
                takePic = false;
            }
        }

    }

    /**
     * Each item goes out as a one-element JSON array. The one-second delay applies to every
     * message sent from here.
     */
    private void sendMediaMessage(ImageResouceWebEntity entity, int current, int total) {
        ArrayList<ImageResouceWebEntity> list = new ArrayList<>();
        list.add(entity);
        String json = new Gson().toJson(list);
        Message message = mediaHandler.obtainMessage();
        message.obj = json;
        message.what = 1;
        message.arg1 = current;
        message.arg2 = total;
        mediaHandler.sendMessageDelayed(message, 1000L);
    }

    /**
     * 处理图片视频选择器选中的资源，转换后回传网页
     */
    private void handleSelectedMedia(List<LocalMedia> selectList) {
        // Nothing happens without a page callback or with an empty selection. Otherwise a
        // background thread converts each item and posts it to mediaHandler.
        if (!TextUtils.isEmpty(imageSelectFunctionMethod) && selectList != null && selectList.size() != 0) {
            updataCount = 0;
            new Thread(new Runnable() {
                // A failed compression sends a code-2 message, which shows the too-large text and
                // hides the dialog. A successful one builds the video entity from the compressed
                // file.
                private void compressVideo(LocalMedia media, int index, int total) {
                    VideoCompressor.getInstance().compress(media, new VideoCompressor.CompressListener() {
                        @Override
                        public void onFail() {
                            Message message = mediaHandler.obtainMessage();
                            message.what = 2;
                            message.obj = "视频太大，无法上传";
                            mediaHandler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(LocalMedia compressedMedia) {
                            ImageResouceWebEntity entity = new ImageResouceWebEntity();
                            entity.setType(1);
                            String compressPath = compressedMedia.getCompressPath();
                            entity.setVideosrc(compressPath);
                            int duration = VideoInfoUtil.getDuration(compressPath);
                            Log.e("DemoImageSelect", "" + new File(compressPath).length());
                            Bitmap bitmap = VideoInfoUtil.getThumbnail(compressPath);
                            // The duration is read in milliseconds and sent in whole seconds.
                            // Example: 65400 becomes 65.
                            entity.setDuration(duration / 1000);
                            if (bitmap != null) {
                                entity.setVideoPreview(ImageBase64Util.toBase64(CommonWebViewActivity.this, bitmap));
                                bitmap.recycle();
                            }
                            sendMediaMessage(entity, index, total);
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void start() {
                        }
                    });
                }

                @Override
                public void run() {
                    // Code 0 shows the "compressing" dialog before any item is processed.
                    mediaHandler.sendEmptyMessage(0);
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        ImageResouceWebEntity entity = new ImageResouceWebEntity();
                        if (PictureMimeType.isHasImage(media.getMimeType())) {
                            entity.setType(0);
                            String imagePath;
                            // Image paths are tried in order: compressed path, original path, then
                            // the Android Q copy. An item with none of them sends no message.
                            if (!TextUtils.isEmpty(media.getCompressPath())) {
                                imagePath = media.getCompressPath();
                            } else if (!TextUtils.isEmpty(media.getPath())) {
                                imagePath = media.getPath();
                            } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                imagePath = media.getAndroidQToPath();
                            } else {
                                imagePath = null;
                            }
                            if (!TextUtils.isEmpty(imagePath)) {
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    Log.e("图片大小", "" + file.length());
                                    entity.setSrc(ImageBase64Util.fileToBase64(CommonWebViewActivity.this, file));
                                }
                                // A message is sent even when the file is missing, and its entity
                                // then carries no image data.
                                sendMediaMessage(entity, i + 1, selectList.size());
                            }
                        } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                            String videoPath;
                            // Above SDK 28 only the Android Q copy path is used. Below that, the
                            // compressed path is used when set and the original path otherwise.
                            if (Build.VERSION.SDK_INT > 28) {
                                videoPath = media.getAndroidQToPath();
                            } else if (!TextUtils.isEmpty(media.getCompressPath())) {
                                videoPath = media.getCompressPath();
                            } else {
                                videoPath = media.getPath();
                            }
                            if (!TextUtils.isEmpty(videoPath)) {
                                // 838860800 bytes is 800 * 1024 * 1024. Larger videos are
                                // compressed first, and smaller ones are sent as they are.
                                if (media.getSize() > 838860800L) {
                                    compressVideo(media, i + 1, selectList.size());
                                } else {
                                    entity.setType(1);
                                    entity.setVideosrc(videoPath);
                                    int duration = VideoInfoUtil.getDuration(videoPath);
                                    Bitmap bitmap = VideoInfoUtil.getThumbnail(videoPath);
                                    entity.setDuration(duration / 1000);
                                    if (bitmap != null) {
                                        entity.setVideoPreview(ImageBase64Util.toBase64(CommonWebViewActivity.this, bitmap));
                                        bitmap.recycle();
                                    }
                                    sendMediaMessage(entity, i + 1, selectList.size());
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 将用户编辑过后的图片转为base64回传给网页
     *
     * @param localCachePath  本地缓存文件路径
     * @param userEditedImage 文件id
     */
    private void sendEditedImage(final String localCachePath, final String userEditedImage) {
        // Reads the edited image on a worker thread, encodes it as Base64, and hands JSON with
        // base64 and imageId to the WebView on the UI thread. If reading fails, only the loading
        // dialog is hidden.
        showLoadingDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                File mFile = new File(localCachePath);
                FileInputStream fis = null;
                String base64str = null;
                try {
                    fis = new FileInputStream(mFile);
                    // The buffer is sized by available() and filled with one read call.
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    // Base64.DEFAULT inserts line breaks into the output, and that text goes into
                    // the JSON as it is.
                    base64str = Base64.encodeToString(buffer, Base64.DEFAULT);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideLoadingSafely();
                    }
                }
                hideLoadingSafely();
                Log.d("take_and_print", "base64str : " + base64str);
                if (base64str == null) {
                    return;
                }
                Log.d("take_and_print", "base64str length:" + base64str.length());
                final String json = "{\"base64\":\"" + base64str + "\"," + "\"imageId\":\"" + userEditedImage + "\"}";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.notifyPrintImageEditComplete(json);
                    }
                });
            }
        }).start();
    }

    private void hideLoadingSafely() {
        // Called from worker threads, so the dialog is hidden on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        });
    }

    private void dismissLoadingFragment() {
        // Dismisses the loading fragment if one has been created.
        if (loadingFragment != null) {
            loadingFragment.dismiss();
        }
    }

    private void showLoadingFragment(String message) {
        // Each fragment gets a tag made unique by the current time in milliseconds.
        loadingFragment = ProgressDialogFragment.newInstance(R.layout.loading_request_default, message, dialog -> {}, false);
        loadingFragment.show(this, "loading" + System.currentTimeMillis());
    }

    /**
     * 多张图片打印接口
     *
     * @param localCacheFilePaths 图片本地缓存文件路径
     */
    final void printCachedImages(final List<String> localCacheFilePaths) {
        // Prints only the head. printLocalImage's onFinish calls back here for the next path, so
        // the list drains one image per finished print.
        if (localCacheFilePaths != null && localCacheFilePaths.size() > 0) {
            this.printLocalImage(localCacheFilePaths.get(0));
        }
    }


    ProgressDialogFragment loadingFragment;
    public PermissionHelper permissionUtil;



    public void onEventMainThread(PhotoTakenEvent event) {
        // Set by openCameraQK for types 3 and 4. This page closes once after the photo and the
        // flag is reset.
        if (needFinish) {
            needFinish = false;
            finish();
        }

    }

    /**
     * Downloads a single image as a type-20 resource, then expects it at the ShareFile folder
     * under the last URL segment. Example: ".../a/b/pic.png" is looked for as
     * ".../ShareFile/pic.png". Mode "0" prints it and "1" opens the crop screen, and other modes
     * do nothing.
     */
    final void captureAndShare(final String imageUrl, final String mode) {
        ArrayList<ResourceFileEn> localDownloadList = new ArrayList<>();
        ResourceFileEn resourceFileEn = new ResourceFileEn();
        resourceFileEn.id = 0L;
        resourceFileEn.url = imageUrl;
        resourceFileEn.size = 0L;
        resourceFileEn.type = 20;
        localDownloadList.add(resourceFileEn);
        ResourceDownloader resourceDownloader = new ResourceDownloader(0, mContext, localDownloadList, new ResourceDownloader.DownloadListener() {
            @Override
            public void onDownLoadStart() {
            }

            @Override
            public void onDownLoadProgressChanged(int downloadProgress) {
            }

            @Override
            public void onDownLoadFail() {
                hideLoadingDialog();
                toast("截屏失败");
            }

            @Override
            public void onDownLoadSuccess() {
                String savedPath = CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" +
                        imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                File f = new File(savedPath);
                hideLoadingDialog();
                if (f.exists()) {
                    // Posted through the WebView, so printing or starting the crop screen runs on
                    // its thread rather than the download callback's.
                    CommonWebViewActivity.this.mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case "0"://本地打印
                                    printLocalImage(savedPath);
                                    break;
                                case "1"://加入错题本
                                    CropActivity.start(mContext, savedPath);
                                    FileLogger.getInstance().log("yy-----capture finish");
                                    break;
                                default:
                                    break;

                            }
                        }
                    });
                } else {
                    toast("截屏失败");
                }
            }

            @Override
            public void onDownLoadCancel() {
            }
        });
        resourceDownloader.start();
    }

    final void captureWebScreenshot(final String mode, int captureHeight, boolean isShared, boolean shouldCrop) {

        // The page gives the height in dp, and the screenshot manager receives it in pixels.
        int finalBoundsHeight = DensityUtil.dip2px(mContext, captureHeight);
        FileLogger.getInstance().log("yy-----captureHeight:" + finalBoundsHeight);
        ScreenshotManager.getInstance().captureView(mContext, mWebView, finalBoundsHeight, new WebCaptureCallback(CommonWebViewActivity.this, shouldCrop, mode, isShared));
    }

    private void injectFontStyle() {
        LogUtil2.d("yy----app_font_file:" + app_font_file);

        // Nothing is injected without a font key. "hwkt" and unknown keys keep the STKaiti family
        // and the Lora file path.
        if (TextUtils.isEmpty(app_font_file)) return;
        String jsUrl = "javascript:";
        String fontFamily = "STKaiti";
        String fontUrl = "/android_asset_font/fonts/lora/Lora-Regular.ttf";
        switch (app_font_file) {
            case "hwkt":
                break;
            case "fzruisyjw_zhun":
                fontFamily = "FZRUISY_ZHUNJW--GB1-0";
                fontUrl = "/android_asset_font/fonts/FZRuiSYJW.ttf";
                break;
            case "fzruisyjw_cu":
                fontFamily = "FZRUISY_CUJW--GB1-0";
                fontUrl = "/android_asset_font/fonts/FZRuiSYJW_MEDIUM.ttf";
                break;
            case "englishling":
                fontFamily = "EnglishLing-Regular";
                fontUrl = "/android_asset_font/fonts/ENGLISHLING-REGULAR.ttf";
                break;
        }
        // Adds an @font-face rule in a new style element in the page head. Only the face is
        // defined, so the page's own CSS has to use that family name.
        jsUrl += "var font = \"@font-face { font-family: '" + fontFamily + "'; src: url('" + fontUrl + "') format('truetype');}\";" +
                "var head = document.getElementsByTagName('head')[0]," +
                "style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = font;" +
                "head.appendChild(style);";
        LogUtil2.d("yy----js:" + jsUrl);
        mWebView.loadUrl(jsUrl);

    }

    private void injectOpenCvScript() {
        LogUtil2.d("yy----app_js_file:" + app_js_file);
        // Runs when the script key is "open-cv" or the URL contains OPEN_CV_URL. Calling equals on
        // the constant also works when the key is null.
        if (!"open-cv".equals(app_js_file) &&
                !url.contains(AgreementUrlKeys.OPEN_CV_URL)) return;
        // After a one-second delay, a deferred script tag pointing at the asset path is appended
        // to the body. The null check covers the case where the WebView has gone during the wait.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String jsUrl = "javascript:";
                jsUrl += "var body = document.getElementsByTagName('body')[0];" +
                        "var style = document.createElement('script');" +
                        "style.type = 'text/javascript';" +
                        "style.defer = 'defer';" +
                        "style.src='" + "/android_asset_open_cv/open-cv.js" + "';" +
                        "body.appendChild(style);";
                LogUtil2.d("yy----open_cv js:" + jsUrl);
                if (mWebView != null)
                    mWebView.loadUrl(jsUrl);
            }
        }, 1000L);
    }

    /**
     * Every call returns the same crop.jpg path under the app root and creates the parent folder
     * when it is missing.
     */
    private String getCropImagePath() {
        String path = "/zhlhaijiaoxx/image/" + getCropFileName();
        File imageFile = new File(CommonUtils.getRootPath() + path);
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        return imageFile.toString();
    }

    private String getCropFileName() {
        return "crop.jpg";
    }

    /**
     * Posts a token request; method 1 is POST in Volley. The response's access_token and
     * expires_in initialise the OCR SDK, the token string is stored and recognition starts. Parse
     * failures and network errors both reach the page as updataCropImageError.
     */
    private void requestOcrToken() {
        // the OCR host: the setting "ocr.server.url" (a system property), by default the app's server address
        String ocrHost = System.getProperty("ocr.server.url", zhl.common.request.RequestConfig.getBaseUrl());
        RequestSender.send(tokenRequest = new StringRequest(1, ocrHost + "/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET", response -> {
            try {
                JSONObject json = new JSONObject(response);
                AccessToken accessToken = new AccessToken();

                accessToken.setAccessToken(json.getString("access_token"));
                accessToken.setExpiresIn(json.getInt("expires_in"));
                OCR.getInstance(getApplicationContext()).initWithToken(getApplicationContext(), accessToken);
                this.accessToken = json.getString("access_token");
                recognizeText();
            } catch (Exception e) {
                e.printStackTrace();
                excuteScript("javascript:" + "updataCropImageError('" + e.getMessage() + "')");
            }
        }, error -> {
            excuteScript("javascript:" + "updataCropImageError('" + error.getMessage() + "')");
        }));
    }

}
