/*
 * FrameLayout that builds its own centred spinner and message in code. Every show method goes
 * through show, which sets the spinner, the text, the top image and the error flag, then makes the
 * view visible. hide clears the flag and sets the view to GONE. The view's click listener calls
 * retry only while the flag is set, so taps in the loading or empty states do nothing.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collection;

/**
 * The state of a page's request, laid over its content: loading (a spinner and a message), an
 * error (the message; a tap asks the RetryListener to load again), empty (a message and an
 * image), or hidden once there is data to show.
 */
public class RequestLoadingView extends FrameLayout {

    public interface RetryListener {
        void retry();
    }

    private final ProgressBar progressBar;
    private final TextView messageText;
    private RetryListener retryListener;
    /**
     * This flag is true only after showError or showMessage, until the next show or hide, and it
     * decides whether a tap retries.
     */
    private boolean error;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(0xFF666666);
        box.addView(progressBar);
        box.addView(messageText);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Because the view is clickable, while it is visible it takes the taps that would reach
        // the content under it.
        setClickable(true);
        setOnClickListener(v -> {
            if (error && retryListener != null) {
                retryListener.retry();
            }
        });
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showLoading(String message) {
        show(true, message, 0, false);
    }

    public void showError() {
        showError("加载失败，点击重试");
    }

    public void showError(String message) {
        show(false, message, 0, true);
    }

    /**
     * The data argument is not read, and the empty state is shown regardless of it.
     */
    public void showEmpty(Collection<?> data, String message, int imageRes) {
        show(false, message, imageRes, false);
    }

    /** Hides the view when there is data, else tells that there is none. */
    public void showData(Collection<?> data, String emptyMessage) {
        showEmptyIfEmpty(data, emptyMessage);
    }

    public void showEmptyIfEmpty(Collection<?> data, String emptyMessage) {
        // A null list and an empty one are treated alike, and a list with at least one item hides
        // the view.
        if (data == null || data.isEmpty()) {
            show(false, emptyMessage, 0, false);
        } else {
            hide();
        }
    }

    public void showEmptyIfNull(Object data, String emptyMessage) {
        if (data == null) {
            show(false, emptyMessage, 0, false);
        } else {
            hide();
        }
    }

    public void hideLoading() {
        hide();
    }

    public void hide() {
        error = false;
        setVisibility(View.GONE);
    }

    private void show(boolean loading, String message, int imageRes, boolean isError) {
        error = isError;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageText.setText(message);
        // imageRes 0 clears any image above the text, so a state without an image does not keep
        // the previous state's image.
        messageText.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        showLoading("");
    }

    public void showMessage(String message) {
        // The error flag is set here, so a tap on this message retries just as it does after
        // showError.
        show(false, message, 0, true);
    }

    public void showContent() {
        hide();
    }
}
