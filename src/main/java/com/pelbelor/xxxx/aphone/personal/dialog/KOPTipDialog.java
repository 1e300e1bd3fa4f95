/*
 * A dialog that back and outside touches cannot close, with two buttons that each dismiss it
 * first. Review asks a GuideActivity host to show the agreement dialog again; exit finishes the
 * host activity.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;

import zhl.common.base.TransparentDialogFragment;

/**
 * 用户不同意协议时的提示：不同意无法使用。“再看看”重新打开协议弹框，“退出应用”关闭页面。
 */
public class KOPTipDialog extends TransparentDialogFragment {

    public static KOPTipDialog newInstance() {
        return new KOPTipDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_kop_tip, container, false);
        view.findViewById(R.id.tv_tip_review).setOnClickListener(v -> {
            // The host is taken before dismiss and used after it.
            FragmentActivity activity = getActivity();
            dismiss();
            // Only a GuideActivity host reopens the agreement; in any other host this tap just
            // closes the dialog.
            if (activity instanceof GuideActivity) {
                ((GuideActivity) activity).showKOPAgreementDialog();
            }
        });
        view.findViewById(R.id.tv_tip_exit).setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            dismiss();
            // When the dialog is detached there is no activity, and only the dialog closes.
            if (activity != null) {
                activity.finish();
            }
        });
        return view;
    }
}
