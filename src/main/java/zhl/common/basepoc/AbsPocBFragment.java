package zhl.common.basepoc;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;

import zhl.common.base.BaseFragment;

/**
 * The base of the fragments of the request ("poc") module: their loading dialog shows the layout
 * set once with setLoadingLayout.
 */
public abstract class AbsPocBFragment extends BaseFragment {

    private static int loadingLayout;

    public static void setLoadingLayout(int layoutId) {
        loadingLayout = layoutId;
    }

    @Override
    protected Dialog createLoadingDialog() {
        if (loadingLayout == 0) {
            return super.createLoadingDialog();
        }
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(requireActivity()).inflate(loadingLayout, null));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
