package com.pelbelor.xxxx.aphone.summer.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.util.constant.Constants;

/**
 * Picks a grade (一年级..六年级, the current one checked); a tap hands the grade and the volume
 * given on to the listener and closes.
 */
public class SummerChooseGradeDialog extends DialogFragment {
    private static final int GRADE_COUNT = 6;

    public interface GradeSelectListener {
        void onGradeSelected(int grade, int volume);
    }

    private GradeSelectListener listener;

    /**
     * @param chooseVolume whether a volume is chosen too (not written: its caller asks none)
     * @param chooseGrade  whether the grade is chosen (the one choice written)
     */
    public static SummerChooseGradeDialog newInstance(int subjectId, int grade, int volume, boolean chooseVolume,
                                                      boolean chooseGrade, boolean cancelable) {
        SummerChooseGradeDialog dialog = new SummerChooseGradeDialog();
        Bundle args = new Bundle();
        args.putInt("grade", grade);
        args.putInt("volume", volume);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setOnGradeSelectListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final int volume = requireArguments().getInt("volume");
        String[] names = new String[GRADE_COUNT];
        for (int i = 0; i < GRADE_COUNT; i++) {
            names[i] = Constants.getGradeName(i + 1);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择年级")
                .setSingleChoiceItems(names, requireArguments().getInt("grade") - 1, (dialog, which) -> {
                    dismiss();
                    if (listener != null) {
                        listener.onGradeSelected(which + 1, volume);
                    }
                })
                .create();
    }
}
