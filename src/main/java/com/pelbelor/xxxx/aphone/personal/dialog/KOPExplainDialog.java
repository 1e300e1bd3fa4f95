/*
 * Shows the explanation layout and passes a tap on its confirm button to the listener. The dialog
 * cannot be cancelled by back or an outside touch and never dismisses itself, so closing it is
 * left to the listener.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.TransparentDialogFragment;

/**
 * 同意协议后的使用说明弹框：说明应用会用到的权限及用途，点“我知道了”交给 listener。
 */
public class KOPExplainDialog extends TransparentDialogFragment {

    public interface ExplainListener {
        void onConfirm();
    }

    /**
     * Not kept when the fragment is recreated; while it is null, the confirm tap does nothing.
     */
    private ExplainListener listener;

    public static KOPExplainDialog newInstance() {
        return new KOPExplainDialog();
    }

    public void setListener(ExplainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_kop_explain, container, false);
        view.findViewById(R.id.tv_explain_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return view;
    }
}
