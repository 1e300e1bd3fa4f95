package zhl.common.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The base of the app's fragments: sends requests and hands the answers back while the fragment is
 * still added, shows a loading dialog and toasts.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    private Dialog loadingDialog;

    /** Sends the request; the answer goes to callback (may be null) while this fragment is added. */
    public void sendRequest(Request2 request, final RequestCallback callback) {
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (callback != null && isAdded()) {
                    callback.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                if (callback != null && isAdded()) {
                    callback.onFailure(request, msg);
                }
            }

            @Override
            public void onRequestStart() {
                if (callback != null) {
                    callback.onRequestStart();
                }
            }

            @Override
            public void onRequestEnd() {
                if (callback != null && isAdded()) {
                    callback.onRequestEnd();
                }
            }
        });
    }

    public void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The loading dialog: the layout set with BaseActivity.setLoadingLayout. */
    protected Dialog createLoadingDialog() {
        return BaseActivity.createLoadingDialog(requireActivity());
    }

    public void toast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hook: (re)send the fragment's data requests. */
    public void startQuery() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        loadingDialog = null;
        super.onDestroyView();
    }

    /** The server menu (MenuInfo.SecondMenuListBean.id) whose page this is. */
    protected int menuId;

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** Sends the request tagged with this fragment's hashCode (see RequestSender.cancel). */
    public void execute(Request2 request, RequestCallback callback) {
        sendRequest(request.setTag(hashCode()), callback);
    }

    public void showToast(String text) {
        toast(text);
    }

    /** Hook: fill the views. */
    public void initViews() {
    }

    /** Hook: set the views' listeners. */
    public void initEvents() {
    }

    /** Tells onUserVisible / onUserInvisible when a shown fragment (e.g. a pager's page) is made visible or hidden. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                onUserVisible();
            } else {
                onUserInvisible();
            }
        }
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }
}
