package n3;

/** Time for an exercise: 1 eye exercises, 2 broadcast gymnastics. */
public class ExerciseTipEvent {
    public int type;
}
