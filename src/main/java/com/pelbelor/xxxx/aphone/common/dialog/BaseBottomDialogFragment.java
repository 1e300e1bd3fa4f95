package com.pelbelor.xxxx.aphone.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The base of the dialogs that fill the screen from the bottom: a transparent window over the
 * whole screen, the layout's card at its bottom.
 */
public abstract class BaseBottomDialogFragment extends BaseFragmentDialog {

    private boolean softInputVisible;
    private boolean showBottom = true;

    public abstract void bindView(DialogHolder holder, BaseBottomDialogFragment dialog);

    @Override
    public final void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        bindView(holder, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(showBottom ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (softInputVisible) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    public void showToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The host screen's loading dialog. */
    public void showLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    /** Called before onStart: the keyboard comes up with the dialog. */
    public void setSoftInputVisible(boolean visible) {
        softInputVisible = visible;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    /** Sends the request; the answer goes to the callback. */
    public void sendRequest(Request2 request, RequestCallback callback) {
        RequestSender.send(request, callback);
    }

    /** Sends the request under the host's loading dialog (the callback hides it). */
    public void fetchData(Request2 request, RequestCallback callback) {
        showLoadingDialog();
        sendRequest(request, callback);
    }

    /** Dims the screen behind the sheet, or not. */
    public void configureWindow(boolean dim) {
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            if (dim) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /** Read in onStart: the card sits at the bottom of the screen (true, the default) or in its middle. */
    public void setShowBottom(boolean bottom) {
        showBottom = bottom;
    }
}
