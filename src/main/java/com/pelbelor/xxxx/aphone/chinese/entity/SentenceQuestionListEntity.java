/*
 * Carries one sentence question, with the pupil's recording state, through Android's Parcel
 * mechanism. The Parcel constructor reads the fields in exactly the order and with the types that
 * writeToParcel writes them. CREATOR is the entry point Android uses to rebuild single instances
 * and arrays. A field added to only one of the two methods shifts every later read.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question of a sentence module (901): the sentence to make (title, HTML content), its reference
 * answer, the evaluation's oral_ratio and the gold its completion pays; isLast and the recording's
 * fields are the app's own, filled while the pupil answers.
 */
public class SentenceQuestionListEntity implements Parcelable {
    public int question_id;
    public String guid;
    public int grade_id;
    public int volumn;
    public int module_id;
    public String title;
    public String content;
    public String answer;
    public int oral_ratio;
    public int gold;
    public boolean isLast;
    public String result_json;
    public String record_audio_url;
    public int progress_score;
    public int last_audio_span_time;

    /**
     * Every field keeps its Java default (0, null, false) until it is set.
     */
    public SentenceQuestionListEntity() {
    }

    /**
     * Rebuilds an instance from a Parcel, one read for each write in writeToParcel, in the same
     * order.
     */
    protected SentenceQuestionListEntity(Parcel in) {
        question_id = in.readInt();
        guid = in.readString();
        grade_id = in.readInt();
        volumn = in.readInt();
        module_id = in.readInt();
        title = in.readString();
        content = in.readString();
        answer = in.readString();
        oral_ratio = in.readInt();
        gold = in.readInt();
        // isLast travels as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        isLast = in.readByte() != 0;
        result_json = in.readString();
        record_audio_url = in.readString();
        progress_score = in.readInt();
        last_audio_span_time = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(question_id);
        dest.writeString(guid);
        dest.writeInt(grade_id);
        dest.writeInt(volumn);
        dest.writeInt(module_id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(answer);
        dest.writeInt(oral_ratio);
        dest.writeInt(gold);
        dest.writeByte((byte) (isLast ? 1 : 0));
        dest.writeString(result_json);
        dest.writeString(record_audio_url);
        dest.writeInt(progress_score);
        dest.writeInt(last_audio_span_time);
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this exact name; newArray only makes an empty array of the given size
     * for the framework.
     */
    public static final Creator<SentenceQuestionListEntity> CREATOR = new Creator<SentenceQuestionListEntity>() {
        @Override
        public SentenceQuestionListEntity createFromParcel(Parcel in) {
            return new SentenceQuestionListEntity(in);
        }

        @Override
        public SentenceQuestionListEntity[] newArray(int size) {
            return new SentenceQuestionListEntity[size];
        }
    };
}
