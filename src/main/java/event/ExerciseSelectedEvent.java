package event;

import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

/** An exercise type was picked in the textbook choice: the chosen grade volume, book and exercise. */
public class ExerciseSelectedEvent {
    public final HywGradeVolumeEntity gradeVolume;
    public final HywBookExerciseEntity bookInfo;
    public final HywBookExerciseEntity.ExerciseInfo exerciseInfo;

    public ExerciseSelectedEvent(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity bookInfo,
                                 HywBookExerciseEntity.ExerciseInfo exerciseInfo) {
        this.gradeVolume = gradeVolume;
        this.bookInfo = bookInfo;
        this.exerciseInfo = exerciseInfo;
    }
}
