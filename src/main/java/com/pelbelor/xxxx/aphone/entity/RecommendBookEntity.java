package com.pelbelor.xxxx.aphone.entity;

/**
 * A textbook to choose for a subject (request 777); isSelected marks the one chosen on screen.
 */
public class RecommendBookEntity {
    public int book_id;
    public String book_name;
    public int subject_id;
    public int grade_id;
    public int volume;
    public int edition_id;
    public String edition_name;
    /**
     * 1 for the book chosen when the user has none of the list.
     */
    public int is_default;
    public boolean isSelected;
}
