/*
 * Builds a loading dialog from a layout id and an optional message, both stored in the fragment's
 * arguments by newInstance, while the cancel listener sits in a field. onCreateDialog reads the
 * arguments back to build a dialog without a title and puts the message into the layout's first
 * TextView. Cancelling the dialog reaches the caller's listener through onCancel.
 */
package zhl.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A loading dialog as a fragment: the given layout with the message in its first TextView.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_MESSAGE = "message";

    private DialogInterface.OnCancelListener cancelListener;

    public static ProgressDialogFragment newInstance(int layoutId, String message,
                                                     DialogInterface.OnCancelListener cancelListener,
                                                     boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutId);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // Kept as a field, not in the Bundle; only onCancel reads it.
        fragment.cancelListener = cancelListener;
        // When false, the back key and outside touches do not cancel, so the listener never fires.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = requireArguments().getInt(ARG_LAYOUT);
        // A layout id of 0, which is also getInt's default, falls back to a bare spinner, as in
        // BaseActivity.inflateLoadingView.
        if (layoutId != 0) {
            dialog.setContentView(layoutId);
        } else {
            dialog.setContentView(new android.widget.ProgressBar(requireActivity()));
        }
        // A null message leaves the layout's own text unchanged, because setLoadingMessage returns
        // early.
        BaseActivity.setLoadingMessage(dialog.getWindow().getDecorView(), requireArguments().getString(ARG_MESSAGE));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only on a cancel, not on a plain dismiss.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
