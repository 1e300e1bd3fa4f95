package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;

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
}
