package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import zhl.common.utils.JsonHp;

/**
 * What the comment box is opened for: its type (TYPE_LIVE: a live class's chat), hint, the longest
 * text allowed (0: no limit) and the user replied to.
 */
public class CommentTem implements Parcelable {
    public static final int TYPE_LIVE = 1;

    public int type;
    public String hint;
    public int maxTextLength;
    public String to_user_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonHp.getGson().toJson(this));
    }

    public static final Creator<CommentTem> CREATOR = new Creator<CommentTem>() {
        @Override
        public CommentTem createFromParcel(Parcel source) {
            return JsonHp.getGson().fromJson(source.readString(), CommentTem.class);
        }

        @Override
        public CommentTem[] newArray(int size) {
            return new CommentTem[size];
        }
    };
}
