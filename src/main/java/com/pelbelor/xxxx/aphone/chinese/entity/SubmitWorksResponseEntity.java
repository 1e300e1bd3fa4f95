package com.pelbelor.xxxx.aphone.chinese.entity;

/** What handing in a work (497) answers: the stored work's id. */
public class SubmitWorksResponseEntity {
    public int id;
}
