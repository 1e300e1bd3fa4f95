/*
 * Builds a centred confirm dialog. Its texts travel as a Serializable ComDialog in the fragment
 * arguments, while the click listener is a plain field set through setOnViewClickListener.
 * bindView fills the title, content and both button texts from those arguments. It routes both
 * buttons through one listener, which gets the clicked view and so can tell them apart by its id.
 */
package com.pelbelor.xxxx.aphone.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.entity.ComDialog;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

/** A centred dialog with a title, a text and two buttons (tv_left, tv_right), both handed to the listener. */
public class CommonCenterDialog extends BaseFragmentDialog {

    public interface OnViewClickListener {
        void onViewClick(View view, BaseFragmentDialog fragment);
    }

    private OnViewClickListener listener;

    public static CommonCenterDialog newInstance(ComDialog comDialog) {
        CommonCenterDialog dialog = new CommonCenterDialog();
        Bundle args = new Bundle();
        args.putSerializable("dialog", comDialog);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * A fixed tag, so every instance is added to the fragment manager under the same name.
     */
    public void show(FragmentManager manager) {
        show(manager, "CommonCenterDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_common_center;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        // The dialog must be made with newInstance, because without its arguments getArguments()
        // returns null here and binding fails.
        ComDialog texts = (ComDialog) getArguments().getSerializable("dialog");
        ((TextView) holder.getView(R.id.tv_title)).setText(texts.title);
        ((TextView) holder.getView(R.id.tv_content)).setText(texts.content);
        ((TextView) holder.getView(R.id.tv_left)).setText(texts.left);
        ((TextView) holder.getView(R.id.tv_right)).setText(texts.right);
        // The listener is read at click time, so it can be set after show. With none set, clicks
        // are ignored.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onViewClick(v, dialog);
            }
        };
        holder.setOnClickListener(R.id.tv_left, click);
        holder.setOnClickListener(R.id.tv_right, click);
    }
}
