package com.pelbelor.xxxx.aphone.data;

/**
 * The terms of a school year: 1 the first (上册), 2 the second (下册).
 */
public enum VolumeEnum {
    FIRST(1, "上册"), SECOND(2, "下册");

    private final int id;
    private final String text;

    VolumeEnum(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The term of id; the first term for an unknown id. */
    public static VolumeEnum findVolumeById(int id) {
        return id == 2 ? SECOND : FIRST;
    }
}
