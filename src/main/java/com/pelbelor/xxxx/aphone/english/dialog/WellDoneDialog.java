/*
 * Shows a fixed layout as a fragment dialog with no click handlers bound here; callers create it
 * with newInstance and show it under the tag WellDoneDialog.
 */
package com.pelbelor.xxxx.aphone.english.dialog;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

/** The congratulation shown when the unit's last group is studied. */
public class WellDoneDialog extends BaseFragmentDialog {

    public static WellDoneDialog newInstance() {
        return new WellDoneDialog();
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "WellDoneDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_well_done;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
    }
}
