package com.pelbelor.xxxx.aphone.common.util;

import android.content.Context;
import android.net.Uri;

import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMemberCenterEntity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipAnswerQuestionEntity;
import com.pelbelor.xxxx.aphone.util.UrlUtils;

/**
 * Opens the H5 pages around printing and word practice (on the app's host).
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

    /** The print preview screen (com.pelbelor.xxxx.aphone.common.activity.PreviewPrintActivity) and its picture's extra. */
    private static final String PREVIEW_PRINT_ACTIVITY = "com.pelbelor.xxxx.aphone.common.activity.PreviewPrintActivity";
    private static final String PREVIEW_PRINT_BITMAP_PATH = "KEY_BITMAP_LOCAL_PATH";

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
        android.content.Intent intent = new android.content.Intent().setClassName(context, PREVIEW_PRINT_ACTIVITY).putExtra(PREVIEW_PRINT_BITMAP_PATH, file.getAbsolutePath());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
