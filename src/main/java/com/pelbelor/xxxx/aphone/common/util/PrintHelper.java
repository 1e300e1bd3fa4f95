package com.pelbelor.xxxx.aphone.common.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.chinese.activity.note.EditorType;
import com.pelbelor.xxxx.aphone.chinese.activity.note.NoteCreateActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.note.NotePreviewActivity;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.common.activity.PreviewPrintActivity;
import com.pelbelor.xxxx.aphone.common.entity.PrintInfo;

import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMemberCenterEntity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipAnswerQuestionEntity;
import com.pelbelor.xxxx.aphone.util.UrlUtils;

import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Opens the H5 pages around printing and word practice (on the app's host), and the study notes.
 */
public class PrintHelper {
    /** The label printer's questions and answers. */
    public static final String PRINT_FAQ_PATH = "/app/print/faq.html";
    /** The word challenge of chosen words. */
    public static final String WORD_CHALLENGE_PATH = "/app/word/challenge.html";

    public static void openFaq(Context context) {
        CommonWebViewActivity.start(context, UrlUtils.getFullUrl(PRINT_FAQ_PATH), true);
    }

    /**
     * Starts the word challenge of the chosen words (ids, subject, book, knowledge point, module
     * and question source go in the page's query).
     */
    public static void print(Context context, SkipAnswerQuestionEntity entity) {
        String url = Uri.parse(UrlUtils.getFullUrl(WORD_CHALLENGE_PATH)).buildUpon()
                .appendQueryParameter("word_ids", entity.getWordsIdStr())
                .appendQueryParameter("subject_id", entity.getSubjectId())
                .appendQueryParameter("book_id", String.valueOf(entity.getBookId()))
                .appendQueryParameter("knowledge_name", entity.getKnowledgeName())
                .appendQueryParameter("model_id", String.valueOf(entity.getModelId()))
                .appendQueryParameter("question_source", String.valueOf(entity.getQuestionSource()))
                .build().toString();
        CommonWebViewActivity.start(context, url, true);
    }

    /** A coaching book's H5 module page. */
    public static void openModule(Context context, int bookId, String moduleName) {
        CommonWebViewActivity.start(context, Uri.parse(UrlUtils.getFullUrl("/app/book/module.html")).buildUpon()
                .appendQueryParameter("book_id", String.valueOf(bookId))
                .appendQueryParameter("title", moduleName).build().toString(), true);
    }

    /** The page telling that a book's answers are not out yet. */
    public static void openNoAnswer(Context context, int bookId, String bookName) {
        CommonWebViewActivity.start(context, Uri.parse(UrlUtils.getFullUrl("/app/views/answers/noAnswer.html")).buildUpon()
                .appendQueryParameter("book_id", String.valueOf(bookId))
                .appendQueryParameter("title", bookName).build().toString(), true);
    }

    /** The member centre (AppConfig.memberPageUrl), told where it was opened from. */
    public static void skipToMemberCenter(Context context, SkipMemberCenterEntity entity) {
        CommonWebViewActivity.start(context, Uri.parse(AppConfig.memberPageUrl).buildUpon()
                .appendQueryParameter("source_id", String.valueOf(entity.sourceId)).build().toString(), true);
    }

    /** The print page, which lays out what the PrintInfo names (its fields as JSON in print_info) for the printer. */
    public static final String PRINT_PAGE_PATH = "/app/print/index.html";

    public static void startPrint(Context context, PrintInfo info) {
        CommonWebViewActivity.start(context, Uri.parse(UrlUtils.getFullUrl(PRINT_PAGE_PATH)).buildUpon()
                .appendQueryParameter("print_info", new Gson().toJson(info)).build().toString(), true);
    }

    /**
     * Opens a study note: (0, true) a new one in the editor; an id the note's preview, once the
     * note is read from the server (802 with its id).
     */
    public static void openNote(final Context context, int notesId, boolean isNew) {
        if (isNew) {
            NoteCreateActivity.start(context, EditorType.NEW);
            return;
        }
        RequestSender.send(RequestFactory.create(802, 0, "", notesId), new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Request2 request, AbsResult result) {
                List<NoteListItemEntity> notes = (List<NoteListItemEntity>) result.getT();
                if (notes == null || notes.isEmpty()) {
                    Toast.makeText(context, "笔记不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                NotePreviewActivity.start(context, EditorType.FROM_ADD, notes.get(0));
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Saves the picture (base64 of a PNG or JPEG) under the title and opens it in the print preview. */
    public static void printImage(Context context, String base64, String title) {
        java.io.File file = new java.io.File(context.getCacheDir(), "print/" + (android.text.TextUtils.isEmpty(title) ? "print" : title) + ".jpg");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return;
        }
        PreviewPrintActivity.start(context, file.getAbsolutePath());
    }
}
