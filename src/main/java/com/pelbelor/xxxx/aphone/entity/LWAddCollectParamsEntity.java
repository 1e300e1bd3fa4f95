/*
 * A plain holder for one dictation word to collect, with its grade, term, subject, unit and
 * material, and its text and audio, filled once by the constructor.
 */
package com.pelbelor.xxxx.aphone.entity;

/** Request 662's params: a dictation word to collect. */
public class LWAddCollectParamsEntity {
    public int grade;
    public int volume;
    public int subject_id;
    public int catalog_id;
    public int material_id;
    public String text;
    public String audio_url;

    /**
     * Copies each argument into its field in the same order; nothing is checked, so a null text or
     * audioUrl stays null.
     */
    public LWAddCollectParamsEntity(int grade, int volume, int subjectId, int catalogId, int materialId, String text, String audioUrl) {
        this.grade = grade;
        this.volume = volume;
        this.subject_id = subjectId;
        this.catalog_id = catalogId;
        this.material_id = materialId;
        this.text = text;
        this.audio_url = audioUrl;
    }
}
