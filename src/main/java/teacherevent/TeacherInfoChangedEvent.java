package teacherevent;

/** The teacher's info was edited; a teacher-info page reloads. */
public class TeacherInfoChangedEvent {
}
