/*
 * Hosts the app's H5 pages in a WebView that shows a thin load-progress bar, serves some scripts,
 * styles and fonts from APK assets, and exposes two JavaScript bridges: zhlWebView (JsObject) and
 * zhlWebViewAudioPlayer (AudioPlayerJsObject). Construction lists the www assets, applies the
 * settings and a bearer Authorization header, and installs the client that routes links and pushes
 * user info and orientation to every finished page; it also registers for event-bus events. Page
 * scripts call bridge methods, which mostly post their work to the UI thread and hand it to the
 * host activity, a listener interface or an app helper. Results go back to the page through
 * loadUrl calls of javascript: snippets, usually guarded by a typeof check. setOnErrorExitActivity
 * must supply the host activity before loadUrlWithHeaders or the first page finish. The activity,
 * the recharge flags and the audio state inside JsObject are shared across calls and released in
 * destroy and onDetachedFromWindow.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.activity.CropActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeUtil;
import com.pelbelor.xxxx.aphone.common.activity.video.CommonVideoPlayActivity;
import com.pelbelor.xxxx.aphone.common.activity.words.EngWordDetailActivity;
import com.pelbelor.xxxx.aphone.common.activity.wrongbook.ReviewPaperListActivity;
import com.pelbelor.xxxx.aphone.common.entity.ReqWordSearch;
import com.pelbelor.xxxx.aphone.common.entity.RspWrongBookEntity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.ReqStudyRecord;
import com.pelbelor.xxxx.aphone.common.share.ShareCallback;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.dao.QUserAnswerDao;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.data.UserInfoSync;
import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.dialog.DownloadWysBookDialog;
import com.pelbelor.xxxx.aphone.dialog.EvaluateDialog;
import com.pelbelor.xxxx.aphone.dialog.PermissionPurposeDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.teach.TeachDownloadHelper;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.WebUploadEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.AudioWebEntity;
import com.pelbelor.xxxx.aphone.entity.JSIdEntity;
import com.pelbelor.xxxx.aphone.entity.JSMediaParamEntity;
import com.pelbelor.xxxx.aphone.entity.JSUploadTypeEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.PayInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SearchQuesParaEntity;
import com.pelbelor.xxxx.aphone.entity.SelectClassInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.SyncStudyWebEntity;
import com.pelbelor.xxxx.aphone.entity.WebTeachDownloadEntity;
import com.pelbelor.xxxx.aphone.eventbus.RechargeEvent;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.qiaokao.UnitWordsDictationSelectActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.BookVideoEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipWordSelectEntity;
import com.pelbelor.xxxx.aphone.qiaokao.singengine.CoreType;
import com.pelbelor.xxxx.aphone.qiaokao.singengine.SingEngine;
import com.pelbelor.xxxx.aphone.qiaokao.singengine.SingEngineFactory;
import com.pelbelor.xxxx.aphone.summer.utils.GsonUtil;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.BosUploader;
import com.pelbelor.xxxx.aphone.util.CacheUtil;
import com.pelbelor.xxxx.aphone.util.ClipboardUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.FileLogger;
import com.pelbelor.xxxx.aphone.util.ImageSaveUtil;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.ShareEntityUtil;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.UnicornUserUtils;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.WysBookHelper;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.recordaudio.OralRecorder;
import com.pelbelor.xxxx.aphone.util.web.WebActivityLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import appevent.HomeScrollEvent;
import appevent.OcrFinishedEvent;
import event.ScanResultEvent;
import calendar.CalendarCallback;
import calendar.CalendarHelper;
import mathevent.CollectStatusEvent;
import mathevent.MathExamRefreshEvent;
import event.NoteSavedEvent;
import printer.PrintCallback;
import printer.PrintReadyCallback;
import printutil.BitmapEncoder;
import webnotify.NotifyEvent;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.UserAgentUtil;
import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;
import zhl.common.utils.PreferenceUtil;
import de.greenrobot.event.EventBus;

/**
 * 带有进度条的WebView 在添加了webview后，调用setOnErrorExitActivity(activity)将当前activity传入
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebView extends WebView implements RequestCallback {
    /**
     * Appended to every key passed to saveDatasToDBCommon, getDatasFromDBCommon and
     * clearDatasDBCommon, so the stored group name is always key plus this suffix and the three
     * methods find the same rows. The page never sees the suffix, because sendDBDatas is called
     * back with the original key.
     */
    private static final String CACHE_KEY_SUFFIX = "web_cache_key_suffix";
    public static final String FLAG_FALSE = "0";
    public static final String FLAG_TRUE = "1";

    private static final String CHUNK_COMMON_JS = "chunk-common.51ea183f.js";
    private static final String CHUNK_VENDORS_JS = "chunk-vendors.309911e0.js";
    private static final String CHUNK_COMMON_CSS = "chunk-common.865d1dbf.css";
    private static final String CHUNK_VENDORS_CSS = "chunk-vendors.78ad193b.css";

    /**
     * Names of the files found directly under the assets www folder, used for contains lookups. It
     * stays null if listing failed. shouldInterceptRequest then serves nothing from assets, not
     * even the font and OpenCV paths, because its null check comes first.
     */
    private List<String> assetList;

    /**
     * Folder listed once at construction. It is also the path prefix used when a matched .js or
     * .css name is opened from assets.
     */
    private static final String ASSET_DIR = "www";

    /**
     * Copies the content behind a URI into the external cache directory under the name that
     * getUriFileName resolves, and returns that file. It returns null only when no name is found;
     * a cache file of the same name is overwritten. IOExceptions from opening or copying reach the
     * caller. In this class it is used after a MediaStore insert, so the toast can show the
     * display name stored for the new entry.
     */
    private File copyUriToCacheFile(Context context, Uri uri) throws IOException {
        String fileName = getUriFileName(context, uri);
        if (fileName == null) {
            return null;
        }

        File cacheDir = context.getExternalCacheDir();
        File targetFile = new File(cacheDir, fileName);

        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(targetFile)) {
            // openInputStream may return null; the target file has already been created by then
            // and is left empty.
            if (in != null) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies in 1 KB chunks until read returns -1 at end of stream (or 0).
                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }
            }
        }

        return targetFile;
    }

    private String getUriFileName(Context context, Uri uri) {
        String fileName = null;
        try {
            if (uri.getScheme().equals("content")) {
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }
            if (fileName == null) {
                fileName = uri.getPath();
                int cut = fileName.lastIndexOf('/');
                // A path with no slash is kept whole as the name.
                if (cut != -1) {
                    fileName = fileName.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            return String.valueOf(System.currentTimeMillis());
        }
        return fileName;
    }

    /**
     * 对外开放的接口
     *
     * @param context
     */
    public ProgressWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    /**
     * Added as a child of this view in setupWebSettings; ProgressChromeClient shows it, hides it
     * and sets its progress.
     */
    private ProgressBar progressBar;// 进度条
    /**
     * Host activity, set by setOnErrorExitActivity and cleared in destroy. onPageFinished,
     * loadUrlWithHeaders, the error view, the share flows and many bridge methods dereference it.
     * It must be set before the first page loads, and code running after destroy sees null.
     */
    BaseStatisticsActivity activity;

    /**
     * Runs after the superclass constructor and after Java has run this class's instance-field
     * initializers, so requestHeaders and jsObject already exist when setupWebSettings uses them.
     */
    private void initWebView(Context context) {
        // Skips all setup when drawn by the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        // The asset list is read before the client is installed, so it is in place before any page
        // can load.
        initAssetList(context);
        setupWebSettings(context);
        setupWebViewClient(context);
        try {
            // Registers the onEventMainThread handlers for scan results, OCR results and recharge
            // events. A failure is only printed. destroy unregisters.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSettings().setSavePassword(false);
    }

    /**
     * Lists assets/www once. Arrays.asList wraps the returned array as a fixed-size list, which is
     * only used for contains checks.
     */
    private void initAssetList(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] fileList = null;
        try {
            fileList = assetManager.list(ASSET_DIR);
            if (fileList != null) {
                assetList = Arrays.asList(fileList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the client that handles page lifecycle, asset interception and link routing, then
     * turns long-press copying off until a page calls isOpenCopy(true).
     */
    private void setupWebViewClient(Context context) {
        setWebViewClient(new WebViewClient() {

            // After every page load: notify the listener, ask the page for its title, send the
            // user info, mark the page visible, then apply full-screen flags for the current
            // orientation. It uses activity without a null check, so the host must be set first.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (progressWebViewListener != null) {
                    progressWebViewListener.onPageFinished2(webView, url);
                }
                // Calls back into the zhlWebView bridge, so JsObject.setTitle receives
                // document.title and forwards it to onTitleChanged of the ProgressWebViewListener.
                webView.loadUrl("javascript:zhlWebView.setTitle(document.title)");

                // The user object is serialized to JSON and embedded in single quotes as the
                // argument; getAppUserInfo runs only if the page defines it. Nothing is sent when
                // no user is stored.
                if (OwnApplicationLike.getUserInfo() != null)
                    webView.loadUrl("javascript:if(typeof(getAppUserInfo)=='function'){getAppUserInfo('" + JsonHp.getGson()
                            .toJson(OwnApplicationLike.getUserInfo()) + "');}");

                webView.loadUrl("javascript:if(typeof(showOrHidePage)=='function'){showOrHidePage(true);}");
                // Landscape makes the window full screen and passes 1 to landScapeChanged;
                // portrait clears full screen and passes 0. Other orientation values change
                // nothing.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    webView.loadUrl("javascript:if(typeof(landScapeChanged)=='function'){landScapeChanged(1);}");
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    webView.loadUrl("javascript:if(typeof(landScapeChanged)=='function'){landScapeChanged(0);}");
                    // In portrait, a CommonWebViewActivity whose needStatusBar is 0 stays full
                    // screen, so the flag cleared just above is set again.
                    if (ProgressWebView.this.activity instanceof CommonWebViewActivity) {
                        int needStatusBar = ((CommonWebViewActivity) ProgressWebView.this.activity).needStatusBar;
                        if (needStatusBar == 0) {
                            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                }

            }

            // Forwards each page start to the optional PageStartListener before anything else.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageStartListener != null) {
                    pageStartListener.onPageStarted2(view, url);
                }
            }

            // Any load error replaces the page with the error view; its reload button reloads
            // lastLoadedUrl.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLog.i("k_u", "failingUrl = " + failingUrl);
                showErrorView();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Answers three kinds of URL from APK assets instead of the network: .js/.css names
            // listed in www, paths after /android_asset_font/, and paths after
            // /android_asset_open_cv/. Everything else, and any asset that fails to open, falls
            // through to the default handling.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (assetList == null) {
                    return super.shouldInterceptRequest(view, url);
                }

                int lastSlashIdx = url.lastIndexOf("/");
                if (lastSlashIdx == -1) {
                    return super.shouldInterceptRequest(view, url);
                }
                // Only the last path segment is compared, so a URL on any host whose file name is
                // listed in www is answered from the asset. A URL with a query, such as
                // app.js?v=2, does not end in .js and goes to the network. OpenCV URLs are
                // excluded here so their own branch below handles them.
                if ((url.endsWith(".js") || url.endsWith(".css")) && !url.contains("/android_asset_open_cv/")) {
                    String fileName = url.substring(lastSlashIdx + 1);
                    if (assetList.contains(fileName)) {
                        // Only .js and .css names reach this point, so the text/html default is
                        // always replaced by one of the two branches.
                        String mime = "text/html";
                        if (fileName.endsWith(".js")) {
                            mime = "application/x-javascript";
                        } else if (fileName.endsWith(".css")) {
                            mime = "text/css";
                        }
                        try {
                            return new WebResourceResponse(mime, "utf-8",
                                    getContext().getResources().getAssets().open(ASSET_DIR + "/" + fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //打开H5 编辑工程带字体的非内置字体
                if (!TextUtils.isEmpty(url) && url.contains("/android_asset_font/")) {
                    try {
                        // 20 is the length of /android_asset_font/, so the rest of the URL is used
                        // as the asset path. For example, .../android_asset_font/fonts/a.ttf opens
                        // the asset fonts/a.ttf.
                        int suffixPosition = url.indexOf("/android_asset_font/") + 20;
                        String assetPath = url.substring(suffixPosition);
                        LogUtil2.d("yy------assetPath:" + assetPath);
                        return new WebResourceResponse("application/octet-stream", "UTF8",
                                getContext().getAssets().open(assetPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //打开H5加载OpenCV的js
                if (!TextUtils.isEmpty(url) && url.contains("/android_asset_open_cv/")) {
                    try {
                        // 23 is the length of /android_asset_open_cv/; for example,
                        // .../android_asset_open_cv/cv/opencv.js opens the asset cv/opencv.js as
                        // JavaScript.
                        int suffixPosition = url.indexOf("/android_asset_open_cv/") + 23;
                        String assetPath = url.substring(suffixPosition);
                        LogUtil2.d("yy------android_asset_open_cv js assetPath:" + assetPath);
                        return new WebResourceResponse("application/javascript", "UTF8",
                                getContext().getAssets().open(assetPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }

            // Always returns true, so the view never navigates on its own: each URL is either
            // handed to another app or loaded here explicitly. Any exception, such as no app to
            // handle an intent, is swallowed and the URL still counts as handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // mqqwpa: links go to an external app; if starting it fails, a toast says the
                    // client is not installed.
                    if (url.startsWith("mqqwpa:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            activity.toast("未安装QQ客户端");
                        }
                    } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                            || (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(AppConfig.getHost()).getAuthority()))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } else {
                        // Same-host pages and any other scheme are loaded here with a plain
                        // loadUrl, which does not add requestHeaders, resync the cookie or update
                        // currentUrl.
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    // 忽略跳转异常
                }
                return true;
            }

            // Both request-based overloads reduce to the URL-string version, so all three share
            // one set of rules.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extras) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

        });

        setOpenCopy(false);
    }

    /**
     * The Authorization header is built once from the token at construction; a later token change
     * is not reflected in it. The cookie, by contrast, is rechecked by syncCookie on every
     * loadUrlWithHeaders.
     */
    private void setupWebSettings(Context context) {
        requestHeaders.put("Authorization", "bearer " + OauthApplicationLike.getToken().access_token);

        getSettings().setUserAgentString(UserAgentUtil.getUserAgent(context));
        // 新建进度条(progressBar)
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 设置进度条(progressBar)的宽高
        int height = CommonUtils.dp2px(context, 2.0f);
        // Full width, 2 dp high, at position 0,0, so the bar sits across the top edge above the
        // page content.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0);
        // 为进度条(progressBar)设置布局参数位置
        progressBar.setLayoutParams(lp);
        // 设置进度条背景
        Drawable drawable = getResources().getDrawable(R.drawable.webview_progress);
        progressBar.setProgressDrawable(drawable);
        // 把进度条添加到他的父布局中
        addView(progressBar);

        // Every load bypasses the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(true);//加载file协议
        getSettings().setAllowUniversalAccessFromFileURLs(true);//加载其他协议
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        getSettings().setLoadWithOverviewMode(true);// 页面自适应屏幕
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        getSettings().setSavePassword(false);
        // The chrome client drives the progress bar.
        setWebChromeClient(new ProgressChromeClient());
        // The page sees jsObject as window.zhlWebView and the audio object as
        // window.zhlWebViewAudioPlayer. Every @JavascriptInterface method on them can be called by
        // page scripts.
        addJavascriptInterface(jsObject, "zhlWebView");
        addJavascriptInterface(new AudioPlayerJsObject(), "zhlWebViewAudioPlayer");
    }

    /**
     * Extra headers sent by loadUrlWithHeaders; it holds only the Authorization entry set in
     * setupWebSettings.
     */
    private final Map<String, String> requestHeaders = new HashMap<>();

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden and sets
            // it, so 35 shows the bar at 35 percent. A new load that reports progress brings the
            // bar back.
            if (newProgress == 100) {// 网页加载完成
                progressBar.setVisibility(View.GONE);
            } else {// 加载中
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 错误页面
     */
    private void showErrorView() {
        // The error view is created once, on the first error. It is inserted into this view's
        // parent at this view's own index with the same layout params, so it takes the same slot.
        // The parent must be a ViewGroup. Later errors only toggle visibility.
        if (errorView == null) {
            errorView = View.inflate(getContext(), R.layout.common_webview_error, null);

            ViewGroup parentLayout = (ViewGroup) this.getParent();
            final int count = parentLayout.getChildCount();
            int pos = 0;
            // If this view is not found among the children, pos stays 0 and the error view goes
            // first.
            for (int i = 0; i < count; i++) {
                if (parentLayout.getChildAt(i) == this) {
                    pos = i;
                    break;
                }
            }

            parentLayout.addView(errorView, pos, this.getLayoutParams());

            Button btnReturn = (Button) errorView.findViewById(R.id.btn_back);
            Button btnReload = (Button) errorView.findViewById(R.id.btn_reload);
            // The back button is shown only when an activity is set and needOnErrorExit is true,
            // the default. Both values are read once, when the view is created.
            if (activity != null && needOnErrorExit) {
                btnReturn.setVisibility(VISIBLE);
            } else {
                btnReturn.setVisibility(INVISIBLE);
            }
            // Starts hidden; the toggle at the end of this method makes it visible.
            errorView.setVisibility(GONE);

            btnReturn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finishes the host activity when there is one; otherwise steps back in the
                    // page history if possible.
                    if (activity != null) {
                        activity.finish();
                    } else if (canGoBack()) {
                        goBack();
                    }
                }
            });

            btnReload.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows the web view again, hides the error view and reloads lastLoadedUrl.
                    // loadUrlWithHeaders throws if activity has been cleared.
                    setVisibility(VISIBLE);
                    errorView.setVisibility(GONE);
                    loadUrlWithHeaders(lastLoadedUrl);
                }
            });
        }
        // On every error, including the first, the error view is shown and the web view is hidden.
        errorView.setVisibility(VISIBLE);
        this.setVisibility(GONE);
    }

    private View errorView;

    private boolean needOnErrorExit = true;
    /**
     * Set only while empty, i.e. by the first loadUrlWithHeaders call. The error view's reload
     * therefore returns to that first URL even after later loads.
     */
    private String lastLoadedUrl = "";

    /**
     * Replaces the long-click listener. Returning true consumes the long press, so with openCopy
     * false the WebView's own long-press handling, such as text selection, does not run; true lets
     * it through.
     */
    private void setOpenCopy(final boolean openCopy) {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return !openCopy;
            }
        });
    }

    /**
     * Passed as the type argument by the outer callSelectPicAndVideo.
     */
    public String mediaSource;

    /**
     * Plain load with no headers and no cookie sync; it also leaves currentUrl and lastLoadedUrl
     * untouched.
     */
    public void loadPage(String pageUrl) {
        loadUrl(pageUrl);
    }

    /**
     * 同步token到cookie并带请求头加载地址
     */
    public void loadUrlWithHeaders(String url) {
        // Precondition: setOnErrorExitActivity must have been called, otherwise this throws before
        // anything loads.
        if (activity == null) {
            throw new RuntimeException("请配置webview相关联的activity");
        }
        // Kept for readyForSnapShot, which looks for an img= parameter in it. It stores the URL
        // before processUrl rewrites it.
        currentUrl = url;
        // The token cookie is synced before the load, so the first request already carries it.
        syncCookie(getContext(), url);
        String realUrl = ShareEntityUtil.processUrl(url);
        loadUrl(realUrl, requestHeaders);
        // Only the first processed URL is remembered, for the error view's reload.
        if (CommonUtils.isEmpty(lastLoadedUrl)) {
            lastLoadedUrl = realUrl;
        }
    }

    /**
     * Makes sure a token=<access token> cookie exists for the URL's cookie domain. It returns
     * early when the stored token already matches; otherwise it wipes every cookie and sets only
     * the token. The same wipe and set runs if anything throws.
     */
    private void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String tokenCookie = "token=" + OauthApplicationLike.getToken().access_token;
        try {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            cookieManager.setAcceptThirdPartyCookies(this, true);
            syncManager.startSync();
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(url);
            // Cuts the token pair out of the cookie header. For example, "uid=7; token=abc;
            // lang=en" becomes "token=abc; lang=en" and then "token=abc". A header without token=
            // is kept whole and will not match below.
            if (oldCookie != null && oldCookie.indexOf("token=") > -1) {
                oldCookie = oldCookie.substring(oldCookie.indexOf("token="));
                if (oldCookie.indexOf(";") > -1) {
                    oldCookie = oldCookie.substring(0, oldCookie.indexOf(";"));
                }
            }
            // token未变化则不重新设置
            if (oldCookie != null && (oldCookie.equals(tokenCookie) || URLDecoder.decode(oldCookie, "utf-8").equals(tokenCookie))) {
                AppLog.debug("Nat: webView.syncCookieOutter.oldCookie", "token unchanged");
                return;
            }
            // Clears all cookies, not only the token, so cookies set by pages are lost whenever
            // the token changes.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // For URLs containing one particular host, the token cookie is set on the cookie
            // domain of a fixed page instead of the URL's own domain.
            if (url.contains("wap.cmread.com")) {
                cookieManager.setCookie(CommonUtils.getCookieDomain("https://student-wechat.example/migu/migu-index.html"),
                        tokenCookie);
            } else {
                cookieManager.setCookie(CommonUtils.getCookieDomain(url), tokenCookie);
            }
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            AppLog.error("Nat: webView.syncCookie failed", e.toString());
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(CommonUtils.getCookieDomain(url), tokenCookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    public void loadHtml(String html) {
        // Loads an HTML string with a UTF-8 text/html MIME type. It does not change currentUrl or
        // lastLoadedUrl.
        loadData(html, "text/html;charset=UTF-8", "UTF-8");
    }

    /**
     * 通知:打印图片编辑完成
     *
     * @param type 编辑状态
     */
    public void notifyPrintImageEditComplete(String type) {
        // The type is inserted between single quotes in the script, as received.
        loadUrl("javascript:if(typeof(printImageEditComplete)=='function'){printImageEditComplete('" + type + "');}");
    }

    /**
     * 将图片保存到系统相册
     *
     * @param is       图片输入流
     * @param fileName 图片名称
     */
    private void saveImageToMediaStore(InputStream is, String fileName) {
        // 创建内容解析器
        ContentResolver resolver = activity.getContentResolver();
        // 创建内容值对象，这将包含像文件名、类型等信息
        ContentValues values = new ContentValues();
        // Inserts a new JPEG entry into external images named fileName, copies the stream into it,
        // requests a media scan and toasts a path. Needs the host activity, and always closes the
        // input stream.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        // The RELATIVE_PATH column exists only from Android 10, so older versions get the
        // MediaStore default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }

        // 插入图片信息
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // 打开生成的Uri流
        try (OutputStream os = resolver.openOutputStream(Objects.requireNonNull(uri))) {
            // 将输入流复制到输出流
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until end of stream.
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();

            // 添加一个MediaScanner来通知新图片已经可用
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            activity.sendBroadcast(mediaScanIntent);
            // The cache copy is made to learn the display name stored for the new entry, which
            // ends the toast text. It also leaves a duplicate file in the external cache.
            File cacheFileByUrl = copyUriToCacheFile(activity, uri);
            // The shown path is built from the external storage directory, Pictures and that name,
            // not read back from MediaStore.
            Toast.makeText(getContext(), "已保存至：" + Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + cacheFileByUrl.getName(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载图片并保存到本地
     *
     * @param url      图片地址
     * @param fileName 图片名称
     * @param fileType 图片后缀
     */
    private void downloadAndSaveImage(String url, String fileName, final String fileType) {
        // Downloads one file through ResourceDownloader (id 0, size 0, type 20) and, on success,
        // saves it to the gallery. It looks for the download in the zhlhaijiaoxx/file/ShareFile
        // folder under CommonUtils.getRootPath(), named after the URL's last path segment, and
        // renames it to fileName + fileType in that folder.
        List<ResourceFileEn> resources = new ArrayList<>();
        ResourceFileEn resource = new ResourceFileEn();
        resource.id = 0;
        resource.url = url;
        resource.size = 0;
        resource.type = 20;
        resources.add(resource);
        ResourceDownloader resourceDownloader = new ResourceDownloader(0, getContext(), resources, new ResourceDownloader.DownloadListener() {

            @Override
            public void onDownLoadStart() {

            }

            @Override
            public void onDownLoadSuccess() {
                // For .../img/abc.png, name 1700000000000 and type .png, ShareFile/abc.png is
                // renamed to ShareFile/1700000000000.png.
                String imageName = url.substring(url.lastIndexOf("/") + 1);
                String originalPath = CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + imageName;
                File imageFile = new File(originalPath);
                String newImagePath = CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + fileName + fileType;
                File newImageFile = new File(newImagePath);
                // If the rename fails, the original file is used as is.
                boolean isSuccess = imageFile.renameTo(newImageFile);
                if (isSuccess) {
                    imageFile = newImageFile;
                }
                boolean isExists = imageFile.exists();
                if (isExists) {
                    LogUtil2.e("下载的图片存在:" + imageFile.getAbsolutePath());
                    try {
                        FileInputStream fis = new FileInputStream(imageFile);
                        // saveImageToMediaStore closes this stream. It receives fileName without
                        // the extension as the display name.
                        saveImageToMediaStore(fis, fileName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil2.e("下载的不图片存在");
                    Toast.makeText(getContext(), "图片不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownLoadProgressChanged(int progress) {

            }

            @Override
            public void onDownLoadCancel() {

            }

            @Override
            public void onDownLoadFail() {
                LogUtil2.e("下载失败。。。");
            }
        });
        resourceDownloader.start();

    }

    /**
     * 下载分享文件
     *
     * @param url      文件地址
     * @param fileName 文件名称
     * @param fileType 文件后缀
     */
    private void downloadAndShareFile(String url, String fileName, final String fileType) {
        // Same download and rename steps as downloadAndSaveImage, but the result is offered to
        // other apps through a send chooser, and the page is told via completeState. A failed
        // download does nothing.
        List<ResourceFileEn> resources = new ArrayList<>();
        ResourceFileEn resource = new ResourceFileEn();
        resource.id = 0;
        resource.url = url;
        resource.size = 0;
        resource.type = 20;
        resources.add(resource);
        ResourceDownloader resourceDownloader = new ResourceDownloader(0, getContext(), resources, new ResourceDownloader.DownloadListener() {

            @Override
            public void onDownLoadStart() {

            }

            @Override
            public void onDownLoadSuccess() {
                String imageName = url.substring(url.lastIndexOf("/") + 1);
                String originalPath = CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + imageName;
                File imageFile = new File(originalPath);
                String newImagePath = CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + fileName + fileType;
                File newImageFile = new File(newImagePath);
                boolean isSuccess = imageFile.renameTo(newImageFile);
                if (isSuccess) {
                    imageFile = newImageFile;
                }
                boolean isExists = imageFile.exists();
                if (isExists) {
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);
                    // From Android 7 the file is shared through the FileProvider authority; older
                    // versions pass a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(
                                getContext(),
                                "com.pelbelor.xxxx.aphone.fileprovider",  // 与 Manifest 中定义的 authorities 一致
                                imageFile);
                        share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  // 临时授予读取权限
                    } else {
                        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    }

                    //设置分享内容的类型
                    if (fileType.equals(".png") || fileType.equals(".jpg") || fileType.equals(".jpeg") || fileType.equals(".gif")) {
                        share_intent.setType("image/*");//添加分享内容类型
                    } else {
                        share_intent.setType("application/*");//添加分享内容类型
                    }
                    // setFlags replaces every flag set so far, which is why the read-grant flag is
                    // added again on the next line.
                    share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  // 临时授予读取权限
                    //创建分享的Dialog
                    share_intent = Intent.createChooser(share_intent, "分享文件");
                    getContext().startActivity(share_intent);
                    // completeState is sent as soon as the chooser opens, not when the other app
                    // finishes sharing.
                    loadUrl("javascript:if(typeof(completeState)=='function'){completeState();}");
                } else {
                    Toast.makeText(getContext(), "分享文件不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownLoadProgressChanged(int progress) {

            }

            @Override
            public void onDownLoadCancel() {

            }

            @Override
            public void onDownLoadFail() {

            }
        });
        resourceDownloader.start();

    }

    /**
     * 通知web,快照开始拍摄(在web端展示进入截图界面).
     *
     * @param isCrop 1为截取图片，0为整张图片(用于web端获取截图类型判断).
     */
    public void notifySnapshotStart(String isCrop) {
        // The print listener is told first, then the page gets snapshotStart with the crop flag
        // ("1" crop, "0" whole page).
        if (printListener != null) {
            printListener.onSnapshotStart();
        }
        loadUrl("javascript:if(typeof(snapshotStart)=='function'){snapshotStart('" + isCrop + "');}");
    }

    /**
     * Releases in this order: the WebView itself, the activity reference, the event-bus
     * registration, the JS audio player, the progress ticker and any audio download. After this,
     * bridge callbacks that read activity see null.
     */
    @Override
    public void destroy() {
        super.destroy();
        try {
            activity = null;
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // audioPlayer stays null until the page has played audio through JsObject.
        if (jsObject.audioPlayer != null) {
            jsObject.audioPlayer.release();
        }

        if (jsObject.progressHandler != null) {
            jsObject.progressHandler.removeCallbacksAndMessages(null);
            jsObject.progressHandler = null;
        }
        if(jsObject.resourceDownloader != null){
            jsObject.resourceDownloader.cancel();
            jsObject.resourceDownloader.release();
            jsObject.resourceDownloader = null;
        }
    }

    /**
     * Stops JsObject audio and tells the page it is hidden; onResume sends the opposite signal.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        if (jsObject.audioPlayer != null) {
            jsObject.audioPlayer.stop();
        }
        loadUrl("javascript:if(typeof(showOrHidePage)=='function'){showOrHidePage(false);}");
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        // Closes a loading dialog left open by the host, when the host is a BaseActivity.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).hideLoadingDialog();
        }
        loadUrl("javascript:if(typeof(onWebViewResume)=='function'){onWebViewResume();}");
        loadUrl("javascript:if(typeof(showOrHidePage)=='function'){showOrHidePage(true);}");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Raw Y of the last ACTION_DOWN, used to measure the drag distance on the home screen.
     */
    private float touchStartY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Only when the current activity is FrameHomeActivity is the drag measured and
            // reported.
            if (AppManager.getInstance().currentActivity() instanceof FrameHomeActivity) {// 首页隐藏
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getRawY();
                        // When the page is at the top, it is nudged down by one pixel on
                        // touch-down.
                        if (getScrollY() <= 0) {
                            scrollTo(0, 1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        // A drag of more than 200 px posts HomeScrollEvent(true) downward or
                        // HomeScrollEvent(false) upward. From a down at y=500, a move to 750
                        // (+250) posts true and a move to 280 (-220) posts false. Each MOVE past
                        // the threshold posts again.
                        if (event.getRawY() - touchStartY > 0 && event.getRawY() - touchStartY > 200) {
                            EventBus.getDefault().post(new HomeScrollEvent(true));
                        }
                        if (event.getRawY() - touchStartY < 0 && Math.abs(event.getRawY() - touchStartY) > 200) {
                            EventBus.getDefault().post(new HomeScrollEvent(false));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is always passed on, so page scrolling and taps are unaffected.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same one-pixel nudge at the top applies to every host, not just the home screen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getScrollY() <= 0) {
                    scrollTo(0, 1);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onEventMainThread(ScanResultEvent scanEvent) {
        if (scanEvent != null) {
            // JSONObject.quote turns the content into a double-quoted JS string literal, so quotes
            // or line breaks in the scan result keep the call intact.
            loadUrl("javascript:if(typeof(getScanContent)=='function'){getScanContent(" + JSONObject.quote(scanEvent.content) + ");}");
        }
    }

    public void onEventMainThread(OcrFinishedEvent ocrEvent) {
        if (ocrEvent != null) {
            // Both OCR values are quoted the same way and passed as two string arguments.
            loadUrl("javascript:if(typeof(finishedOCR)=='function'){finishedOCR(" + JSONObject.quote(ocrEvent.content) + "," + JSONObject.quote(ocrEvent.extra) + ");}");
        }
    }

    /**
     * Callback for requests started with this view as their RequestCallback, as toShareByType
     * does.
     */
    @Override
    public void onFailure(Request2 request, String content) {
        activity.hideLoadingDialog();
        activity.toast(content);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 27:// 分享
                    List<SocializeShareEntity> socializeList = (List<SocializeShareEntity>) result.getT();

                    if (socializeList == null || socializeList.size() <= 0) {
                        activity.toast("分享内容获取失败，请重试！");
                    } else {
                        for (SocializeShareEntity en : socializeList) {
                            en.share_url = UrlUtils.appendSubject(en.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        }
                        ShareEntityUtil.syncShareEntities(socializeList);

                        if (socializeList.size() == 1) {
                            ShareDialogHelper.showShareDialog(socializeList.get(0),
                                    activity, new ShareCallback("", "") {
                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            super.onResult(share_media);
                                            //分享成功通知webApp
                                            loadUrl("javascript:if(typeof(shareSuccess)=='function'){shareSuccess();}");
                                        }
                                    });
                        } else {
                            ShareDialogHelper.showShareListDialog(socializeList, activity,
                                    new ShareCallback("", "") {
                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            super.onResult(share_media);
                                            //分享成功通知webApp
                                            loadUrl("javascript:if(typeof(shareSuccess)=='function'){shareSuccess();}");
                                        }
                                    });
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            activity.toast(result.getMsg());
        }
        activity.hideLoadingDialog();
    }

    /**
     * Despite the name, this supplies the host activity used throughout the class, not only for
     * the error view.
     */
    public void setOnErrorExitActivity(BaseStatisticsActivity activity) {
        this.activity = activity;
    }

    /**
     * Read only when the error view is first built, so it must be set before the first load error.
     */
    public void setNeedOnErrorExit(boolean need) {
        needOnErrorExit = need;
    }

    /**
     * One bridge instance per view. destroy and onPause also reach into its audio fields.
     */
    private final JsObject jsObject = new JsObject();

    public JsObject getmJsObject() {
        return jsObject;
    }

    /**
     * 对JS重写的方法
     */
    class JsObject {
        /**
         * 返回本地token
         */
        @android.webkit.JavascriptInterface
        public String getLocalToken() {
            // Returns the access token as it is at call time.
            return OauthApplicationLike.getToken().access_token;
        }

        @JavascriptInterface
        public void globalPlayAudioShow(String accessToken) {
            if (TextUtils.isEmpty(accessToken)) {
            }
        }

        @JavascriptInterface
        public String getPhoneModel() {
            // Returns the device model string from Build.MODEL.
            return Build.MODEL;
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void getReturn() {
            AppLog.i("k_u", "getReturn");
            // Finishes the host activity; does nothing when none is set or after destroy.
            if (activity != null) {
                activity.finish();
            }
        }

        @JavascriptInterface
        public void enterMemberCenter() {
            // Bridge methods are called by the WebView on a background thread, so work that
            // touches views or starts activities is posted to this view's UI thread. Methods that
            // do not post run on that background thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // Opens the member page with the English subject id and a fixed source label
                    // appended to its URL.
                    CommonWebViewActivity.start(activity, UrlUtils.appendSubjectAndSource(AppConfig.memberPageUrl, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                }
            });
        }

        /**
         * Adds this view to the operation's parameter map under "webView", creating the map if
         * needed, and hands the operation to JumpOpHelper.
         */
        final void jumpToOperation(JumpOpEntity jop) {
            if (jop.parameter == null) {
                jop.parameter = new HashMap<>();
            }
            jop.parameter.put("webView", ProgressWebView.this);
            JumpOpHelper.jump(getContext(),
                    jop, false);
        }

        public void setIsOpenPkPush(boolean down) {
            ((BaseActivity) AppManager.getInstance().currentActivity()).openPkPush = down;
        }


        @JavascriptInterface
        public int getStatusBarFrameCallbackFunction() {
            // Returns 8 dp converted to pixels, for example about 24 at density 3.0.
            int statusHeight = DensityUtil.dip2px(OauthApplicationLike.getOauthApplicationContext(), 8F);
            return statusHeight;
        }

        /**
         * 保存数据到数据库
         *
         * @param key   groupName
         * @param array user_answer 列表
         */
        @JavascriptInterface
        public void saveDatasToDBCommon(final String key, final String[] array) {
            // Each array element becomes one answer row in array order, tagged with the suffixed
            // group name, and the list is saved on the UI thread.
            final String newKey = key + CACHE_KEY_SUFFIX;
            post(new Runnable() {
                @Override
                public void run() {
                    List<QUserAnswerEntity> lists = new ArrayList<>();
                    for (int i = 0; i < array.length; i++) {
                        QUserAnswerEntity qUserAnswerEntity = new QUserAnswerEntity();
                        qUserAnswerEntity.user_answer = array[i];
                        lists.add(qUserAnswerEntity);
                    }
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).group_name = newKey;
                    }
                    // 更新到数据库
                    QUserAnswerDao.getInstance().saveByGroup(lists, newKey);
                }
            });
        }

        /**
         * key  groupName
         */
        @JavascriptInterface
        public void getDatasFromDBCommon(final String key) {
            // Reads the rows of the suffixed group, collects their answers in query order into a
            // string array, and passes that array as JSON in single quotes to sendDBDatas. The
            // original key goes in double quotes.
            final String newKey = key + CACHE_KEY_SUFFIX;
            post(new Runnable() {
                @Override
                public void run() {
                    List<QUserAnswerEntity> lists;
                    lists = QUserAnswerDao.getInstance().queryByGroup(newKey);
                    String[] string = new String[lists.size()];
                    for (int i = 0; i < lists.size(); i++) {
                        string[i] = lists.get(i).user_answer;
                    }
                    String json = JsonHp.getGson().toJson(string);
                    loadUrl("javascript:if(typeof(sendDBDatas)=='function'){sendDBDatas(\"" + key + "\",'" + json + "');}");
                }
            });
        }

        /**
         * 根据传来的key清除数据库的存值
         */
        @JavascriptInterface
        public void clearDatasDBCommon(final String key) {
            // Deletes directly on the bridge thread, without posting.
            final String newKey = key + CACHE_KEY_SUFFIX;
            QUserAnswerDao.getInstance().deleteByGroup(newKey);
        }

        @JavascriptInterface
        public void clearDownload() {
            // Cancels the audio download started by downloadAudio; a no-op when none has started.
            if (resourceDownloader == null) {
                return;
            }
            resourceDownloader.cancel();
        }

        @JavascriptInterface
        public void clockInCalendarForType(final int calendarType, final int taskId, final int taskType) {
            try {
                post(new Runnable() {
                    @Override
                    public void run() {
                        CalendarHelper.getInstance().addEvent(calendarType, new CalendarCallback() {
                            @Override
                            public void onResult(int result) {
                                if (activity != null) {
                                    activity.executeLoadingCanStop(RequestFactory.create(688,
                                            result, taskType, taskId), null);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void downloadAuxiliaryResources(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsed with fastjson; sizeBit becomes size. A null result or any
                        // exception ends in the same format-error toast.
                        WebTeachDownloadEntity webEntity = JSON.parseObject(json, WebTeachDownloadEntity.class);
                        if (webEntity != null) {
                            TeachDownLoadEntity downLoadEntity = new TeachDownLoadEntity();
                            downLoadEntity.resource_url_id = webEntity.resource_url_id;
                            downLoadEntity.resource_url = webEntity.resource_url;
                            downLoadEntity.size = webEntity.sizeBit;
                            downLoadEntity.resource_type = webEntity.resource_type;
                            downLoadEntity.name = webEntity.name;
                            TeachDownloadHelper.download(getContext(), downLoadEntity);
                            return;
                        }
                        Toast.makeText(getContext(), "教辅数据格式异常", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "教辅数据格式异常", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getSearchQuesKeywords() {
            // Reads the search parameters cached under SEARCH_QUES_CACHE_KEY and, if present,
            // sends keywords and base64_str to the page inside double quotes. Nothing is sent when
            // the cache is empty.
            final SearchQuesParaEntity paraEntity = CacheUtil.getObject("SEARCH_QUES_CACHE_KEY", null);
            if (paraEntity != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:if(typeof(putSearchQuesKeywords)=='function'){putSearchQuesKeywords(\""
                                + paraEntity.keywords + "\",\"" + paraEntity.base64_str + "\");}");
                    }
                });
            }
        }

        @JavascriptInterface
        public void goErrorReviewPaper(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Opens the review-paper list with the parsed paper and closes this page.
                    RspWrongBookEntity.ReviewPaper paper = GsonUtil.getGson().fromJson(json, RspWrongBookEntity.ReviewPaper.class);
                    if (activity != null) {
                        ReviewPaperListActivity.start(activity, paper);
                        activity.finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoRecitePage(String json) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
        }

        @JavascriptInterface
        public void isAutoScreenOrientation(final int auto) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 1 lets the sensor rotate the screen; any other value locks portrait.
                    // Requires activity.
                    if (auto == 1) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }

        @JavascriptInterface
        public void notifyNativeToSaveStudyRecord(String json) {
            try {
                // Parsed on the bridge thread; the record is posted to the event bus from the UI
                // thread. Parse errors are only printed.
                ReqStudyRecord record = JsonHp.getGson().fromJson(json, ReqStudyRecord.class);
                if (record != null) {
                    post(() -> EventBus.getDefault().post(record));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openActivity(int type, String json) {
            // Parsing and jumping both happen on the UI thread; only the JSON decides the target.
            post(() -> jumpToOperation(JsonHp.getGson().fromJson(json, JumpOpEntity.class)));
        }

        /**
         * 底部弹窗关闭
         */
        @JavascriptInterface
        public void closeDialog() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Acts only when the listener is a DefaultProgressWebViewListener, the one
                    // type that has closeDialog.
                    if (progressWebViewListener instanceof DefaultProgressWebViewListener) {
                        ((DefaultProgressWebViewListener) progressWebViewListener).closeDialog();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openWysBook(String dataJson) {
            if (activity == null) {
                return;
            }
            try {
                // The parsed data is kept in the public wysBookJson field. A missing bookId throws
                // JSONException and shows the book-error toast.
                wysBookJson = new JSONObject(dataJson);
                String bookId = wysBookJson.getString("bookId");
                // A bookId containing ';' is refused with a purchase toast.
                if (bookId.contains(";")) {
                    activity.toast("本书不支持试读, 请先购买!");
                } else {
                    // The host context must be a CommonWebViewActivity; the permission request is
                    // stored in its permissionUtil field.
                    CommonWebViewActivity permissionActivity = (CommonWebViewActivity) getContext();
                    permissionActivity.permissionUtil = PermissionHelper.request(permissionActivity,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                    .RECORD_AUDIO}, "状态、存储、录音", "外研点读", new Runnable() {

                                @Override
                                public void run() {
                                    // 权限均已授予,使用点读功能
                                    if (WysBookHelper.isBookReady(bookId)) {
                                        // Once phone-state, storage and microphone permissions are
                                        // granted, a ready book opens in POINT mode; otherwise a
                                        // download dialog for that book is shown.
                                        WysBookHelper.openBook(getContext(), bookId, "POINT", new WysBookHelper.OpenBookCallback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(int errCode, String msg) {
                                                activity.toast(errCode + msg);
                                            }
                                        });
                                    } else {
                                        DownloadWysBookDialog.newInstance(bookId).show((AppCompatActivity) ProgressWebView.this.getContext());
                                    }
                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils2.showShortToast("书本信息有误, 换其他书试试!");
            }
        }

        /**
         * 关闭原生webview
         *
         * @param activity 界面的id
         * @param cancel   为true时直接关闭对应界面
         */
        @JavascriptInterface
        public void closeWebView(final int activity, boolean cancel) {
            // The parameter named activity is an activity id and hides the field of the same name,
            // hence ProgressWebView.this.activity below. With cancel true, the matching activities
            // are popped on the UI thread; otherwise the id is stored under KEY_RETURN_PAGE.
            if (cancel) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().popActivities(activity);
                    }
                });
            } else {
                if (ProgressWebView.this.activity != null) {
                    PreferenceUtil.putInt(ProgressWebView.this.activity, "KEY_RETURN_PAGE", activity);
                }
            }
        }

        @JavascriptInterface
        public void showSelectedSchoolWithStringInfo() {
            // Opens the class selector, which starts from an empty list. The selection is returned
            // as JSON to schoolDataSelectedFinished.
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ArrayList<ChooseClassEntity> chooseClassEntities = new ArrayList<>();
                        classSelectorDialog = ClassSelectorDialog.newInstance("选择所在班级", false, true);
                        classSelectorDialog.show(activity.getSupportFragmentManager(),
                                chooseClassEntities, new ClassSelectorDialog.OnClassSelectedListener() {
                                    @Override
                                    public void onClassSelected(List<ChooseClassEntity> list) {
                                        SelectClassInfoEntity selectClassInfoEntity = new SelectClassInfoEntity();
                                        final int size = list.size();
                                        // Levels map by index: 0 province, 1 city, 2 area, 3
                                        // school, 4 grade, 5 class. With fewer than six levels,
                                        // the entity stays empty but is still serialized and sent.
                                        if (size >= 6) {
                                            selectClassInfoEntity.provinceName = list.get(0).name;
                                            selectClassInfoEntity.provinceCode = list.get(0).code;
                                            selectClassInfoEntity.cityName = list.get(1).name;
                                            selectClassInfoEntity.cityCode = list.get(1).code;
                                            selectClassInfoEntity.areaName = list.get(2).name;
                                            selectClassInfoEntity.areaCode = list.get(2).code;
                                            selectClassInfoEntity.schoolName = list.get(3).name;
                                            selectClassInfoEntity.schoolId = list.get(3).id + "";
                                            selectClassInfoEntity.gradeName = list.get(4).name;
                                            selectClassInfoEntity.gradeId = list.get(4).id + "";
                                            selectClassInfoEntity.className = list.get(5).name;
                                            selectClassInfoEntity.classId = list.get(5).id + "";
                                            selectClassInfoEntity.classNo = list.get(5).code;
                                        }
                                        String schoolInfoStr = "";
                                        try {
                                            // If serialization fails, nothing is sent to the page,
                                            // but the dialog is still dismissed.
                                            schoolInfoStr = JsonHp.toJsonString(selectClassInfoEntity);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (!TextUtils.isEmpty(schoolInfoStr)) {
                                            loadUrl("javascript:if(typeof(schoolDataSelectedFinished)=='function'){schoolDataSelectedFinished('"
                                                    + schoolInfoStr + "');}");
                                        }
                                        if (classSelectorDialog != null) {
                                            classSelectorDialog.dismiss();
                                        }
                                    }
                                });
                    }
                }
            });
        }

        /**
         * Kept so the selection listener can dismiss the dialog it belongs to.
         */
        ClassSelectorDialog classSelectorDialog;

        /**
         * 刷新当前页面
         */
        @JavascriptInterface
        public void refresh() {
            post(new Runnable() {
                @Override
                public void run() {
                    AppLog.i("k_u", "refresh");
                    // Reloads the current page as is, without re-adding headers or resyncing the
                    // cookie.
                    reload();
                }
            });
        }

        /**
         * 用web回调返回上一级webView,如果没有上一级则直接返回原生
         */
        @JavascriptInterface
        public void goBackThenReturn() {
            post(new Runnable() {
                @Override
                public void run() {
                    AppLog.i("k_u", "goBack");
                    // ProgressWebView.this.goBack is needed because inside JsObject an unqualified
                    // goBack() would resolve to JsObject.goBack, which only posts again. With no
                    // history left, the host activity is finished instead.
                    if (canGoBack()) {
                        ProgressWebView.this.goBack();
                    } else if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void redirectWebUrl(final String url) {
            // Only inside a CommonWebViewActivity: opens the URL in a new page with a header and
            // closes the current one.
            if (activity != null && activity instanceof CommonWebViewActivity) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        CommonWebViewActivity.start(activity, url, true);
                        activity.finish();
                    }
                });
            }
        }

        /**
         * 用web回调返回上一级webView
         */
        @JavascriptInterface
        public void goBack() {
            post(new Runnable() {
                @Override
                public void run() {
                    AppLog.i("k_u", "goBack");
                    if (canGoBack()) {
                        ProgressWebView.this.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void checkRecordAudioPermission() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Calls grantedRecordAudioPermission or notGrantedRecordAudioPermission
                    // without a typeof check, so the page must define both.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        loadUrl("javascript:grantedRecordAudioPermission()");
                    } else {
                        loadUrl("javascript:notGrantedRecordAudioPermission()");
                    }
                }
            });
        }

        @JavascriptInterface
        public void globalPlayAudio(String audioUrl) {
            if (TextUtils.isEmpty(audioUrl)) {
                return;
            }
        }

        @JavascriptInterface
        public void openNewWebView(final String url, final boolean needsHead) {
            post(new Runnable() {
                @Override
                public void run() {
                    // If a recharge from this page has both started (rechargePending) and
                    // succeeded (rechargeSucceeded), both flags are cleared and this call leaves
                    // the page instead of opening the URL. It steps back, or finishes the activity
                    // when there is no history.
                    if (rechargeSucceeded && rechargePending) {
                        rechargeSucceeded = false;
                        rechargePending = false;
                        // Posted again, so it runs after the current UI message finishes.
                        post(new Runnable() {//刷新当前详情
                            @Override
                            public void run() {
                                AppLog.i("k_u", "goBack");
                                if (canGoBack()) {
                                    ProgressWebView.this.goBack();
                                } else if (activity != null) {
                                    activity.finish();
                                }
                            }
                        });
                    } else {
                        // The normal path opens the URL in a new CommonWebViewActivity, with or
                        // without a header.
                        CommonWebViewActivity.start(getContext(), url, needsHead);
                    }
                }
            });
        }

        @JavascriptInterface
        public void chooseCropImage() {
            post(new Runnable() {
                @Override
                public void run() {
                    //选择识别区域
                    if (takePhotoListener != null) {
                        // Tells the photo listener to choose a crop area, then reports upload type
                        // 2.
                        takePhotoListener.onChooseCrop(true);
                        takePhotoListener.onUploadType(2);
                    }
                }
            });

        }

        @JavascriptInterface
        public void setLightStatusBarColor(final boolean lightColor) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressWebViewListener != null) {
                        // Status-bar, title and title-bar requests are forwarded to the
                        // ProgressWebViewListener and ignored when none is set.
                        progressWebViewListener.onLightStatusBarChanged(lightColor);
                    }
                }
            });

        }

        @JavascriptInterface
        public void setTitle(final String title) {
            post(new Runnable() {
                @Override
                public void run() {
                    AppLog.i("k_u", "setTitle");
                    if (progressWebViewListener != null) {
                        progressWebViewListener.onTitleChanged(ProgressWebView.this, title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTitleBarStatus(final boolean hide) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressWebViewListener != null) {
                        progressWebViewListener.onTitleBarStatusChanged(ProgressWebView.this, hide);
                    }
                }
            });
        }

        @JavascriptInterface
        public void updataCropImage() {
            post(() -> {
                //重新编辑区域
                if (takePhotoListener != null) {
                    // Asks the photo listener to edit the crop area again.
                    takePhotoListener.onUpdateCrop();
                }
            });
        }

        @JavascriptInterface
        public void toPrintImage(final boolean isCrop) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A crop request starts the snapshot with "1" right away, without checking the
                    // printer.
                    if (isCrop) {
                        notifySnapshotStart("1");
                        return;
                    }
                    // A whole-page print first checks the printer connection. When ready, the
                    // snapshot starts with "0"; on failure, the page gets printComplete and the
                    // listener gets status 1, both on the UI thread.
                    VsonPtBlue.getInstance().checkConnection(new PrintReadyCallback() {
                        @Override
                        public void onReady() {
                            notifySnapshotStart("0");
                        }

                        @Override
                        public void onFail() {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyPrintComplete();
                                    if (printListener != null) {
                                        printListener.onPrintStatus(1);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void toPrintImage(String imageFilePath, boolean isCaptureImage) {
            // Temporary image path made per user and per call, ending in
            // -crop-image-<millis>.jpeg.
            final String imgPath = AppConfig.getImagePath(OauthApplicationLike.getCurrentUserId()) + "-crop-image-" + System.currentTimeMillis() + ".jpeg";
            FileOutputStream fos = null;
            String[] strings = imageFilePath.split(",");
            // A data URL such as data:image/png;base64,<data> is split at the comma and only the
            // part after it is decoded; a string without a comma is decoded whole.
            final String base64Image = (strings.length > 1) ? strings[1] : strings.length == 1 ? strings[0] : null;
            // Decoding runs before the try, so invalid Base64 throws IllegalArgumentException out
            // of the method before any file or print work.
            byte[] imgBytes = Base64.decode(base64Image, Base64.DEFAULT);
            try {
                if (!TextUtils.isEmpty(imageFilePath)) {
                    File file = new File(imgPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(imgPath);
                    fos.write(imgBytes, 0, imgBytes.length);
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // This runs in finally, so the crop screen or the printer is reached even when
                // writing the file failed.
                if (isCaptureImage) {
                    //裁剪图片
                    CropActivity.start(getContext(), imgPath);
                } else {
                    //正常打印
                    VsonPtBlue.getInstance().checkConnection(new PrintReadyCallback() {
                        @Override
                        public void onReady() {
                            // Decoded only after the printer reports ready; a file that cannot be
                            // decoded gives null and nothing is printed.
                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            // Width is scaled to the printer width and height kept in proportion,
                            // multiplying before dividing so integer math keeps precision. An
                            // 800x1200 image at print width 400 becomes 400x600.
                            if (bitmap != null && VsonPtConfig.printWidth != bitmap.getWidth()) {
                                int nBmpWidth = VsonPtConfig.printWidth;
                                int nBmpHeight = bitmap.getHeight() * nBmpWidth / bitmap.getWidth();
                                bitmap = Bitmap.createScaledBitmap(bitmap, nBmpWidth, nBmpHeight, true);
                            }
                            if (bitmap != null) {
                                Bitmap finalBitmap = bitmap;

                                // Encoding and transmission run on a new thread, off the thread
                                // that delivered onReady.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int gap = VsonPtConfig.getPrintSize(1, 0.0F);
                                        byte[][] bitmap_bytes = BitmapEncoder.encode(finalBitmap, gap);
                                        byte[] printStartBytes = VsonPtConfig.getFeedLength(10.0F);

                                        VsonPtBlue.getInstance().printImage(1, 0, gap, printStartBytes, bitmap_bytes, new PrintCallback() {
                                            @Override
                                            public void onTransmit() {
                                                Toast.makeText(getContext(), "传输中...", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onPrepare() {
                                                Toast.makeText(getContext(), "打印准备", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                Toast.makeText(getContext(), "打印结束", Toast.LENGTH_LONG).show();
                                                // After printing ends, the page is told and the
                                                // temporary image is deleted.
                                                notifyPrintComplete();
                                                File file1 = new File(imgPath);
                                                if (file1.exists()) {
                                                    file1.delete();
                                                }
                                            }
                                        });
                                    }
                                }).start();

                            }
                        }

                        @Override
                        public void onFail() {

                            // When the printer is not ready, the temporary image is deleted right
                            // away.
                            File file1 = new File(imgPath);
                            if (file1.exists()) {
                                file1.delete();
                            }
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyPrintComplete();
                                    if (printListener != null) {
                                        printListener.onPrintStatus(1);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void purchasesenddatatoapp(String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stores the page's payment info; reportConfirmPay reads member_type from
                        // it. A parse failure keeps the previous value.
                        payInfo = JsonHp.getGson().fromJson(json, PayInfoEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void readyForSnapShot(final boolean isCrop, final int quality, final boolean localCompress, final boolean compressBorder) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (printListener != null) {

                        String imgPath = null;
                        if (!TextUtils.isEmpty(currentUrl)) {
                            // Example: a currentUrl of page.html?m=1&img=%2Fsdcard%2Fa.jpg decodes
                            // to page.html?m=1&img=/sdcard/a.jpg, giving /sdcard/a.jpg. Everything
                            // after img=, including later parameters, becomes the path. currentUrl
                            // is only set by loadUrlWithHeaders.
                            String currentUrl1 = URLDecoder.decode(currentUrl);
                            if (currentUrl1.contains("img=")) {
                                imgPath = currentUrl1.substring(currentUrl1.indexOf("img=") + 4);
                            }
                        }
                        printListener.onSnapShotReady(isCrop ? "1" : "0", quality, localCompress, imgPath, compressBorder);
                        FileLogger.getInstance().log("yy-----capture snapShot isCrop:" + isCrop + "\t" + "height:" + quality + "\tuseFreud:" + localCompress);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openEngNoteDetail(String value) {
            post(() -> {
                if (!TextUtils.isEmpty(value)) {
                    ReqWordSearch reqWordSearch = new Gson().fromJson(value, ReqWordSearch.class);
                    if (null != reqWordSearch) {
                        // The Long list word_ids is copied into the int array wordIds, and
                        // position becomes the word position.
                        if (reqWordSearch.word_ids != null && reqWordSearch.word_ids.size() > 0) {
                            reqWordSearch.setWordPosition(reqWordSearch.position);
                            int[] tmpWordIds = new int[reqWordSearch.word_ids.size()];
                            for (int i = 0; i < tmpWordIds.length; i++) {
                                tmpWordIds[i] = reqWordSearch.word_ids.get(i).intValue();
                            }

                            reqWordSearch.wordIds = tmpWordIds;

                        }

                        // A record_id of 0 or less selects type 2, a positive one type 5; from is
                        // always 2.
                        if (reqWordSearch.record_id <= 0) {
                            reqWordSearch.setType(2);
                        } else {
                            reqWordSearch.setType(5);
                        }
                        reqWordSearch.from = 2;
                        EngWordDetailActivity.start(activity, reqWordSearch);
                    }
                }
            });
        }

        @JavascriptInterface
        public void toMemberPage(String businessId, boolean needPush) {

        }

        @JavascriptInterface
        public void saveBusinessType(int businessId) {
            // Stores the id under KEY_CARD_VIP_TAG in preferences.
            PreferenceUtil.putInt(ProgressWebView.this.getContext()
                    , "KEY_CARD_VIP_TAG", businessId);
        }

        /**
         * 设置长按是否可复制
         *
         * @param shouldOpenCopy 是否开启复制
         */
        @JavascriptInterface
        public void isOpenCopy(final boolean shouldOpenCopy) {
            // Swaps the long-click listener so the page can turn long-press copying on or off.
            setOpenCopy(shouldOpenCopy);
        }

        /**
         * 手写内容识别原生方法
         *
         * @param json 识别参数
         */
        @JavascriptInterface
        public void handWriteRecognize(final String json) {
            // Requires the host to be a CommonWebViewActivity, which performs the recognition.
            post(() -> ((CommonWebViewActivity) activity).handWriteRecognize(json));
        }

        @JavascriptInterface
        public void toShare(String sourceUrl, String imageUrl, String title, String description) {
            try {
                // Proceeds when an image is given, or when source URL, title and description are
                // all given. Exceptions are swallowed.
                if (!TextUtils.isEmpty(imageUrl)
                        || !(CommonUtils.isEmpty(sourceUrl) || CommonUtils.isEmpty(title) || CommonUtils.isEmpty(description))) {
                    final SocializeShareEntity entity = new SocializeShareEntity();
                    entity.share_url = sourceUrl;
                    entity.share_url = UrlUtils.appendSubject(sourceUrl,
                            SubjectEnum.ENGLISH.getSubjectId());
                    // The share dialog is built and shown only when imageUrl is non-empty; on
                    // success, shareSuccess is called.
                    if (!TextUtils.isEmpty(imageUrl)) { // 用于截图的分享
                        entity.image_url = imageUrl;
                        entity.title = title;
                        entity.content = description;
                        // 同步子站点需要分享的内容
                        ShareEntityUtil.syncShareEntity(entity);
                        post(new Runnable() {
                            public void run() {
                                if (activity != null) {
                                    ShareDialogHelper.showShareDialog(entity, activity,
                                            new ShareCallback("", "") {
                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    super.onResult(share_media);
                                                    //分享成功通知webApp
                                                    loadUrl("javascript:if(typeof(shareSuccess)=='function'){shareSuccess();}");
                                                }
                                            });
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                //不做处理
            }
        }

        private RechargeUtil rechargeUtil;

        @JavascriptInterface
        public void recharge(int useVirtualCurrency, int virtualPrice, int vipType, int taskVoucherId, int taskVoucherPrice, int voucherId, int voucherPrice, int realPrice) {
            rechargePending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // RechargeUtil is created once with the current activity and reused by all
                    // three overloads; handleActivityResult forwards payment results to it.
                    if (rechargeUtil == null) {
                        rechargeUtil = new RechargeUtil(activity);
                    }
                    // This overload passes an empty coupon-id string and 0 for the two arguments
                    // it lacks.
                    rechargeUtil.submitRecharge(useVirtualCurrency, virtualPrice, vipType, taskVoucherId, taskVoucherPrice, voucherId, voucherPrice, realPrice, "", 0);
                    reportConfirmPay(vipType);
                }
            });
        }

        @JavascriptInterface
        public void recharge(int useVirtualCurrency, int virtualPrice, int vipType, int taskVoucherId, int taskVoucherPrice, int couponId, int couponPrice, int realPrice, String couponIds, int activeExchange) {
            rechargePending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (rechargeUtil == null) {
                        rechargeUtil = new RechargeUtil(activity);
                    }
                    rechargeUtil.submitRecharge(useVirtualCurrency, virtualPrice, vipType, taskVoucherId, taskVoucherPrice, couponId, couponPrice, realPrice, couponIds, activeExchange);
                    reportConfirmPay(vipType);
                }
            });
        }

        @JavascriptInterface
        public void recharge(int useVirtualCurrency, int virtualPrice, int vipType, int taskVoucherId, int taskVoucherPrice, int couponId, int couponPrice, int realPrice, String couponIds, int activeExchange, String wordVipCommodityIds) {
            List<Integer> activeWordExchangeIds = new Gson().fromJson(wordVipCommodityIds, new TypeToken<List<Integer>>() {
            }.getType());
            rechargePending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (rechargeUtil == null) {
                        rechargeUtil = new RechargeUtil(activity);
                    }
                    rechargeUtil.submitRecharge(useVirtualCurrency, virtualPrice, vipType, taskVoucherId, taskVoucherPrice, couponId, couponPrice, realPrice, couponIds, activeExchange);
                    reportConfirmPay(vipType);
                }
            });
        }

        /**
         * Records the pay click with the member type from purchasesenddatatoapp (empty if none)
         * and sends request 648 through the activity. Failures are only printed.
         */
        private void reportConfirmPay(int vipType) {
            try {
                StatisticsUtil.recordPayClick(payInfo != null ? String.valueOf(payInfo.member_type) : "", vipType);
                activity.execute(RequestFactory.create(648, 30, StatisticsUtil.getPageId(), "clickConfirmPay", StatisticsUtil.getSourceId(), StatisticsUtil.getExtraInfo()), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public int getBusinessId() {
            return 30;
        }

        @JavascriptInterface
        public void setVideoSize(int width, int height) {
            // Stored in the public videoWidth and videoHeight fields for native code to read.
            videoWidth = width;
            videoHeight = height;
        }

        @JavascriptInterface
        public void setZoomEnable() {
            // Switches to a wide viewport with pinch zoom and the single-column layout. The
            // built-in zoom buttons stay hidden.
            getSettings().setSupportZoom(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        @JavascriptInterface
        public void toCallShare(String sourceUrl, String imageUrl, String title, String description) {
            // Delegates with null types and upload id 0, so it always takes the local, non-server
            // branch.
            toCallShare(sourceUrl, imageUrl, title, description, null, 0, "", "");
        }

        @JavascriptInterface
        public void toCallShare(final String sourceUrl, final String imageUrl, final String title, final String description, final int[] types, int socialUploadId, final String uploadSuccessFunc, final String eventId) {
            try {
                if (activity != null) {
                    // A positive upload id fetches share data from the server with request 27. The
                    // result is handled like onSuccess, but finished shares go through
                    // ShareSuccessCallback with eventId and the callback name.
                    if (socialUploadId > 0) {// 向服务端请求数据
                        activity.executeLoadingCanStop(RequestFactory.create(27, socialUploadId), new RequestCallback() {
                            @Override
                            public void onFailure(Request2 request, String content) {
                                activity.hideLoadingDialog();
                                activity.toast(content);
                            }

                            @Override
                            public void onSuccess(Request2 request, AbsResult result) {
                                if (result.getR()) {
                                    switch (request.getRequestCode()) {
                                        case 27:// 分享
                                            List<SocializeShareEntity> socializeList = (List<SocializeShareEntity>) result.getT();
                                            if (socializeList == null || socializeList.size() <= 0) {
                                                activity.toast("分享内容获取失败，请重试！");
                                            } else {
                                                for (SocializeShareEntity entity : socializeList) {
                                                    entity.share_url = UrlUtils.appendSubject(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                                                }
                                                ShareEntityUtil.syncShareEntities(socializeList);
                                                if (socializeList.size() == 1) {
                                                    ShareDialogHelper.showShareDialog(socializeList.get(0), activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                                } else {
                                                    ShareDialogHelper.showShareListDialog(socializeList, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    activity.toast(result.getMsg());
                                }
                                activity.hideLoadingDialog();
                            }
                        });
                    } else {
                        // With all four texts present: one platform type shares straight to it,
                        // several open a dialog limited to them, and none opens the general
                        // dialog.
                        if (!(CommonUtils.isEmpty(sourceUrl) || CommonUtils.isEmpty(imageUrl) || CommonUtils.isEmpty(title) || CommonUtils.isEmpty(description))) {
                            SocializeShareEntity entity = new SocializeShareEntity();
                            entity.share_url = sourceUrl;
                            entity.share_url = UrlUtils.appendSubject(sourceUrl,
                                    SubjectEnum.ENGLISH.getSubjectId());
                            entity.image_url = imageUrl;
                            entity.title = title;
                            entity.content = description;
                            ShareEntityUtil.syncShareEntity(entity);
                            final SocializeShareEntity finalEntity = entity;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (types != null && types.length > 0) {
                                        if (types.length == 1) {
                                            SHARE_MEDIA umMedia = ShareDialogHelper.toShareMedia(types[0]);
                                            ShareDialogHelper.shareToPlatform(finalEntity, umMedia, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                        } else {
                                            ShareDialogHelper.showPlatformShareDialog(finalEntity, types, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                        }
                                    } else {
                                        ShareDialogHelper.showShareDialog(finalEntity, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                    }
                                }
                            });
                        } else if (!TextUtils.isEmpty(imageUrl)) { // 用于截图的分享
                            final SHARE_MEDIA tmpType = SHARE_MEDIA.WEIXIN_CIRCLE;
                            // Image-only sharing: one type shares the image straight to that
                            // platform. Several open the platform dialog. An empty array or null
                            // opens the general dialog, each with an entity holding only the
                            // image.
                            if (types != null) {
                                if (types.length == 1) {
                                    SHARE_MEDIA umType = ShareDialogHelper.toShareMedia(types[0]);
                                    UMImage umImage = new UMImage(activity, imageUrl);
                                    ShareAction mShareAction = new ShareAction(activity);
                                    mShareAction.withMedia(umImage);
                                    mShareAction.setPlatform(umType);
                                    mShareAction.setCallback(new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                    mShareAction.share();
                                } else if (types.length > 1) {
                                    final SocializeShareEntity entity = new SocializeShareEntity();
                                    entity.image_url = imageUrl;
                                    ShareDialogHelper.showPlatformShareDialog(entity, types, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                } else {
                                    final SocializeShareEntity entity = new SocializeShareEntity();
                                    entity.image_url = imageUrl;
                                    ShareDialogHelper.showShareDialog(entity, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                                }
                            } else {
                                final SocializeShareEntity entity = new SocializeShareEntity();
                                entity.image_url = imageUrl;
                                ShareDialogHelper.showShareDialog(entity, activity, new ShareSuccessCallback(eventId, uploadSuccessFunc));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 分享到文件
        @JavascriptInterface
        public void toShareFile(String file, String name, String type) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Downloads the file, renames it to name + type and offers it to other apps.
                    downloadAndShareFile(file, name, type);
                }
            });
        }

        @JavascriptInterface
        public void toSharePdf(String sourceUrl, String imageUrl, String title, String description) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Shares a PDF named after the title; the image URL and description are not
                    // used.
                    downloadAndShareFile(sourceUrl, title, ".pdf");
                }
            });
        }

        @JavascriptInterface
        public void toShareWechatTimeLineByImageUrl(String imagePath) {
            AppLog.i("yy", "toShare");
            if (activity != null) {
                // Shares the image straight to SHARE_MEDIA.WEIXIN_CIRCLE and toasts on a result.
                // Requires activity.
                UMImage umImage = new UMImage(activity, imagePath);
                ShareAction shareAction = new ShareAction(activity);
                shareAction.withMedia(umImage);
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareAction.setCallback(new ShareCallback("", "") {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        super.onResult(share_media);
                        activity.toast("分享成功");
                    }
                });
                shareAction.share();
            }
        }


        @JavascriptInterface
        public void toShareByPlatform(String sourceUrl, String imageUrl,
                                      String title, String description, final int[] types) {
            // Requires all four texts and a non-null types array; the dialog is limited to those
            // platforms.
            if (!(CommonUtils.isEmpty(sourceUrl) || CommonUtils.isEmpty(imageUrl)
                    || CommonUtils.isEmpty(title) || CommonUtils.isEmpty(description)) && types != null) {
                final SocializeShareEntity entity = new SocializeShareEntity();
                entity.share_url = sourceUrl;
                entity.share_url = UrlUtils.appendSubject(sourceUrl,
                        SubjectEnum.ENGLISH.getSubjectId());
                entity.image_url = imageUrl;
                entity.title = title;
                entity.content = description;
                // 同步子站点需要分享的内容
                ShareEntityUtil.syncShareEntity(entity);
                post(new Runnable() {
                    public void run() {
                        ShareDialogHelper.showPlatformShareDialog(entity, types, activity,
                                new ShareCallback("", "") {
                                    @Override
                                    public void onResult(
                                            SHARE_MEDIA platform) {
                                        super.onResult(platform);
                                        //分享成功通知webApp
                                        loadUrl("javascript:if(typeof(shareSuccess)=='function'){shareSuccess();}");
                                    }

                                });
                    }
                });
            }
        }

        /**
         * 请求服务端的分享数据并分享
         *
         * @param shareType 分享的类型
         */
        @JavascriptInterface
        public void toShareByType(final int shareType) {
            AppLog.i("k_u", "toShare");
            if (activity != null) {
                // The share data is requested with code 27; the result arrives in this view's own
                // onSuccess and onFailure.
                activity.executeLoadingCanStop(RequestFactory.create(27, shareType), ProgressWebView.this);
            }
        }

        /**
         * 打开应用商店
         */
        @JavascriptInterface
        public void openToAppStore() {
            post(new Runnable() {
                public void run() {
                    if (activity != null) {
                        try {
                            // Opens the store page for this package; the toast covers devices
                            // where nothing handles market: URIs.
                            String uri = "market://details?id=" + activity.getPackageName();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            activity.toast("抱歉！您的手机暂不支持打开应用商店！");
                        }
                    }
                }
            });
        }

        /**
         * Parses the picker settings. Every key except photoMaxSize is required, and photoMaxSize
         * defaults to 0. A missing key throws JSONException, which is printed, and the listener is
         * not called. The outer callSelectPicAndVideo parses the same keys and must be kept in
         * step.
         */
        final void callSelectPicAndVideo(String picSetting, String type) {
            try {
                JSONObject jsonObject = new JSONObject(picSetting);
                int maxNum = jsonObject.getInt("maxNum");
                int photoMaxNum = jsonObject.getInt("photoMaxNum");
                int photoMaxSize = jsonObject.has("photoMaxSize")
                        ? jsonObject.getInt("photoMaxSize") : 0;
                int videoMaxNum = jsonObject.getInt("videoMaxNum");
                int maxTime = jsonObject.getInt("videoMaximumDuration");
                boolean videoEditable = jsonObject.getBoolean("videoCanEdit");
                boolean photoEditable = jsonObject.getBoolean("photoCanEdit");
                boolean multiSelection = jsonObject.getBoolean("selectTogether");
                boolean openCamera = jsonObject.getBoolean("openCamera");
                if (selectPicAndVideoListener != null) {
                    selectPicAndVideoListener.onSelectPicAndVideo(maxNum, photoMaxNum,
                            photoMaxSize, videoMaxNum, maxTime, videoEditable,
                            photoEditable, multiSelection, openCamera, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openAlbumWithMaxNum(String picSetting, String type) {
            // Posted so the listener opens the picker on the UI thread.
            post(() -> callSelectPicAndVideo(picSetting, type));
        }

        /**
         * 扫码
         */
        @JavascriptInterface
        public void toScanQrCode() {
            post(() -> requestScanQrPermission());
        }

        /**
         * Checks camera access and, below Android 13, storage, then opens the scanner. Missing
         * permissions first get a purpose dialog and a request.
         */
        private void requestScanQrPermission() {
            if (activity == null) {
                return;
            }
            String title = "开启相机权限";
            String purpose = "，用于拍照";
            final List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            // Android 13 以下还需要存储权限
            if (Build.VERSION.SDK_INT < 33
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Storage is checked through the write permission only, but both read and write
                // are requested when it is missing.
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            boolean needCamera = permissions.contains(Manifest.permission.CAMERA);
            boolean needStorage = permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Camera and storage missing gives the combined title; storage alone gives the storage
            // title; camera alone keeps the defaults. The empty title applies only when nothing is
            // missing, and then no dialog is shown.
            if (needCamera && needStorage) {
                title = "开启相机/存储权限";
                purpose = "，其中相机权限用于拍照，存储权限用于访问相册";
            } else if (needStorage) {
                title = "开启存储权限";
                purpose = "，用于访问相册";
            } else if (!needCamera) {
                title = "";
                purpose = "";
            }
            if (permissions.size() > 0) {
                final String permissionTitle = title;
                PermissionPurposeDialog.newInstance(permissionTitle, "如需正常使用扫码功能，需" + permissionTitle + purpose,
                        new PermissionPurposeDialog.PermissionPurposeListener() {
                            @Override
                            public void onConfirm() {
                                // The host must be a CommonWebViewActivity; the scanner starts in
                                // QR mode once every requested permission is granted.
                                CommonWebViewActivity webViewActivity = (CommonWebViewActivity) activity;
                                webViewActivity.permissionUtil = PermissionHelper.request(activity,
                                        permissions.toArray(new String[permissions.size()]), permissionTitle, permissionTitle,
                                        () -> AiTakePictureActivity.start(getContext(),
                                                new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId())));
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show(activity.getSupportFragmentManager());
                return;
            }
            // With every permission already granted, the scanner opens directly.
            AiTakePictureActivity.start(getContext(), new AiParaEntity(AiFuncEnum.QR_SCAN.getAiFunId()));
        }

        @JavascriptInterface
        public void showAppTask() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressWebViewListener != null) {
                        // Forwarded to the listener, ignored when none is set.
                        progressWebViewListener.onShowAppTask();
                    }
                }
            });
        }

        @JavascriptInterface
        public void schoolDataSelectedFinished() {
            post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @JavascriptInterface
        public void addRightTitle(final String url, final String callBack) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressWebViewListener != null) {
                        // Both title-button methods report through onRightTitleAdded, so the
                        // listener receives the same call for either.
                        progressWebViewListener.onRightTitleAdded(ProgressWebView.this, url, callBack);
                    }
                }
            });

        }

        @JavascriptInterface
        public void addRight2Title(final String url, final String callBack) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressWebViewListener != null) {
                        progressWebViewListener.onRightTitleAdded(ProgressWebView.this, url, callBack);
                    }
                }
            });

        }

        @JavascriptInterface
        public void uploadErrorNoteInfo() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (takePhotoListener != null) {
                        // Reports upload type 3 to the photo listener.
                        takePhotoListener.onUploadType(3);
                    }
                }
            });
        }

        @JavascriptInterface
        public void requestErrorNoteInfo() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (takePhotoListener != null) {
                        // Asks the photo listener for the error-note info.
                        takePhotoListener.onRequestErrorNoteInfo();
                    }
                }
            });
        }

        @JavascriptInterface
        public void enterUserCenter(final int type) {
            post(new Runnable() {
                @Override
                public void run() {
                    JumpOpEntity jump = new JumpOpEntity();
                    // Jumps with op_type 134, passing the page's type as source_id.
                    jump.op_type = 134;
                    jump.source_id = type;
                    JumpOpHelper.jump(getContext(), jump, false);
                }
            });
        }

        @JavascriptInterface
        public void oralRec() {
            // Only inside a CommonWebViewActivity: after microphone permission, recognition starts
            // with a REC_EN_SENT engine whose dialog's close button stops the evaluation.
            if (ProgressWebView.this.activity instanceof CommonWebViewActivity) {
                post(() -> {
                    ((CommonWebViewActivity) ProgressWebView.this.activity).permissionUtil = PermissionHelper.request(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                            "麦克风权限", "麦克风", () -> {
                                try {
                                    EvaluateDialog engDialog = new EvaluateDialog(ProgressWebView.this);
                                    engDialog.setOnCloseClickListener(v -> {
                                        engDialog.close();
                                        recordAudioRecorder.stopEvaluate();
                                    });
                                    // The recorder is created on the first call and reused;
                                    // onDetachedFromWindow stops and releases it.
                                    if (recordAudioRecorder == null) {
                                        SingEngine engine = SingEngineFactory.create(engDialog, CoreType.REC_EN_SENT, ProgressWebView.this);
                                        recordAudioRecorder = new OralRecorder(activity, engine);
                                    }
                                    recordAudioRecorder.startRecognize();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                });
            }
        }

        @JavascriptInterface
        public void openRecordVideo(final int longVideo, String type) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (videoRecordListener != null) {
                        // Recording and album requests are forwarded with longVideo as the
                        // listener's maxTime argument.
                        videoRecordListener.onVideoRecord(longVideo, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openVideoWithAlbum(final int longVideo, final String type) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (videoRecordListener != null) {
                        videoRecordListener.onVideoAlbum(longVideo, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openSystemBrowser(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Hands the URL to any app that can view it.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    getContext().startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void uploadCollectStatus(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The JSON becomes a CollectStatusEvent posted on the event bus.
                    CollectStatusEvent event = GsonUtil.getGson().fromJson(json, CollectStatusEvent.class);
                    EventBus.getDefault().post(event);
                }
            });
        }

        @JavascriptInterface
        public void uploadTaskToBosWithConfigureJson(final String configJson, String uploadType, final String callbackName) {
            post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // The configuration is parsed and uploaded as TypeCommon; the named page
                    // callback gets the identifier and the resulting URL.
                    JSMediaParamEntity mediaParam = gson.fromJson(configJson, JSMediaParamEntity.class);
                    BosUploader.upload("TypeCommon", mediaParam, new BosUploader.UploadCallback() {
                        @Override
                        public void onFail(String msg) {
                            try {
                                // If the identifier is itself JSON, the page receives it as an
                                // object; otherwise the JsonSyntaxException branch passes the raw
                                // string.
                                JSIdEntity idEntity = gson.fromJson(mediaParam.identifier, JSIdEntity.class);
                                JSUploadTypeEntity uploadEntity = new JSUploadTypeEntity<>();
                                uploadEntity.identifier = idEntity;
                                // A failed upload reports an empty url.
                                uploadEntity.url = "";
                                String json = gson.toJson(uploadEntity);
                                // The JSON is embedded in single quotes, and callbackName is used
                                // both in the typeof check and as the call.
                                loadUrl("javascript:if(typeof(" + callbackName + ")=='function'){" + callbackName + "('"
                                        + json + "');}");
                            } catch (JsonSyntaxException e) {
                                JSUploadTypeEntity uploadEntity = new JSUploadTypeEntity<>();
                                uploadEntity.identifier = mediaParam.identifier;
                                uploadEntity.url = "";
                                String json = gson.toJson(uploadEntity);
                                loadUrl("javascript:if(typeof(" + callbackName + ")=='function'){" + callbackName + "('"
                                        + json + "');}");
                            }
                        }

                        @Override
                        public void onSuccess(String url) {
                            try {
                                JSIdEntity idEntity = gson.fromJson(mediaParam.identifier, JSIdEntity.class);
                                JSUploadTypeEntity uploadEntity = new JSUploadTypeEntity<>();
                                uploadEntity.identifier = idEntity;
                                uploadEntity.url = url;
                                String json = gson.toJson(uploadEntity);
                                loadUrl("javascript:if(typeof(" + callbackName + ")=='function'){" + callbackName + "('"
                                        + json + "');}");
                            } catch (JsonSyntaxException e) {
                                JSUploadTypeEntity uploadEntity = new JSUploadTypeEntity<>();
                                uploadEntity.identifier = mediaParam.identifier;
                                uploadEntity.url = url;
                                String json = gson.toJson(uploadEntity);
                                loadUrl("javascript:if(typeof(" + callbackName + ")=='function'){" + callbackName + "('"
                                        + json + "');}");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void uploadTaskWithFilePath(final String path, String type, String configJson, String identifier,
                                           String extra, final String progressCallback, final String resultCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Only the path and the two callback names reach the listener; nothing happens
                    // without a VideoRecordListener.
                    if (videoRecordListener != null) {
                        WebUploadEntity uploadEntity = new WebUploadEntity();
                        uploadEntity.path = path;
                        uploadEntity.progressCallbackFunction = progressCallback;
                        uploadEntity.resultCallbackFunction = resultCallback;
                        videoRecordListener.onVideoUpload(uploadEntity);
                    }
                }
            });
        }

        @JavascriptInterface
        public void postNotiyNameTagAndJsFunction(final String postInfo, final String nameTag) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Posts a type-2 NotifyEvent carrying postInfo as its tag and the nameTag,
                    // prefixed with javascript:, as its function.
                    final NotifyEvent notifyEvent = new NotifyEvent(2);
                    notifyEvent.jsFunction = "javascript:" + nameTag;
                    notifyEvent.tag = postInfo;
                    EventBus.getDefault().post(notifyEvent);
                }
            });
        }

        @JavascriptInterface
        public void registNotifyWithNotifyTag(final String nameTag) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Posts a type-3 NotifyEvent carrying the tag.
                    NotifyEvent notifyEvent = new NotifyEvent(3);
                    notifyEvent.tag = nameTag;
                    EventBus.getDefault().post(notifyEvent);
                }
            });
        }

        // 截图编辑完成
        @JavascriptInterface
        public void printImageEdit(String base64Data, String type) {
            // Decodes the edited image from Base64 into a per-user -edit-image-<millis>.jpeg file
            // and reports its path and type to the print listener. The comma split and the
            // decode-before-try work as in toPrintImage.
            String imagePath = AppConfig.getImagePath(OauthApplicationLike.getCurrentUserId())
                    + "-edit-image-" + System.currentTimeMillis() + ".jpeg";
            FileOutputStream fos = null;

            String[] strings = base64Data.split(",");
            String base64Image = null;
            if (strings.length > 1) {
                base64Image = strings[1];
            } else if (strings.length == 1) {
                base64Image = strings[0];
            }
            byte[] imgBytes = Base64.decode(base64Image, Base64.DEFAULT);

            try {
                if (!TextUtils.isEmpty(base64Data)) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(imagePath);
                    fos.write(imgBytes, 0, imgBytes.length);
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // onImageSaved runs in finally, so the listener gets the path even when writing
                // failed.
                if (printListener != null) {
                    printListener.onImageSaved(imagePath, type);
                }
            }
        }

        @JavascriptInterface
        public void copyFunc(final String content) {
            // Copied on the bridge thread; the confirmation toast is posted and needs activity.
            ClipboardUtil.copy("webview", content);
            post(new Runnable() {
                @Override
                public void run() {
                    activity.toast("复制成功");
                }
            });
        }

        @JavascriptInterface
        public void forceLandScape() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Forces landscape. Unless the URL contains manualscreenorientation=1 or
                    // rotation is locked in system settings, sensor rotation returns two seconds
                    // later.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (!getUrl().contains("manualscreenorientation=1") && !CommonUtils.isScreenRotationLocked(activity)) {
                        restoreAutoOrientation();
                    }
                }
            });
        }

        @JavascriptInterface
        public void forcePortrait() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Same as forceLandScape, but forcing portrait first.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (!getUrl().contains("manualscreenorientation=1") && !CommonUtils.isScreenRotationLocked(activity)) {
                        restoreAutoOrientation();
                    }
                }
            });
        }

        private void restoreAutoOrientation() {
            // Restores sensor rotation after 2000 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        }

        @JavascriptInterface
        public void openQQChart(final String qq) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Builds the mqqwpa: chat URI for the given number and opens it with
                    // ACTION_VIEW.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void openAnyActivity(String[] activitys) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Launches the given activity list through WebActivityLauncher; an empty or
                    // null list does nothing.
                    if (activity != null) {
                        if (activitys != null && activitys.length > 0) {
                            WebActivityLauncher.launch(
                                    activitys, activity);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void openNativeCustomerServices() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Collects the missing microphone, camera and (below Android 13) storage
                    // permissions and builds the dialog text from them. After the dialog and the
                    // request, it opens the customer-service activity; with nothing missing, the
                    // activity opens directly.
                    if (activity == null) {
                        return;
                    }
                    String purpose = "";
                    String title = "开启";
                    final List<String> permissions = new ArrayList<>();
                    int audioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                    int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                    if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                        title = "开启" + "录音";
                        purpose = "录音权限用于发送语音消息";
                    }
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.CAMERA);
                        // The title starts as a two-character prefix, so a length above 2 means a
                        // permission is already named and a slash goes before the next. Missing
                        // microphone and camera give prefix + microphone/camera + permission. Only
                        // camera missing gives prefix + camera + permission.
                        if (title.length() > 2) {
                            title = title + "/相机";
                            purpose = purpose + "，相机权限用于发送图片等";
                        } else {
                            title = title + "相机";
                            purpose = purpose + "相机权限用于发送图片等";
                        }
                    }
                    // Android 13 以下还需要存储权限
                    if (Build.VERSION.SDK_INT < 33) {
                        int storagePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (title.length() > 2) {
                                title = title + "/存储";
                                purpose = purpose + "，存储权限用于访问相册";
                            } else {
                                title = title + "存储";
                                purpose = purpose + "存储权限用于访问相册";
                            }
                        }
                    }
                    final String permissionTitle = title + "权限";
                    // A slash means several permissions are listed, so the purpose text gets an
                    // introductory word.
                    if (permissionTitle.contains("/")) {
                        purpose = "其中" + purpose;
                    }
                    if (permissions.size() > 0) {
                        PermissionPurposeDialog.newInstance(permissionTitle, "如需正常使用客服功能，需" + permissionTitle + purpose,
                                new PermissionPurposeDialog.PermissionPurposeListener() {
                                    @Override
                                    public void onConfirm() {
                                        CommonWebViewActivity webViewActivity = (CommonWebViewActivity) activity;
                                        webViewActivity.permissionUtil = PermissionHelper.request(activity,
                                                permissions.toArray(new String[permissions.size()]), permissionTitle, permissionTitle,
                                                () -> Unicorn.openServiceActivity(activity, UnicornUserUtils.getTitle(),
                                                        UnicornUserUtils.getConsultSource(activity, 3)));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show(activity.getSupportFragmentManager());
                        return;
                    }
                    Unicorn.openServiceActivity(activity, UnicornUserUtils.getTitle(), UnicornUserUtils.getConsultSource(activity, 3));
                }
            });
        }

        @JavascriptInterface
        public void refreshNoteList() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Posts NoteSavedEvent so note lists elsewhere can refresh.
                    EventBus.getDefault().post(new NoteSavedEvent());
                }
            });
        }

        @JavascriptInterface
        public void refreshWysBook(String json) {
            // Runs on the bridge thread without posting.
            WysBookHelper.refreshBook(getContext(), json);
        }

        @JavascriptInterface
        public void isPad() {
            // Computes the diagonal in inches from pixels and dpi and reports 1 at 7 inches or
            // more, else 0. A 1080x1920 screen at 400 dpi gives sqrt(2.7² + 4.8²) ≈ 5.5, so 0;
            // 1200x1920 at 160 dpi gives sqrt(7.5² + 12²) ≈ 14.2, so 1.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            double x = Math.pow(dm.widthPixels / dm.xdpi, 2.0);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2.0);
            double screenInches = Math.sqrt(x + y);
            int flag = 0;
            if (screenInches >= 7.0) {
                flag = 1;
            }
            final int padFlag = flag;
            post(() -> loadUrl("javascript:if(typeof(isPadJS)=='function'){isPadJS(" + padFlag + ");}"));
        }

        @JavascriptInterface
        public void openOrCloseSoftKeyboard(final int open) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 1 shows the soft keyboard for this view; any other value hides it.
                    if (open == 1) {// 打开键盘
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(ProgressWebView.this, 0);
                        }
                    } else {// 关闭键盘
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void syncStudyMenuJumpWithJson(String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SyncStudyWebEntity studyWebEntity = GsonUtil.getGson().fromJson(json, SyncStudyWebEntity.class);
                        // Any failure, including a null entity, shows the exception message as a
                        // toast.
                        JumpOpHelper.jumpSyncStudyMenu(studyWebEntity.courseJson, studyWebEntity.menuJson, studyWebEntity.subject_id, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.toast(e.getMessage());
                    }
                }
            });
        }

        @JavascriptInterface
        public void openPhoneSettingPageNotifyCationPage() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Opens the system app-details settings page for this package.
                    Uri uri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                    getContext().startActivity(intent);
                }
            });
        }


        @JavascriptInterface
        public void openNewWebViewActivity(final String url, final boolean needsHead) {
            // Goes through openNewWebView, so the recharge check applies here too.
            openNewWebView(url, needsHead);
        }

        @JavascriptInterface
        public void openEpub(String dataJson) {
            try {
                // downloadUrl is required; title is optional and stays null when absent. A JSON
                // error is only printed, and nothing opens without an OpenEpubListener.
                JSONObject json = new JSONObject(dataJson);

                Log.d("CommonWebViews", dataJson);
                String downloadUrl = json.getString("downloadUrl");
                String title = null;
                if (json.has("title")) {
                    title = json.getString("title");
                }
                if (openEpubListener != null) {
                    openEpubListener.onOpenEpub(downloadUrl, title);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void startOral(String lessonSentenceJson) {
            if (activity instanceof CommonWebViewActivity) {
                if (TextUtils.isEmpty(lessonSentenceJson)) {
                    return;
                }
                // Parsed on the bridge thread. Only a CommonWebViewActivity host runs the
                // sentence; empty input is ignored.
                LessonSentenceEntity lessonSentenceEntity = new Gson().fromJson(lessonSentenceJson, LessonSentenceEntity.class);
                post(() -> ((CommonWebViewActivity) activity).startOral(lessonSentenceEntity));
            }
        }

        @JavascriptInterface
        public void stopOral() {
            if (activity instanceof CommonWebViewActivity) {
                // Stops the oral session on a CommonWebViewActivity host; other hosts are ignored.
                post(() -> ((CommonWebViewActivity) activity).stopOral());
            }
        }

        @JavascriptInterface
        public void oralEvaluation(String oralString) {
            if (activity instanceof CommonWebViewActivity) {
                post(() -> {
                    ((CommonWebViewActivity) activity).permissionUtil = PermissionHelper.request(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            "麦克风权限", "麦克风", () -> {
                                try {
                                    EvaluateDialog engDialog = new EvaluateDialog(ProgressWebView.this);
                                    engDialog.setOnCloseClickListener(v -> {
                                        engDialog.close();
                                        oralRecorder.stopEvaluate();
                                    });
                                    // After microphone permission, evaluation starts with a
                                    // SCORE_EN_PRED engine. A missing oralText throws
                                    // JSONException, which is only printed.
                                    JSONObject jsonObject = new JSONObject(oralString);
                                    // The recorder is built on the first call; later calls only
                                    // change its text. onDetachedFromWindow releases it.
                                    if (oralRecorder == null) {
                                        SingEngine engine = SingEngineFactory.create(engDialog, CoreType.SCORE_EN_PRED, ProgressWebView.this);
                                        oralRecorder = new OralRecorder(activity, jsonObject.getString("oralText"), engine);
                                    } else {
                                        oralRecorder.setOralText(jsonObject.getString("oralText"));
                                    }
                                    oralRecorder.startEvaluate();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });
                });
            }
        }

        /**
         * 拍照&照片搜搜对应的交互
         */
        @JavascriptInterface
        public void takePhotosAndSearch() {
            post(() -> {
                if (takePhotoListener != null) {
                    // Reports upload type 4 for photo search.
                    takePhotoListener.onUploadType(4);
                }
            });
        }

        @JavascriptInterface
        public void toGrantedRecordAudioPermission() {
            post(() -> {
                // After microphone permission is granted on a CommonWebViewActivity host, the
                // page's grantedRecordAudioPermission is called.
                if (activity instanceof CommonWebViewActivity) {
                    ((CommonWebViewActivity) activity).permissionUtil = PermissionHelper.request(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO}, "麦克风权限", "麦克风",
                            () -> loadUrl("javascript:grantedRecordAudioPermission()"));
                }
            });
        }

        @JavascriptInterface
        public void setRequestedOrientation(final int requestedOrientation) {
        }

        private AudioPlayer audioPlayer;

        /**
         * Drives progress callbacks while native audio plays. It is created by
         * playAudioForNativeWithUrl, and pause, play, seek and stop return early until then.
         */
        private Handler progressHandler;
        /**
         * Reported position in seconds, counted by the ticker rather than read from the player. It
         * is reset by setupAudioListener and set by seeks.
         */
        private float playProgress;
        private String audioUrl;
        /**
         * Where a downloaded HTTP audio file was saved.
         */
        private String localAudioPath;
        private ResourceDownloader resourceDownloader;
        /**
         * Page callback names stored per playback. The listener and ticker read the current
         * values, so a new playback redirects callbacks for earlier audio.
         */
        private String timeCallbackName;
        private String stopCallbackName;
        private String finishCallbackName;

        @JavascriptInterface
        public void seekAudioForNativeWithTime(float time) {
            if (audioPlayer == null || progressHandler == null) {
                return;
            }

            // The page passes seconds and the player takes milliseconds, so 12.5 seeks to 12500.
            // playProgress jumps to the same value so the ticker continues from there.
            audioPlayer.seekTo((int) (time * 1000));

            playProgress = time;
            if (!audioPlayer.isPlaying()) {
                // While paused, one update is pushed so the page shows the new position.
                updateAudioProgress();
            }
        }

        @JavascriptInterface
        public void pauseAudioForNative() {
            if (audioPlayer == null || progressHandler == null) {
                return;
            }
            // Pauses and stops the ticker; playAudioForNative restarts both.
            audioPlayer.pause();
            progressHandler.removeCallbacksAndMessages(null);
        }

        @JavascriptInterface
        public void playAudioForNative() {
            if (audioPlayer == null || progressHandler == null) {
                return;
            }
            audioPlayer.resume();
            // Message 0 starts the ticker loop again.
            progressHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void stopAudioForNative() {
            if (audioPlayer == null || progressHandler == null) {
                return;
            }
            // Stops playback and the ticker.
            audioPlayer.stop();
            progressHandler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(localAudioPath)) {
                new File(localAudioPath);
            }
        }

        @JavascriptInterface
        public void stopAudioForOnline() {
            // Stops whatever the shared player is playing, without touching the native-playback
            // ticker.
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }

        @JavascriptInterface
        public void playAudioForOnlineWithUrl(String url, final String finishCallback, final String stopCallback) {
            // Installs a listener on the player from AudioPlayer.getInstance(), which the
            // native-playback methods also use, and plays the URL. Finish and stop call the named
            // page functions on the UI thread.
            audioPlayer = AudioPlayer.getInstance();
            audioPlayer.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {
                @Override
                public void finish() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:if(typeof(" + finishCallback + ")=='function'){" + finishCallback + "();}");
                        }
                    });
                }

                @Override
                public void stop() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:if(typeof(" + stopCallback + ")=='function'){" + stopCallback + "();}");
                        }
                    });
                }

                @Override
                public void pause() {
                }

                @Override
                public void start() {
                }
            });
            audioPlayer.play(url, null, 0);
        }

        @JavascriptInterface
        public void playAudioWithParameter(String json) {
            try {
                post(() -> {
                    AudioWebEntity audioEntity = JsonHp.getGson().fromJson(json, AudioWebEntity.class);
                    // 1 plays a URL, 2 pauses, 3 stops, 4 resumes and 5 seeks to time. Other
                    // values are ignored. Parsing happens inside the posted task on the UI thread.
                    switch (audioEntity.actionType) {
                        case 1:
                            playAudioForNativeWithUrl(audioEntity.url, audioEntity.playTimeCallback, audioEntity.playStopCallback,
                                    audioEntity.playFinishedCallback);
                            break;
                        case 2:
                            pauseAudioForNative();
                            break;
                        case 3:
                            stopAudioForNative();
                            break;
                        case 4:
                            playAudioForNative();
                            break;
                        case 5:
                            seekAudioForNativeWithTime(audioEntity.time);
                            break;
                        default:
                            break;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void playQsAnswerAudio(final int result) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    // A new pool is made per call and plays once loading completes. Correct
                    // answers (result 1) use the right sound; anything else uses the wrong sound.
                    final SoundPool pool = new SoundPool(10, 1, 5);
                    final int soundId;
                    if (result == 1) {
                        soundId = pool.load(activity, R.raw.right_sound, 1);
                    } else {
                        soundId = pool.load(activity, R.raw.wrong_sound, 1);
                    }
                    pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // SoundPool.play arguments: left volume 0.5, right 0.7, priority 3, no
                            // loop, normal rate.
                            pool.play(soundId, 0.5F, 0.7F, 3, 0, 1.0F);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void playAudioForNativeWithUrl(String audioUrl, String timeChanged, String playStop, String finished) {
            this.audioUrl = audioUrl;
            timeCallbackName = timeChanged;
            stopCallbackName = playStop;
            finishCallbackName = finished;
            // new Handler() binds to the calling thread's looper; through playAudioWithParameter
            // that is the UI thread.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        updateAudioProgress();
                        // Each tick reports the position, adds 0.01 and reschedules in 10 ms, so
                        // 100 ticks advance the reported position by 1.0 second. Any message other
                        // than 0 ends the loop.
                        playProgress += 0.01;
                        sendEmptyMessageDelayed(0, 10);
                    } else {
                        removeCallbacksAndMessages(null);
                    }
                }
            };

            setupAudioListener();
            // HTTP or HTTPS audio is downloaded first; anything else is played as a local path.
            if (this.audioUrl.contains("http://") || this.audioUrl.contains("https://")) {
                downloadAudio();
            } else {
                audioPlayer.play(this.audioUrl, null, 0);
            }
        }

        private void setupAudioListener() {
            // Resets the position, then wires the player: start runs the ticker; pause, stop and
            // finish end it. Stop and finish also call the page callbacks.
            playProgress = 0F;
            audioPlayer = AudioPlayer.getInstance();
            audioPlayer.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {
                @Override
                public void start() {
                    progressHandler.sendEmptyMessage(0);
                }

                @Override
                public void pause() {
                    progressHandler.removeCallbacksAndMessages(null);
                }

                @Override
                public void stop() {
                    progressHandler.removeCallbacksAndMessages(null);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:if(typeof(" + stopCallbackName + ")=='function'){" + stopCallbackName + "();}");
                        }
                    });
                }

                @Override
                public void finish() {
                    progressHandler.removeCallbacksAndMessages(null);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:if(typeof(" + finishCallbackName + ")=='function'){" + finishCallbackName + "();}");
                        }
                    });
                }
            });
        }

        /**
         * Downloads the single audio file as type 2. On success it plays from the path
         * DownloadManager2 builds for type 2 and the same URL, so the two type values must match.
         * A failed download stays silent.
         */
        private void downloadAudio() {
            ResourceFileEn resource = new ResourceFileEn();
            resource.id = 0;
            resource.url = audioUrl;
            resource.type = 2;
            List<ResourceFileEn> resources = new ArrayList<>();
            resources.add(resource);
            resourceDownloader = new ResourceDownloader(0, getContext(), resources, new ResourceDownloader.DownloadListener() {
                @Override
                public void onDownLoadStart() {
                }

                @Override
                public void onDownLoadSuccess() {
                    localAudioPath = DownloadManager2.buildFilePath(2, 0L, audioUrl);
                    audioPlayer.play(localAudioPath, null, 0);
                }

                @Override
                public void onDownLoadProgressChanged(int progress) {

                }

                @Override
                public void onDownLoadCancel() {

                }

                @Override
                public void onDownLoadFail() {

                }
            });
            resourceDownloader.start();
        }

        private void updateAudioProgress() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Duration in milliseconds becomes seconds, so 65000 gives 65.0. The page
                    // receives (position, total).
                    float totalTime = audioPlayer.getDuration() / 1000F;
                    loadUrl("javascript:if(typeof(" + timeCallbackName + ")=='function'){" + timeCallbackName + "(" + playProgress + ", " + totalTime + ");}");
                }
            });
        }

        @JavascriptInterface
        public void saveImageToGallery(String base64Data, String fileName) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 将Base64转换为Bitmap
                        Bitmap bitmap = CommonUtils.base64ToBitmap(base64Data);
                        // Saved as web_img_<fileName>.jpg with this view as the callback argument.
                        // Any exception reports "0" to saveImageComplete.
                        ImageSaveUtil.saveToGallery(activity, bitmap, "web_img_" + fileName + ".jpg", ProgressWebView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifySaveImageComplete("0");
                    }
                }
            });
        }

        @JavascriptInterface
        public void saveImageToLocal(String url) {
            LogUtil2.e("图片地址");
            post(new Runnable() {
                @Override
                public void run() {
                    // Uses the current time in milliseconds as the name and .png as the extension.
                    downloadAndSaveImage(url, String.valueOf(System.currentTimeMillis()), ".png");
                }
            });
        }

        @JavascriptInterface
        public void playStudyVideo(String video) {
            try {
                TypeToken<BookVideoEntity> type = new TypeToken<BookVideoEntity>() {
                };
                // Parsed on the bridge thread; playback starts on the UI thread.
                BookVideoEntity bookVideo = (BookVideoEntity) JsonHp.getGson().fromJson(video, type.getType());
                AppLog.log(video);
                post(() -> {
                    int videoType = bookVideo.type;
                    // 1 plays the entity, 2 starts study-video playback, 3 plays video_url and 4
                    // builds a ReqVideoPlay from video_info. Types 2 and 4 need video_info and
                    // toast if it is missing; other types do nothing.
                    switch (videoType) {
                        case 1:
                            CommonVideoPlayActivity.start(activity, bookVideo, true);
                            break;
                        case 2:
                            if (null == bookVideo.video_info) {
                                Toast.makeText(activity.getApplicationContext(), "视频数据异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            AssignmentExplainVideoActivity.studyVideoStart(activity, bookVideo);
                            break;
                        case 3:
                            CommonVideoPlayActivity.start(activity, bookVideo.video_url, null, "", true);
                            break;
                        case 4:
                            BookVideoEntity.VideoInfo videoInfo = bookVideo.video_info;
                            if (null == videoInfo) {
                                Toast.makeText(activity.getApplicationContext(), "视频数据异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
                            reqVideoPlay.task_video_id = videoInfo.task_video_id;
                            reqVideoPlay.template = videoInfo.template;
                            reqVideoPlay.reqCollection = bookVideo.collection;
                            AssignmentExplainVideoActivity.start(activity, reqVideoPlay, 7);
                            break;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void refreshMathExamScore() {
            try {
                // Posts MathExamRefreshEvent on the event bus.
                EventBus.getDefault().post(new MathExamRefreshEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void noteWordsPractice(String skipWordJson) {
            if (!TextUtils.isEmpty(skipWordJson)) {
                try {
                    final SkipWordSelectEntity skipWordSelectEntity = new Gson().fromJson(skipWordJson, SkipWordSelectEntity.class);
                    if (null != skipWordSelectEntity) {//处理本地化发布的数据结构与服务端返回的数据结构中的,key的差异问题
                        // Copies the snake_case ids into the camelCase fields the dictation screen
                        // reads. A subject of 0 becomes 2.
                        skipWordSelectEntity.subjectId = skipWordSelectEntity.subject_id;
                        skipWordSelectEntity.bookId = skipWordSelectEntity.book_id;
                        if (skipWordSelectEntity.subjectId == 0) {
                            skipWordSelectEntity.subjectId = 2;
                        }
                    }
                    // Posted even when parsing gave null.
                    post(() -> UnitWordsDictationSelectActivity.start(activity, skipWordSelectEntity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void updateUserInfo() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Reloads the user info on the UI thread.
                    UserInfoSync.loadUserInfo();
                }
            });
        }
    }

    public void notifySnapShotComplete(String imgPath) {
        // The path is inserted between single quotes, as received.
        loadUrl("javascript:if(typeof(snapShotComplete)=='function'){snapShotComplete('" + imgPath + "');}");
    }

    public void notifySnapShotPartComplete() {
        loadUrl("javascript:if(typeof(snapShotPartComplete)=='function'){snapShotPartComplete();}");
    }

    /**
     * Second bridge, exposed as zhlWebViewAudioPlayer. Play, stop and pause act on the player from
     * AudioPlayer.getInstance() on the UI thread and keep audioPlaying in step for
     * stopAudioIfPlaying.
     */
    class AudioPlayerJsObject {

        /**
         * When a clip ends, the current URL is cleared and the page's audioPlay.ended() is called.
         */
        private final ZHLMediaPlayer.FinishCallback finishListener = new ZHLMediaPlayer.FinishCallback() {
            @Override
            public void finishCallback() {
                if (ProgressWebView.this != null) {
                    currentAudioUrl = "";
                    loadUrl("javascript:audioPlay.ended()");
                }
            }
        };
        private String currentAudioUrl = "";

        @JavascriptInterface
        public void play(String url) {
            if (CommonUtils.isEmpty(url)) {
                return;
            }

            post(new Runnable() {
                @Override
                public void run() {
                    // The same URL while paused resumes. Any other case stops the player and
                    // starts the new URL with the finish listener.
                    boolean isSameUrl = url.equals(currentAudioUrl);
                    boolean isPause = AudioPlayer.getInstance().getMediaState() == ZHLMediaPlayer.MediaState.MEDIA_PAUSED;
                    audioPlaying = true;
                    if (isSameUrl && isPause) {
                        AudioPlayer.getInstance().resume();
                    } else {
                        currentAudioUrl = url;
                        AudioPlayer.getInstance().stop();
                        AudioPlayer.getInstance().play(url, finishListener, 0);
                    }
                }
            });

        }

        @JavascriptInterface
        public void stop() {
            post(new Runnable() {
                @Override
                public void run() {
                    // Stopping and pausing both clear audioPlaying.
                    audioPlaying = false;
                    AudioPlayer.getInstance().stop();
                }
            });

        }

        @JavascriptInterface
        public void pause() {
            post(new Runnable() {
                @Override
                public void run() {
                    audioPlaying = false;
                    AudioPlayer.getInstance().pause();
                }
            });

        }

    }

    /**
     * Receives the photo and crop requests from the bridge; may be null.
     */
    public TakePhotoListener takePhotoListener;
    /**
     * JSON picker settings read by the outer callSelectPicAndVideo; must be set before it is
     * called.
     */
    public String selectPicJson;
    private PayInfoEntity payInfo;

    /**
     * Parses selectPicJson with the same keys and defaults as the bridge version and passes
     * mediaSource as the type. A missing key is printed and the listener is not called.
     */
    public void callSelectPicAndVideo() {
        try {
            JSONObject jsonObject = new JSONObject(selectPicJson);
            int maxNum = jsonObject.getInt("maxNum");// 选择图片总数量
            int photoMaxNum = jsonObject.getInt("photoMaxNum");// 图片最大
            int photoMaxSize = jsonObject.has("photoMaxSize")
                    ? jsonObject.getInt("photoMaxSize") : 0;// 图片最大大小
            int videoMaxNum = jsonObject.getInt("videoMaxNum");// 视频最大数
            int maxTime = jsonObject.getInt("videoMaximumDuration");// 视频最大时长
            boolean videoEditable = jsonObject.getBoolean("videoCanEdit");// 视频是否可编辑
            boolean photoEditable = jsonObject.getBoolean("photoCanEdit");// 图片是否可编辑
            boolean multiSelection = jsonObject
                    .getBoolean("selectTogether");// 是否同时可选择图片和视频
            boolean openCamera = jsonObject.getBoolean("openCamera");// 是否开启相机功能
            // 选择图片、视频接口
            if (selectPicAndVideoListener != null) {
                selectPicAndVideoListener.onSelectPicAndVideo(maxNum, photoMaxNum,
                        photoMaxSize, videoMaxNum, maxTime, videoEditable,
                        photoEditable, multiSelection, openCamera, mediaSource);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SelectPicAndVideoListener selectPicAndVideoListener;

    public void setOnWebSelectPicAndVideoListener(SelectPicAndVideoListener selectPicAndVideoListener) {
        this.selectPicAndVideoListener = selectPicAndVideoListener;
    }

    /**
     * Receives the picker limits parsed by either callSelectPicAndVideo.
     */
    public interface SelectPicAndVideoListener {
        /**
         * @param maxNum         选择图片总数量
         * @param photoMaxNum    图片最大数
         * @param photoMaxSize   图片最大大小
         * @param videoMaxNum    视频最大数
         * @param maxTime        视频最大时长
         * @param videoEditable  视频是否可编辑
         * @param photoEditable  图片是否可编辑
         * @param multiSelection 是否同时可选择图片和视频
         * @param openCamera     是否开启相机功能
         */
        void onSelectPicAndVideo(int maxNum, int photoMaxNum, int photoMaxSize,
                                 int videoMaxNum, int maxTime, boolean videoEditable,
                                 boolean photoEditable, boolean multiSelection,
                                 boolean openCamera, String type);

    }

    public int videoWidth;
    public int videoHeight;
    /**
     * Holds the last data passed to openWysBook.
     */
    public JSONObject wysBookJson;

    /**
     * Receives snapshot, image-save and print-status calls from the bridge.
     */
    private PrintListener printListener;

    public void setPrintInteractionListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    /**
     * Calls printComplete; used after a print ends or when the printer check fails.
     */
    public void notifyPrintComplete() {
        loadUrl("javascript:if(typeof(printComplete)=='function'){printComplete();}");

    }

    /**
     * Passes the result string in single quotes; the gallery save failure path sends "0".
     */
    public void notifySaveImageComplete(String result) {
        loadUrl("javascript:if(typeof(saveImageComplete)=='function'){saveImageComplete('" + result + "');}");

    }

    /**
     * Last URL given to loadUrlWithHeaders, before processUrl; read by readyForSnapShot.
     */
    private String currentUrl;
    /**
     * Set by AudioPlayerJsObject.play and cleared by its stop and pause.
     */
    private boolean audioPlaying;

    /**
     * Stops the player only when the audio bridge last started playback.
     */
    public void stopAudioIfPlaying() {
        if (audioPlaying) {
            AudioPlayer.getInstance().stop();
        }
    }

    /**
     * Implemented by the host to run snapshots and printing for the page.
     */
    public interface PrintListener {
        /**
         * 通知web截图开始。
         */
        void onSnapshotStart();

        /**
         * 打印状态.
         *
         * @param status 打印状态
         */
        void onPrintStatus(int status);

        /**
         * @param isCrop 是否开启截取打印功能
         */
        void onSnapShotReady(String isCrop, int height, boolean useFreud, String imgUrl, boolean compressBorder);

        /**
         * 截图编辑保存完成
         *
         * @param imagePath 保存的图片路径
         * @param type      web透传的编辑标识
         */
        void onImageSaved(String imagePath, String type);

        void onPrintCancel();
    }

    /**
     * Receives openEpub requests; nothing opens without it.
     */
    public OpenEpubListener openEpubListener;

    public void setOpenEpubListener(OpenEpubListener openEpubListener) {
        this.openEpubListener = openEpubListener;
    }

    public interface OpenEpubListener {
        void onOpenEpub(String downloadUrl, String title);
    }

    /**
     * The two flags let openNewWebView tell that a recharge started here has finished: recharge
     * sets rechargePending, and CHARGE_SUCCESS sets rechargeSucceeded.
     */
    private boolean rechargeSucceeded = false;
    private boolean rechargePending = false;

    @Override
    protected void onDetachedFromWindow() {
        // Stops and releases both oral recorders before detaching, so a reattached view builds new
        // ones on the next request.
        if (oralRecorder != null) {
            oralRecorder.stopRecord();
            oralRecorder.release();
            oralRecorder = null;
        }
        if (recordAudioRecorder != null) {
            recordAudioRecorder.stopRecord();
            recordAudioRecorder.release();
            recordAudioRecorder = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Hosts must forward onActivityResult here so payment results reach the RechargeUtil created
     * by recharge. Nothing happens before the first recharge.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (jsObject != null && jsObject.rechargeUtil != null) {
            jsObject.rechargeUtil.handlePayActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delivered on the main thread. A successful recharge sets the flag checked by openNewWebView
     * and calls rechargeMoneySuccess; other types are ignored.
     */
    public void onEventMainThread(RechargeEvent event) {
        switch (event.type) {
            case CHARGE_SUCCESS:
                rechargeSucceeded = true;
                loadUrl("javascript:if(typeof(rechargeMoneySuccess)=='function'){rechargeMoneySuccess();}");
                break;
            default:
                break;
        }
    }

    public ProgressBar getProgressbar() {
        return progressBar;
    }

    public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * Upload types 2, 3 and 4 come from chooseCropImage, uploadErrorNoteInfo and
     * takePhotosAndSearch respectively.
     */
    public interface TakePhotoListener {
        void onUploadType(int type);

        void onChooseCrop(boolean chooseCrop);

        void onRequestErrorNoteInfo();

        void onUpdateCrop();
    }

    private VideoRecordListener videoRecordListener;

    public void setVideoRecordListener(VideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    /**
     * The maxTime argument of the first two methods receives the longVideo value from the page.
     */
    public interface VideoRecordListener {
        void onVideoRecord(int maxTime, String type);

        void onVideoAlbum(int maxTime, String type);

        void onVideoUpload(WebUploadEntity webUploadEntity);
    }

    private ProgressWebViewListener progressWebViewListener;

    public void setProgressWebViewListener(ProgressWebViewListener progressWebViewListener) {
        this.progressWebViewListener = progressWebViewListener;
    }

    /**
     * Host hooks for title text, title bar, status bar, right title buttons, app tasks and page
     * finish; each call is skipped when none is set.
     */
    public interface ProgressWebViewListener {

        void onTitleBarStatusChanged(WebView webView, boolean hide);

        void onLightStatusBarChanged(boolean light);

        void onShowAppTask();

        void onRightTitleAdded(WebView webView, String url, String callBack);

        void onTitleChanged(WebView webView, String title);

        void onPageFinished2(WebView webView, String url);
    }

    /**
     * No-op adapter. Subclasses override what they need; closeDialog is only reached through this
     * class, via instanceof in JsObject.closeDialog.
     */
    public static class DefaultProgressWebViewListener implements ProgressWebViewListener {

        @Override
        public void onTitleBarStatusChanged(WebView webView, boolean hide) {

        }

        @Override
        public void onLightStatusBarChanged(boolean light) {

        }

        @Override
        public void onShowAppTask() {

        }

        @Override
        public void onRightTitleAdded(WebView webView, String url, String callBack) {

        }

        @Override
        public void onTitleChanged(WebView webView, String title) {

        }

        @Override
        public void onPageFinished2(WebView webView, String url) {

        }

        public void closeDialog() {

        }

    }

    /**
     * 分享成功后通知web
     */
    private class ShareSuccessCallback extends ShareCallback {
        /**
         * Passes eventId and the callback name to ShareCallback, then calls the page's
         * shareSuccess once a share completes.
         */
        public ShareSuccessCallback(String eventId, String callbackName) {
            super(eventId, callbackName);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            super.onResult(share_media);
            loadUrl("javascript:if(typeof(shareSuccess)=='function'){shareSuccess();}");
        }
    }

    private String pendingCallbackUrl;
    /**
     * Recorder for oralRec, built on first use with a REC_EN_SENT engine.
     */
    private OralRecorder recordAudioRecorder;
    /**
     * Recorder for oralEvaluation, built on first use with a SCORE_EN_PRED engine.
     */
    private OralRecorder oralRecorder;
    private PageStartListener pageStartListener;

    public void setPageStartListener(PageStartListener pageStartListener) {
        this.pageStartListener = pageStartListener;
    }

    /**
     * Called from onPageStarted with the view and URL.
     */
    public interface PageStartListener {
        void onPageStarted2(WebView webView, String url);
    }

}
