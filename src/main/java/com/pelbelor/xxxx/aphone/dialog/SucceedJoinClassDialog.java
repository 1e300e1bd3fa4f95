/*
 * A dialog fragment with no arguments or state of its own; onCreateView inflates its fixed layout
 * each time the view is created and connects the confirm view to dismiss().
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseDialogFragment;

/** Tells the user that the class was joined; the button closes it. */
public class SucceedJoinClassDialog extends BaseDialogFragment {

    public static SucceedJoinClassDialog newInstance() {
        return new SucceedJoinClassDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.dialog_succeed_join_class, container, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
        return view;
    }
}
