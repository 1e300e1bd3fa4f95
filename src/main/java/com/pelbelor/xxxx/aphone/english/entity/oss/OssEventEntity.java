/*
 * An immutable record of one event: every field is final and set once by the constructor, so an
 * instance cannot change after it is built.
 */
package com.pelbelor.xxxx.aphone.english.entity.oss;

/** A picture-book usage event: what happened, where ("0" homework, "1" library) and on which book. */
public class OssEventEntity {
    public final String event;
    public final String source;
    public final String book_id;
    public final String book_name;
    public final String value;
    public final String extra;
    public final String cat_id;
    public final String cat_name;
    public final String scene;

    /**
     * Every argument is a String, ids included, and they are taken in field order; swapping two
     * still compiles, so call sites must keep this order.
     */
    public OssEventEntity(String event, String source, String book_id, String book_name, String value,
                          String extra, String cat_id, String cat_name, String scene) {
        this.event = event;
        this.source = source;
        this.book_id = book_id;
        this.book_name = book_name;
        this.value = value;
        this.extra = extra;
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.scene = scene;
    }
}
