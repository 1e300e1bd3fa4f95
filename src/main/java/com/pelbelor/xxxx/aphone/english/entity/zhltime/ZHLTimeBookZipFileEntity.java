package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

/**
 * The files of an unzipped ZHL picture book: the lrc file and the mp3, pic and quiz folders.
 */
public class ZHLTimeBookZipFileEntity implements Serializable {
    public FileEntity lrc;
    public List<FileEntity> mp3;
    public List<FileEntity> pic;
    public List<FileEntity> quiz;

    public static class FileEntity implements Serializable {
        public String name;
        public String path;
    }
}
