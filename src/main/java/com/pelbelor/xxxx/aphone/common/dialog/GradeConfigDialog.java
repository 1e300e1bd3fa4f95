/*
 * newInstance stores the suggested grade as a Serializable argument. onCreateDialog reads it back
 * and builds a ConfirmDialog whose message names the grade through gradeText. The dialog cannot be
 * cancelled, so the user has to pick one of the two buttons. Both buttons dismiss it and then hand
 * the same entity to the listener with needChange 0 or 1. gradeText and gradeName are static, so
 * other code can use them without a dialog.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.GradeConfigEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/**
 * 新学期年级提示：服务端建议切换到的年级和册次。“切换”回调 needChange 1，“暂不切换”回调 needChange 0。
 */
public class GradeConfigDialog extends DialogFragment {
    private static final String KEY_GRADE_CONFIG = "KEY_GRADE_CONFIG";

    public interface OnGradeSelectListener {
        void onGradeSelect(GradeConfigEntity selectGrade, int needChange);
    }

    /**
     * Entry n-1 is the name of grade n, so ids 1 to 12 index this array.
     */
    private static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级", "高一", "高二", "高三"};

    private OnGradeSelectListener listener;

    public static GradeConfigDialog newInstance(GradeConfigEntity gradeConfig) {
        GradeConfigDialog dialog = new GradeConfigDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_GRADE_CONFIG, gradeConfig);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnGradeSelectListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    /** e.g. grade_id 3, volume 1 gives 三年级上册. */
    public static String gradeText(int gradeId, int volume) {
        // Only volume 2 gives the second-term suffix. Any other value, 0 included, gives the
        // first-term suffix.
        return gradeName(gradeId) + (volume == 2 ? "下册" : "上册");
    }

    public static String gradeName(int gradeId) {
        // Ids outside 1 to GRADE_NAMES.length fall back to the number followed by the grade
        // suffix. For example, 10 gives the array's tenth entry, while 13 or 0 give "13年级" or
        // "0年级".
        return gradeId >= 1 && gradeId <= GRADE_NAMES.length ? GRADE_NAMES[gradeId - 1] : gradeId + "年级";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if the dialog was built without newInstance. A null entity would
        // fail when its fields are read on the message line.
        final GradeConfigEntity gradeConfig = (GradeConfigEntity) requireArguments().getSerializable(KEY_GRADE_CONFIG);
        ConfirmDialog dialog = new ConfirmDialog(requireContext());
        // With cancelling off, back and outside taps do not dismiss, so the listener is always
        // called with a choice.
        setCancelable(false);
        dialog.setTitle(getString(R.string.grade_config_title));
        dialog.setMessage(getString(R.string.grade_config_message, gradeText(gradeConfig.grade_id, gradeConfig.volume)));
        dialog.setNegativeButton(getString(R.string.grade_config_keep), v -> {
            dismiss();
            if (listener != null) {
                listener.onGradeSelect(gradeConfig, 0);
            }
        });
        dialog.setPositiveButton(getString(R.string.grade_config_change), v -> {
            dismiss();
            if (listener != null) {
                listener.onGradeSelect(gradeConfig, 1);
            }
        });
        return dialog;
    }
}
