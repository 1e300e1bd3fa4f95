/*
 * Carries the medal in its arguments as a Serializable, so the dialog must be built with
 * newInstance and the medal outlives the fragment being recreated. onCreateView reads the medal
 * back, fills in the name and loads the picture with Glide.
 */
package com.pelbelor.xxxx.aphone.summer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.summer.entity.MedalEntity;

import zhl.common.base.TransparentDialogFragment;

/**
 * 获得新勋章弹框：勋章图片和名称，点“知道了”或关闭按钮关闭。
 */
public class GetNewMedalDialog extends TransparentDialogFragment {
    private static final String KEY_MEDAL = "KEY_MEDAL";

    public static GetNewMedalDialog newInstance(MedalEntity medal) {
        GetNewMedalDialog dialog = new GetNewMedalDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_MEDAL, medal);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_get_new_medal, container, false);
        // requireArguments throws when the dialog was not made by newInstance.
        MedalEntity medal = (MedalEntity) requireArguments().getSerializable(KEY_MEDAL);
        TextView name = view.findViewById(R.id.tv_medal_name);
        ImageView image = view.findViewById(R.id.iv_medal);
        name.setText(medal.medal_name);
        // Tied to the fragment's lifecycle, so the load stops when the dialog goes away.
        Glide.with(this).load(medal.medal_img).placeholder(R.drawable.medal_placeholder).into(image);
        view.findViewById(R.id.tv_medal_ok).setOnClickListener(v -> dismiss());
        // Both buttons do the same thing: dismiss.
        view.findViewById(R.id.iv_medal_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
