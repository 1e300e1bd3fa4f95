/*
 * Takes the picture address through the fragment arguments, so it must be created with
 * newInstance; bindView loads the picture with Glide and closes the dialog on a tap.
 */
package com.pelbelor.xxxx.aphone.summer.dialog;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

/** A picture by address, large; a tap closes it. */
public class BigPicDialog extends BaseFragmentDialog {

    public static BigPicDialog newInstance(String url) {
        BigPicDialog dialog = new BigPicDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_big_pic;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        ImageView picture = (ImageView) holder.getView(R.id.iv_big_pic);
        // Tied to the picture view; the head placeholder shows until the picture loads.
        Glide.with(picture).load(getArguments().getString("url")).placeholder(R.drawable.icon_user_head).into(picture);
        picture.setOnClickListener(v -> dismiss());
    }
}
