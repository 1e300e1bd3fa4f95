/*
 * Shows three linked lists whose selection flows from left to right. A GradeSelectedEvent fills
 * the edition list and clears the exercise list, and an EditionSelectedEvent fills the exercise
 * list. These events arrive over EventBus, so the fragment registers in bindView and unregisters
 * in onDestroyView. On opening, the chosen book is matched level by level to preselect a grade
 * volume, an edition and an exercise type. An ExerciseSelectedEvent closes the dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.english.adapter.HywEditionAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.HywExerciseAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.HywGradeVolumeAdapter;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.EditionSelectedEvent;
import event.ExerciseSelectedEvent;
import event.GradeSelectedEvent;

/**
 * The English textbook choice: grade volume, then edition, then exercise type; the chosen book
 * (NewUserBookInfoEntity) starts highlighted. Picking an exercise type ends the choice.
 */
public class HywSelBookDialog extends BaseFragmentDialog {

    /**
     * Read back from the arguments in bindView. The grade handler indexes it by the event's
     * position.
     */
    private List<HywGradeVolumeEntity> gradeVolumes;
    /**
     * May be null, in which case nothing is preselected.
     */
    private NewUserBookInfoEntity chosenBook;
    private RecyclerView rvEdition;
    private RecyclerView rvExercise;

    public static HywSelBookDialog newInstance(List<HywGradeVolumeEntity> gradeVolumes, NewUserBookInfoEntity chosenBook) {
        HywSelBookDialog dialog = new HywSelBookDialog();
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable, so any List can go into the Bundle.
        // gradeVolumes must not be null, because the copy constructor throws on null.
        args.putSerializable("gradeVolumes", new ArrayList<>(gradeVolumes));
        args.putSerializable("chosenBook", chosenBook);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_hyw_sel_book;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        // Registered here, where the views exist, because the handlers write into rvEdition and
        // rvExercise. greenrobot's EventBus rejects a second register of the same subscriber, so
        // this call relies on the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // the window takes dialog_hyw_sel_book's size (its root's is lost: the view is inflated without a parent)
        dialog.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(getContext(), 360));
        gradeVolumes = (List<HywGradeVolumeEntity>) requireArguments().getSerializable("gradeVolumes");
        chosenBook = (NewUserBookInfoEntity) requireArguments().getSerializable("chosenBook");
        RecyclerView rvGrade = (RecyclerView) holder.getView(R.id.rv_grade_volume);
        rvEdition = (RecyclerView) holder.getView(R.id.rv_edition);
        rvExercise = (RecyclerView) holder.getView(R.id.rv_exercise);
        for (RecyclerView list : new RecyclerView[]{rvGrade, rvEdition, rvExercise}) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        HywGradeVolumeAdapter adapter = new HywGradeVolumeAdapter(gradeVolumes);
        rvGrade.setAdapter(adapter);
        // The chosenBook test in the loop condition skips the search when nothing was chosen.
        // Every match is applied, so if two grade volumes match, the later one ends up selected
        // and its editions are shown.
        for (int i = 0; chosenBook != null && i < gradeVolumes.size(); i++) {
            HywGradeVolumeEntity gradeVolume = gradeVolumes.get(i);
            if (gradeVolume.grade_id == chosenBook.grade_id && gradeVolume.volume == chosenBook.volume) {
                adapter.setSelectedPosition(i);
                showEditions(gradeVolume, true);
            }
        }
    }

    /**
     * Replaces the edition adapter and clears the exercise list, so exercises of an earlier grade
     * volume are never left showing. chosen is true only on the preselect path, where chosenBook
     * is known to be non-null.
     */
    private void showEditions(HywGradeVolumeEntity gradeVolume, boolean chosen) {
        HywEditionAdapter adapter = new HywEditionAdapter(gradeVolume, gradeVolume.book_list);
        rvEdition.setAdapter(adapter);
        rvExercise.setAdapter(null);
        for (int i = 0; chosen && i < gradeVolume.book_list.size(); i++) {
            HywBookExerciseEntity book = gradeVolume.book_list.get(i);
            // An edition matches only when both book type and edition name agree; the same name
            // with another book type is not selected.
            if (book.book_type == chosenBook.book_type && book.edition_name.equals(chosenBook.edition_name)) {
                adapter.setSelectedPosition(i);
                showExercises(gradeVolume, book, true);
            }
        }
    }

    /**
     * Always replaces the exercise adapter, so the list shows only the given book's exercises.
     */
    private void showExercises(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity book, boolean chosen) {
        HywExerciseAdapter adapter = new HywExerciseAdapter(gradeVolume, book);
        rvExercise.setAdapter(adapter);
        for (int i = 0; chosen && i < book.exercise_list.size(); i++) {
            if (book.exercise_list.get(i).exercise_type == chosenBook.exercise_type) {
                adapter.setSelectedPosition(i);
            }
        }
    }

    public void onEventMainThread(GradeSelectedEvent event) {
        // event.position indexes the same gradeVolumes list the grade adapter was built on. chosen
        // is false here, so no preselection runs.
        showEditions(gradeVolumes.get(event.position), false);
    }

    public void onEventMainThread(EditionSelectedEvent event) {
        showExercises(event.gradeVolume, event.edition, false);
    }

    public void onEventMainThread(ExerciseSelectedEvent event) {
        // The choice itself is not handled here; this handler only closes the dialog.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no later event fills lists of a destroyed
        // view. A new bindView can then register again without a second-register error.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
