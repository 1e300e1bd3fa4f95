package event;

/**
 * Posted when the files of a book (grade, volume, book type, exercise type) are all downloaded.
 */
public class DownloadCompleteEvent {
    public final int gradeId;
    public final int volume;
    public final int bookType;
    public final int exerciseType;

    public DownloadCompleteEvent(int gradeId, int volume, int bookType, int exerciseType) {
        this.gradeId = gradeId;
        this.volume = volume;
        this.bookType = bookType;
        this.exerciseType = exerciseType;
    }
}
