package com.pelbelor.xxxx.aphone.personal.entity;

import java.util.List;

/**
 * The user's point-reading textbook choices (request 469), the current one first, and how many
 * more books may be chosen.
 */
public class RjChoiceEntity {
    public int remaining_selection_count;
    public List<RjBookChoiceBean> rj_book_choice;
}
