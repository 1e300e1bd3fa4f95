package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeQuizActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.util.zhltime.TimeBookZipManager;

import java.util.ArrayList;

/**
 * The ZHL picture-book quiz: the ABC quiz with its q&lt;page&gt;.mp3 files from TimeBookZipManager
 * and ZHLTimeQuizResultActivity as its result.
 */
public class ZHLTimeQuizActivity extends ABCTimeQuizActivity {

    public static void start(Context context, ABCTimeBookEntity bookEntity, int bookType) {
        Intent intent = new Intent(context, ZHLTimeQuizActivity.class);
        intent.putExtra(KEY_BOOK, bookEntity);
        intent.putExtra(KEY_PICTURE_BOOK_TYPE, bookType);
        context.startActivity(intent);
    }

    @Override
    protected ABCTimeBookZipFileEntity loadBookFiles(ABCTimeBookEntity book) {
        ZHLTimeBookEntity zhlBook = new ZHLTimeBookEntity();
        zhlBook.id = book.id;
        zhlBook.zip_file = book.zip_file;
        ZHLTimeBookZipFileEntity zipFiles = new TimeBookZipManager(zhlBook).scanZipFiles();
        if (zipFiles == null || zipFiles.quiz == null) {
            return null;
        }
        ABCTimeBookZipFileEntity files = new ABCTimeBookZipFileEntity();
        files.quiz = new ArrayList<>();
        for (ZHLTimeBookZipFileEntity.FileEntity zhlFile : zipFiles.quiz) {
            ABCTimeBookZipFileEntity.FileEntity file = new ABCTimeBookZipFileEntity.FileEntity();
            file.name = zhlFile.name;
            file.path = zhlFile.path;
            files.quiz.add(file);
        }
        return files;
    }

    @Override
    protected void openResult(ABCTimeBookEntity book, ABCTimeQuizResultEntity result, int bookType) {
        ZHLTimeQuizResultActivity.start(this, book, result, bookType);
    }
}
