/*
 * Gathers what a tap on a catalogue model carries, through setters that each return this so the
 * object can be built in one chained expression. Only the entry, the model and the book name can
 * be read back here.
 */
package com.pelbelor.xxxx.aphone.common.entity.teach;

/** What a catalogue model tap opens: the model, its entry and book, and the study type. */
public class SkipMediatorEntity {
    private boolean menuFunction;
    /**
     * Held as an int, while BookInfo.id is a long, so a caller passing that id has to narrow it
     * first.
     */
    private int bookId;
    private String subjectId;
    private LearnMenuEntity learnMenuEntity;
    /**
     * The model's own parent field also points at an entry, so it is set separately from
     * learnMenuEntity, and nothing here checks that the two agree.
     */
    private LearnMenuEntity.Model model;
    private String bookName;
    private int source;
    private int grade;
    private int volume;
    private int studyType;

    /**
     * Example: new SkipMediatorEntity().setBookId(3).setModel(m) returns the same object from each
     * call, so any order of setters gives the same result.
     */
    public SkipMediatorEntity setMenuFunction(boolean menuFunction) {
        this.menuFunction = menuFunction;
        return this;
    }

    public SkipMediatorEntity setBookId(int bookId) {
        this.bookId = bookId;
        return this;
    }

    public SkipMediatorEntity setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public SkipMediatorEntity setLearnMenuEntity(LearnMenuEntity learnMenuEntity) {
        this.learnMenuEntity = learnMenuEntity;
        return this;
    }

    public SkipMediatorEntity setModel(LearnMenuEntity.Model model) {
        this.model = model;
        return this;
    }

    public SkipMediatorEntity setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public SkipMediatorEntity setSource(int source) {
        this.source = source;
        return this;
    }

    public SkipMediatorEntity setGrade(int grade) {
        this.grade = grade;
        return this;
    }

    public SkipMediatorEntity setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public SkipMediatorEntity setStudyType(int studyType) {
        this.studyType = studyType;
        return this;
    }

    /**
     * Returns null until setLearnMenuEntity has been called, and getModel and getBookName behave
     * the same way for their own setters.
     */
    public LearnMenuEntity getLearnMenuEntity() {
        return learnMenuEntity;
    }

    public LearnMenuEntity.Model getModel() {
        return model;
    }

    public String getBookName() {
        return bookName;
    }
}
