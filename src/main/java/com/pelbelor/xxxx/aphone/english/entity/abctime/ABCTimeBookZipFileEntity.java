package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 * The files of an unzipped picture book: the lrc file and the mp3, pic and quiz folders.
 */
public class ABCTimeBookZipFileEntity implements Serializable {
    public FileEntity lrc;
    public List<FileEntity> mp3;
    public List<FileEntity> pic;
    public List<FileEntity> quiz;
    public MACOSX __MACOSX;

    public static class FileEntity implements Serializable {
        public String name;
        public String path;
    }

    public static class MACOSX implements Serializable {
        public List<FileEntity> mp3;
        public List<FileEntity> quiz;
    }
}
