/*
 * Takes the book's grade, volume, type, exercise type and id from the intent and starts
 * BookPageLoader with them, then waits on EventBus. GetInfoFinishEvent reports load progress, asks
 * for an update, or reports success or failure, and DownloadCompleteEvent follows the file
 * download. Once BookPageDao has pages, the first one shows; prev and next step through them, and
 * next on the last page opens the result dialog. Each page's title comes from matching the content
 * id ContentTreeBuilder gives for its index against the static contentSortList.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.BookDownLoadFmDialog;
import com.pelbelor.xxxx.aphone.dialog.BookFollowReadResultDialog;
import com.pelbelor.xxxx.aphone.dialog.BookReadResultDialog;
import com.pelbelor.xxxx.aphone.english.tool.ContentTreeBuilder;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;
import com.pelbelor.xxxx.aphone.eventbus.GetInfoFinishEvent;
import com.pelbelor.xxxx.aphone.util.BookPageLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.DownloadCompleteEvent;
import zhl.common.base.BaseActivity;

/**
 * The pages of a textbook: BookPageLoader loads its data, BookDownLoadFmDialog its files, then the
 * pages show one by one under their content title; the last one ends with BookReadResultDialog.
 */
public class ReadBookActivity extends BaseActivity {

    /** The book's contents in reading order, filled by ContentTreeBuilder. */
    public static List<ContentEntity> contentSortList = new ArrayList<>();

    /**
     * Filled from the intent in onCreate, and 0 when an extra is missing. The same values key the
     * loader, both DAO lookups and the content lookup.
     */
    private int gradeId, volume, bookType, exerciseType, bookId;
    /**
     * Null until showPages runs; onClick checks it before paging.
     */
    private List<BookPageEntity> pages;
    /**
     * Index of the page on screen, kept within 0..pages.size()-1 by onClick.
     */
    private int current;
    private TextView titleText, pageText;
    private ImageView pageImage;

    public static void start(Context context, int gradeId, int volume, int bookType, int exerciseType, int bookId) {
        context.startActivity(new Intent(context, ReadBookActivity.class).putExtra("grade_id", gradeId).putExtra("volume", volume)
                .putExtra("book_type", bookType).putExtra("exercise_type", exerciseType).putExtra("book_id", bookId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_book);
        gradeId = getIntent().getIntExtra("grade_id", 0);
        volume = getIntent().getIntExtra("volume", 0);
        bookType = getIntent().getIntExtra("book_type", 0);
        exerciseType = getIntent().getIntExtra("exercise_type", 0);
        bookId = getIntent().getIntExtra("book_id", 0);
        titleText = findViewById(R.id.tv_title);
        pageText = findViewById(R.id.tv_page);
        pageImage = findViewById(R.id.iv_page);
        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.tv_prev).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        // The static list outlives the activity, so entries left from a book opened earlier are
        // dropped first.
        contentSortList.clear();
        // Registration comes before the loader starts, so events the loader posts reach this page;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The UPDATE branch calls getInstance again with these same arguments.
        BookPageLoader.getInstance(gradeId, volume, bookType, exerciseType, 0, 0, bookId).start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(GetInfoFinishEvent event) {
        // Progress shows in the title, for example "加载中 40%".
        if (event.state == GetInfoFinishEvent.State.LOADING) {
            titleText.setText("加载中 " + event.progress + "%");
        } else if (event.state == GetInfoFinishEvent.State.UPDATE) {
            // Asks the loader for newer data; the page then waits for the next event.
            BookPageLoader.getInstance(gradeId, volume, bookType, exerciseType, 0, 0, bookId).startUpdate();
        } else if (event.state == GetInfoFinishEvent.State.SUCCESS) {
            // if_update 0: the data is newer than the files (saved by the loader, not yet downloaded)
            BookDownloadInfoEntity info = BookDownloadInfoDao.getInstance().findDownloadInfo(gradeId, volume, bookType, exerciseType, 30, bookId);
            // When there is no record, or if_update is 0, the download dialog opens and is told
            // whether files were downloaded before (if_download 1); pages then show on
            // DownloadCompleteEvent. Otherwise the stored files are used directly.
            if (info == null || info.if_update == 0) {
                BookDownLoadFmDialog.newInstance(gradeId, volume, bookType, exerciseType, info != null && info.if_download == 1, bookId).show(this);
            } else {
                showPages();
            }
        } else {
            // Any state other than the three above is treated as a failure.
            titleText.setText("加载失败");
        }
    }

    /**
     * Every completed download reloads the pages and starts again from the first one.
     */
    public void onEventMainThread(DownloadCompleteEvent event) {
        showPages();
    }

    private void showPages() {
        // The same 30 goes to findDownloadInfo and ContentTreeBuilder.loadContentId.
        pages = BookPageDao.getInstance().findBookPagesWithData(gradeId, volume, bookType, exerciseType, 30, bookId);
        // With no pages the screen stays as it was, and onClick ignores taps.
        if (pages != null && pages.size() > 0) {
            showPage(0);
        }
    }

    private void showPage(int index) {
        current = index;
        // If no entry matches, the previous title stays; if several match, the last one wins.
        int contentId = ContentTreeBuilder.loadContentId(index, bookId, 30, exerciseType, gradeId, volume);
        for (ContentEntity content : contentSortList) {
            if (content.id == contentId) {
                titleText.setText(content.name);
            }
        }
        // A missing or unreadable image file clears the image instead of failing, and
        // try-with-resources closes the stream.
        try (FileInputStream in = new FileInputStream(AppConfig.getImagePath(pages.get(index).image))) {
            pageImage.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            pageImage.setImageBitmap(null);
        }
        // Shows a 1-based counter: index 0 of 12 shows "1/12".
        pageText.setText((index + 1) + "/" + pages.size());
    }

    @Override
    public void onClick(View v) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        // prev on the first page does nothing. next on the last page opens the result dialog
        // instead of moving on.
        if (v.getId() == R.id.tv_prev && current > 0) {
            showPage(current - 1);
        } else if (v.getId() == R.id.tv_next) {
            if (current < pages.size() - 1) {
                showPage(current + 1);
            } else {
                showReadResult();
            }
        }
    }

    private void showReadResult() {
        BookReadResultDialog dialog = BookReadResultDialog.newInstance(0, true);
        dialog.setListener(new BookReadResultDialog.ResultListener() {
            @Override
            public void onBack() {
                // Leaving the result closes the book as well.
                finish();
            }

            @Override
            public void onFollowRead() {
                // Follow-read opens a second dialog; this page is not closed.
                BookFollowReadResultDialog.newInstance(0).show(getSupportFragmentManager(), "BookFollowReadResultDialog");
            }
        });
        dialog.show(getSupportFragmentManager(), "BookReadResultDialog");
    }
}
