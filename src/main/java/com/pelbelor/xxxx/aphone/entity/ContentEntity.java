package com.pelbelor.xxxx.aphone.entity;

/**
 * An entry of a book's contents (a unit or lesson) starting at page natural_code; parent_id 1 for
 * a top-level entry; level is its depth, set by ContentTreeBuilder.
 */
public class ContentEntity {
    public int id;
    public int parent_id;
    public int natural_code;
    public String name;
    public int level;
    public int business_id;
    public int book_id;
}
