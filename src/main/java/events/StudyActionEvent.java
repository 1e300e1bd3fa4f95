package events;

/** What the user chose on a study result: 0 next unit, 1 again, 2 back, 4 submitted. */
public class StudyActionEvent {
    public int action;
    public int catalog_id;
    public String catalog_en_text;

    public StudyActionEvent(int action) {
        this.action = action;
    }

    public StudyActionEvent(int action, int catalog_id, String catalog_en_text) {
        this.action = action;
        this.catalog_id = catalog_id;
        this.catalog_en_text = catalog_en_text;
    }
}
