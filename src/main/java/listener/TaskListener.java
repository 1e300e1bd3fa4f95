package listener;

/**
 * Listener carried by a TaskEntity.
 */
public interface TaskListener {
}
