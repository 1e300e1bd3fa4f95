package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * A People's Education Press (人教) textbook that can be chosen for point reading (request 482).
 * isSelect and canUse are the choice dialog's state.
 */
public class RjBookEntity {
    public String book_id;
    public String name;
    public String book_icon;
    public int grade_id;
    public int volume;
    public boolean isSelect;
    public boolean canUse = true;
}
