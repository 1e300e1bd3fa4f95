package zhl.common.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.CachePolicy;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The base of the app's screens: sends requests and hands their answers back while the screen is
 * alive, shows the loading dialog (the layout set once with setLoadingLayout) and toasts.
 * Subclasses fill initComponentEvent/initComponentValue and call them when their views are ready,
 * and get every click of views that have this activity as listener in onClick.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static int loadingLayout;

    /** This screen, as a Context. */
    protected Context context;
    protected Context mContext;
    protected Context appContext;
    /** A handler on the main thread. */
    protected Handler mainHandler;

    /** Set before super.onCreate: a swipe to the right from the left edge closes the screen. */
    protected boolean swipeBackEnabled;
    /** Set before super.onCreate: the content is drawn under a transparent status bar. */
    protected boolean transparentStatusBar;
    /** Set false before super.onCreate when the screen styles the status bar itself. */
    protected boolean needSetStatusBar = true;
    /** A light status bar with dark icons (else a dark bar with light icons). */
    protected boolean lightStatusBar = true;

    /** Set by web pages: whether a PK invitation may be pushed over this screen. */
    public boolean openPkPush;

    private Dialog loadingDialog;
    private GestureDetector swipeBackDetector;

    /** The layout shown in every loading dialog; it may hold a TextView for the message. */
    public static void setLoadingLayout(int layoutId) {
        loadingLayout = layoutId;
    }

    public static Toast getToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        mContext = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        super.onCreate(savedInstanceState);
        if (needSetStatusBar) {
            applyStatusBarStyle();
        }
        if (swipeBackEnabled) {
            final float edge = 24 * getResources().getDisplayMetrics().density;
            final float distance = 100 * getResources().getDisplayMetrics().density;
            swipeBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 != null && e1.getX() <= edge && e2.getX() - e1.getX() > distance
                            && Math.abs(velocityX) > Math.abs(velocityY)) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackDetector != null && swipeBackDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Colours the status bar as transparentStatusBar and lightStatusBar say. */
    protected void applyStatusBarStyle() {
        Window window = getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparentStatusBar) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            window.setStatusBarColor(lightStatusBar ? Color.WHITE : Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Hook: set the listeners of the views. */
    public void initComponentEvent() {
    }

    /** Hook: fill the views with their values. */
    public void initComponentValue() {
    }

    @Override
    public void onClick(View v) {
    }

    /** The root that the screen's content view is added to. */
    public ViewGroup getmContentView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * Sends the request; the answer goes to callback (may be null) on the main thread, unless this
     * screen has been destroyed in between.
     */
    public void execute(Request2 request, RequestCallback callback) {
        RequestSender.send(request, new ScreenCallback(callback));
    }

    /** Sends the request under a cache policy (see RequestSender.sendWithCache). */
    public void execute(Request2 request, RequestCallback callback, CachePolicy policy) {
        RequestSender.sendWithCache(request, new ScreenCallback(callback), policy);
    }

    /**
     * Shows the loading dialog and sends the request. Backing out of the dialog stops the request:
     * its answer is then dropped. The callback hides the dialog itself.
     */
    public void executeLoadingCanStop(Request2 request, RequestCallback callback) {
        final ScreenCallback screenCallback = new ScreenCallback(callback);
        screenCallback.loading = true;
        showLoadingDialog(null, true);
        if (loadingDialog != null) {
            loadingDialog.setOnCancelListener(dialog -> screenCallback.stopped = true);
        }
        RequestSender.send(request, screenCallback);
    }

    public void showLoadingDialog() {
        showLoadingDialog(null, false);
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, false);
    }

    private void showLoadingDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(this);
        }
        setLoadingMessage(loadingDialog.getWindow().getDecorView(), message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(null);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    /** A dialog without title showing the loading layout (a spinner when none is set). */
    static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflateLoadingView(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    static View inflateLoadingView(Context context) {
        if (loadingLayout != 0) {
            return LayoutInflater.from(context).inflate(loadingLayout, null);
        }
        return new android.widget.ProgressBar(context);
    }

    /** Puts message into the first TextView of the loading view (left as it is when null). */
    static void setLoadingMessage(View view, String message) {
        if (message == null) {
            return;
        }
        TextView text = findFirstText(view);
        if (text != null) {
            text.setText(message);
            text.setVisibility(View.VISIBLE);
        }
    }

    private static TextView findFirstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the answer on while the screen lives and the request was not stopped. */
    private class ScreenCallback implements RequestCallback {
        private final RequestCallback callback;
        boolean stopped;
        boolean loading;

        ScreenCallback(RequestCallback callback) {
            this.callback = callback;
        }

        /** A loading request without a callback (a page's calendar report): nothing else hides the dialog. */
        @Override
        public void onRequestEnd() {
            if (loading && callback == null) {
                hideLoadingDialog();
            }
        }

        private boolean deliverable() {
            return !stopped && callback != null && !isDestroyed();
        }

        @Override
        public void onSuccess(Request2 request, AbsResult result) {
            if (deliverable()) {
                callback.onSuccess(request, result);
            }
        }

        @Override
        public void onFailure(Request2 request, String msg) {
            if (deliverable()) {
                callback.onFailure(request, msg);
            }
        }
    }

    /** Dark status bar icons (for a light bar) or light ones. */
    public void setStatusBarDarkFont(boolean dark) {
        lightStatusBar = dark;
        applyStatusBarStyle();
    }

    /** Dark status bar icons (dark true, over a light page) or light ones. */
    public void setStatusBarDarkMode(boolean dark) {
        lightStatusBar = dark;
        applyStatusBarStyle();
    }
}
