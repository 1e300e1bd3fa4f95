package event;

import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

/** A textbook was chosen in the choice dialog: its grade volume, book and exercise. */
public class ExerciseSelectedEvent {
    public final HywGradeVolumeEntity gradeVolume;
    public final HywBookExerciseEntity bookInfo;
    public final HywBookExerciseEntity.ExerciseInfo exerciseInfo;

    public ExerciseSelectedEvent(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity bookInfo, HywBookExerciseEntity.ExerciseInfo exerciseInfo) {
        this.gradeVolume = gradeVolume;
        this.bookInfo = bookInfo;
        this.exerciseInfo = exerciseInfo;
    }
}
