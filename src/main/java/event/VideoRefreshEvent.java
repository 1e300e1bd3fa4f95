package event;

/** A video has been opened: the lists showing videos refresh their watched state. */
public class VideoRefreshEvent {
}
