package com.pelbelor.xxxx.aphone.common.entity;

/**
 * An audio of a topic (request 696) or of a book (699): its url, names, lyric page, disc and cover
 * images; module_id is the topic it belongs to, resource_type the kind of list it is in (484).
 */
public class AudioInfoEntity {
    public int module_id;
    public int resource_type;
    public int lock;
    public int full_audio_time;
    public int play_time;
    public String audio_url;
    public String audio_name;
    public String cn_name;
    public String en_name;
    public String disc_lyric;
    public String disc_image_url;
    public String cover_image_url;
    /** The title a single audio is played under (a catalogue section's name), and its number. */
    public String disc_name;
    public int se_num;
    public int disc_id;
}
