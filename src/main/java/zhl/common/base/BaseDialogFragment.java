package zhl.common.base;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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
}
