package teacherevent;

/** Teacher-info pages not in front reload. */
public class TeacherInfoRefreshEvent {
}
