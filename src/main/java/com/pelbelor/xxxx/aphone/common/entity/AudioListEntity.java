package com.pelbelor.xxxx.aphone.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an audio playlist (request 484, the science module's recommendations, or a list
 * handed to the player): a topic with its full audio, names and cover. A book's chapter holds its
 * sections in sub_play_list; the player flattens them (menu_style 4 for a chapter, 5 for a
 * playable entry) and keeps the chapter's sections as its sub items. isPlaying and isSelect are
 * the list's state, not the server's.
 */
public class AudioListEntity implements Parcelable {
    public int id;
    public int topic_id;
    public int resource_type;
    public int book_id;
    public int lock;
    public int menu_style;
    public int position;
    public int total_count;
    public int live_watch_count;
    public int full_audio_id;
    public String full_audio_url;
    public int full_audio_time;
    public String en_name;
    public String cn_name;
    public String cover_image_url;
    public long add_time;
    public ArrayList<AudioListEntity> sub_play_list;
    public boolean isPlaying;
    public boolean isSelect;

    private List<AudioListEntity> subItems;
    private boolean expanded;

    public AudioListEntity() {
    }

    public List<AudioListEntity> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<AudioListEntity> subItems) {
        this.subItems = subItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    protected AudioListEntity(Parcel in) {
        id = in.readInt();
        topic_id = in.readInt();
        resource_type = in.readInt();
        book_id = in.readInt();
        lock = in.readInt();
        menu_style = in.readInt();
        position = in.readInt();
        total_count = in.readInt();
        live_watch_count = in.readInt();
        full_audio_id = in.readInt();
        full_audio_url = in.readString();
        full_audio_time = in.readInt();
        en_name = in.readString();
        cn_name = in.readString();
        cover_image_url = in.readString();
        add_time = in.readLong();
        sub_play_list = in.createTypedArrayList(CREATOR);
        isPlaying = in.readByte() != 0;
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(topic_id);
        dest.writeInt(resource_type);
        dest.writeInt(book_id);
        dest.writeInt(lock);
        dest.writeInt(menu_style);
        dest.writeInt(position);
        dest.writeInt(total_count);
        dest.writeInt(live_watch_count);
        dest.writeInt(full_audio_id);
        dest.writeString(full_audio_url);
        dest.writeInt(full_audio_time);
        dest.writeString(en_name);
        dest.writeString(cn_name);
        dest.writeString(cover_image_url);
        dest.writeLong(add_time);
        dest.writeTypedList(sub_play_list);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioListEntity> CREATOR = new Creator<AudioListEntity>() {
        @Override
        public AudioListEntity createFromParcel(Parcel in) {
            return new AudioListEntity(in);
        }

        @Override
        public AudioListEntity[] newArray(int size) {
            return new AudioListEntity[size];
        }
    };
}
