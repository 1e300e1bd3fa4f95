package com.pelbelor.xxxx.aphone.common.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * The parts that the bottom dialogs' layouts share.
 */
public class DialogLayoutHelper {

    /** The empty area above a bottom dialog's card: a tap there closes the dialog. */
    public static void setupTop(View top, final DialogFragment dialog) {
        top.setOnClickListener(v -> dialog.dismiss());
    }
}
