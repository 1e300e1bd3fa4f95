/*
 * Passes a word-selection request between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is how
 * the platform rebuilds the object, so the two must change together.
 */
package com.pelbelor.xxxx.aphone.qiaokao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Which words to choose from for a practice: type 1 a challenge, 2 a dictation. An H5 page sends
 * subject_id and book_id, the app reads subjectId and bookId.
 */
public class SkipWordSelectEntity implements Parcelable {
    public int type;
    public int subjectId;
    /**
     * Both spellings are separate fields and are parcelled separately; neither is copied into the
     * other here.
     */
    public int subject_id;
    public int bookId;
    public int book_id;
    public int catalog_id;
    public int modelId;
    public int questionSource;
    public String title;
    public List<WebWordInfo> words;

    public SkipWordSelectEntity() {
    }

    protected SkipWordSelectEntity(Parcel in) {
        type = in.readInt();
        subjectId = in.readInt();
        subject_id = in.readInt();
        bookId = in.readInt();
        book_id = in.readInt();
        catalog_id = in.readInt();
        modelId = in.readInt();
        questionSource = in.readInt();
        title = in.readString();
        // A presence flag comes before the list, so a null words list comes back as null rather
        // than as an empty list.
        if (in.readInt() == 1) {
            words = new ArrayList<>();
            // The class loader lets the elements be rebuilt; WebWordInfo is Serializable, so
            // writeList stores each word as a serialized value.
            in.readList(words, WebWordInfo.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(subjectId);
        dest.writeInt(subject_id);
        dest.writeInt(bookId);
        dest.writeInt(book_id);
        dest.writeInt(catalog_id);
        dest.writeInt(modelId);
        dest.writeInt(questionSource);
        dest.writeString(title);
        dest.writeInt(words != null ? 1 : 0);
        if (words != null) {
            dest.writeList(words);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkipWordSelectEntity> CREATOR = new Creator<SkipWordSelectEntity>() {
        @Override
        public SkipWordSelectEntity createFromParcel(Parcel in) {
            return new SkipWordSelectEntity(in);
        }

        @Override
        public SkipWordSelectEntity[] newArray(int size) {
            return new SkipWordSelectEntity[size];
        }
    };
}
