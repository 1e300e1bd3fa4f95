package com.pelbelor.xxxx.aphone.common.dialog;

import android.view.View;

/**
 * The views of a dialog's layout, looked up by id for its bindView hook.
 */
public class DialogHolder {

    private final View root;

    public DialogHolder(View root) {
        this.root = root;
    }

    public View getView(int id) {
        return root.findViewById(id);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /** The dialog's whole layout. */
    public View getRootView() {
        return root;
    }
}
