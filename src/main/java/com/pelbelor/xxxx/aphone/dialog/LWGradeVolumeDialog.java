/*
 * Fills the ll_grade_volume container with twelve text rows made in code: grades 1 to 6, each with
 * volumes 1 and 2. The row matching the grade and volume passed to newInstance is colored blue. A
 * tap dismisses the dialog and then passes that row's grade and volume to the listener. Grade,
 * volume and listener live in fields set by newInstance, not in the arguments.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

/** The dictation's grade and volume choice: one row a grade volume, the current one highlighted. */
public class LWGradeVolumeDialog extends BaseFragmentDialog {

    public interface GradeVolumeListener {
        void onGradeVolumeSelected(int grade, int volume);
    }

    /**
     * Used only to pick the highlighted row. A grade outside 1-6 or a volume outside 1-2
     * highlights nothing.
     */
    private int grade;
    private int volume;
    private GradeVolumeListener listener;

    public static LWGradeVolumeDialog newInstance(int subjectId, int grade, int volume, GradeVolumeListener listener) {
        LWGradeVolumeDialog dialog = new LWGradeVolumeDialog();
        dialog.grade = grade;
        dialog.volume = volume;
        dialog.listener = listener;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "LWGradeVolumeDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_lw_grade_volume;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        ViewGroup rows = (ViewGroup) holder.getView(R.id.ll_grade_volume);
        // Rows come grade by grade, volume 1 before volume 2, giving the order 1/1, 1/2, 2/1 …
        // 6/2.
        for (int g = 1; g <= 6; g++) {
            for (int v = 1; v <= 2; v++) {
                // Copied into finals because the click lambda cannot capture the changing loop
                // variables.
                final int rowGrade = g;
                final int rowVolume = v;
                TextView row = new TextView(getContext());
                row.setText(Constants.getGradeVolumeName(g, v));
                row.setTextSize(16);
                // Adds 10 dp above and below each row, converted to pixels for the screen density.
                row.setPadding(0, DensityUtil2.dip2px(getContext(), 10), 0, DensityUtil2.dip2px(getContext(), 10));
                row.setTextColor(ContextCompat.getColor(requireContext(), g == grade && v == volume ? R.color.textColorPrimaryBlue : R.color.textColorPrimary));
                row.setOnClickListener(view -> {
                    dismiss();
                    // Called after dismiss with the row's own values. Example: tapping the fourth
                    // row gives grade 2, volume 2.
                    listener.onGradeVolumeSelected(rowGrade, rowVolume);
                });
                rows.addView(row);
            }
        }
    }
}
