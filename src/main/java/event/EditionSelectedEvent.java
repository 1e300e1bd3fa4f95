/*
 * Carries the grade volume and the chosen edition's book together as one event; both are fixed
 * when it is built, and it has no behaviour.
 */
package event;

import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

/** An edition's book was picked in the textbook choice. */
public class EditionSelectedEvent {
    public final HywGradeVolumeEntity gradeVolume;
    public final HywBookExerciseEntity edition;

    public EditionSelectedEvent(HywGradeVolumeEntity gradeVolume, HywBookExerciseEntity edition) {
        this.gradeVolume = gradeVolume;
        this.edition = edition;
    }
}
