package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

/**
 * The base of the dialogs built from a layout (intLayoutId): once it is inflated, bindView fills
 * it through a DialogHolder.
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    public abstract int intLayoutId();

    public abstract void bindView(DialogHolder holder, BaseFragmentDialog dialog);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(intLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(new DialogHolder(view), this);
    }

    /** How much the screen behind the shown dialog is dimmed (0 to 1). */
    public void setDimAmount(float amount) {
        getDialog().getWindow().setDimAmount(amount);
    }

    /** The dialog's width, in pixels (px true) or dp. */
    public void setWidth(int width, boolean px) {
        getDialog().getWindow().setLayout(px ? width : DensityUtil2.dip2px(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
