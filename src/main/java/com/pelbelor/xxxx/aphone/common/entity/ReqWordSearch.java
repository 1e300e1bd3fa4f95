package com.pelbelor.xxxx.aphone.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * How a word's details are looked up and where the lookup came from. type: 1 by query, 2 by the
 * word ids wordIds (starting at wordPosition), 3 by word_id, 5 by the search record record_id.
 * from: 1 a collection list (position is the item), 2 a note page.
 */
public class ReqWordSearch implements Parcelable {
    public int type;
    public String query;
    public int word_id;
    public int record_id;
    /**
     * The word ids as an H5 page hands them; the screen reads wordIds.
     */
    public List<Integer> word_ids;
    public int[] wordIds;
    public int position;
    public int wordPosition;
    public int from;
    /**
     * The collection source to use when the word is collected; 0 for the default.
     */
    public int favorSource;

    public ReqWordSearch() {
    }

    public ReqWordSearch(String query) {
        this.query = query;
        this.type = 1;
    }

    public ReqWordSearch setWordId(int word_id) {
        this.word_id = word_id;
        this.type = 3;
        return this;
    }

    public ReqWordSearch setType(int type) {
        this.type = type;
        return this;
    }

    public ReqWordSearch setWordPosition(int wordPosition) {
        this.wordPosition = wordPosition;
        return this;
    }

    protected ReqWordSearch(Parcel in) {
        type = in.readInt();
        query = in.readString();
        word_id = in.readInt();
        record_id = in.readInt();
        wordIds = in.createIntArray();
        position = in.readInt();
        wordPosition = in.readInt();
        from = in.readInt();
        favorSource = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(query);
        dest.writeInt(word_id);
        dest.writeInt(record_id);
        dest.writeIntArray(wordIds);
        dest.writeInt(position);
        dest.writeInt(wordPosition);
        dest.writeInt(from);
        dest.writeInt(favorSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqWordSearch> CREATOR = new Creator<ReqWordSearch>() {
        @Override
        public ReqWordSearch createFromParcel(Parcel in) {
            return new ReqWordSearch(in);
        }

        @Override
        public ReqWordSearch[] newArray(int size) {
            return new ReqWordSearch[size];
        }
    };
}
