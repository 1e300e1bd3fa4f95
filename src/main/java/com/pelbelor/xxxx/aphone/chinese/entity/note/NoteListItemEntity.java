/*
 * Moves one study note, with the course it was taken from, through Android's Parcel mechanism. The
 * Parcel constructor reads all eleven fields in the order and with the types that writeToParcel
 * writes them. CREATOR is how Android rebuilds notes and note arrays. A field added to only one
 * side shifts every later read.
 */
package com.pelbelor.xxxx.aphone.chinese.entity.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A study note as the note list (802) answers it and the editor sends it (804 new, 805 edited):
 * its title, HTML content, picture, and the course it was taken from (course_id or book_id above 0).
 */
public class NoteListItemEntity implements Parcelable {
    public int id;
    /**
     * The text fields start as empty strings, so a note built in the app has no nulls; a parcelled
     * note takes whatever was written, null included.
     */
    public String title = "";
    public String content = "";
    public String img_url = "";
    public int course_id;
    public int book_id;
    public int subject_id;
    public String course_name = "";
    public String module_name = "";
    public int add_source_type;
    public String catalog_names = "";

    public NoteListItemEntity() {
    }

    /**
     * Reads in writeToParcel's order, with ints and strings alternating exactly as they were
     * written.
     */
    protected NoteListItemEntity(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        img_url = in.readString();
        course_id = in.readInt();
        book_id = in.readInt();
        subject_id = in.readInt();
        course_name = in.readString();
        module_name = in.readString();
        add_source_type = in.readInt();
        catalog_names = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img_url);
        dest.writeInt(course_id);
        dest.writeInt(book_id);
        dest.writeInt(subject_id);
        dest.writeString(course_name);
        dest.writeString(module_name);
        dest.writeInt(add_source_type);
        dest.writeString(catalog_names);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this name to recreate notes and note arrays from a Parcel.
     */
    public static final Creator<NoteListItemEntity> CREATOR = new Creator<NoteListItemEntity>() {
        @Override
        public NoteListItemEntity createFromParcel(Parcel in) {
            return new NoteListItemEntity(in);
        }

        @Override
        public NoteListItemEntity[] newArray(int size) {
            return new NoteListItemEntity[size];
        }
    };
}
