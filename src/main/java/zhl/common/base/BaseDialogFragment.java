package zhl.common.base;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The base of the app's dialogs. Subclasses build the dialog in onCreateDialog and call their
 * initViews/setListeners hooks; clicks of views that have the dialog as listener come to onClick.
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /** Hook: find and fill the views. */
    public void initViews() {
    }

    /** Hook: set the listeners of the views. */
    public void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    /** Shows the dialog over activity, tagged with its class name. */
    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void showToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the request under the host screen's loading dialog (hideLoadingDialog hides it); the
     * answer goes to callback while this dialog is added.
     */
    public void sendRequest(Request2 request, final RequestCallback callback) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (isAdded()) {
                    callback.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                if (isAdded()) {
                    callback.onFailure(request, msg);
                }
            }
        });
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }
}
