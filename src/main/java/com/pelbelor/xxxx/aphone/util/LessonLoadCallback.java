/*
 * Handles the sentence-list reply for one lesson and then opens CourseSpokenEmigratedActivity for
 * the given resource. onSuccess normalizes each sentence's text, copies stored recording paths
 * from LessonSentenceDao onto matching new sentences, replaces the stored rows with the new list
 * and then downloads missing standard audio. The activity opens once the DownloadManager2 queue
 * finishes, or at once when no file is missing. No dialog is shown at any point and failures are
 * ignored. The resource must have at least one content entry, since its first lesson_id is read.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseSpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.utils.CommonUtils;

class LessonLoadCallback implements RequestCallback {

    final CourseResourceEntity entity;
    /**
     * Holds the downloadId given to the constructor, which is used as the key for the
     * DownloadManager2 instance.
     */
    final int index;
    final Context context;

    LessonLoadCallback(CourseResourceEntity currentResource, int downloadId, Context context) {
        this.entity = currentResource;
        this.index = downloadId;
        this.context = context;
    }

    @Override
    public void onFailure(Request2 request, String info) {

    }

    /**
     * Uses the same filter as CourseController, keeping only sentences whose standard audio file
     * is missing. It uses enqueue with a FinishListener rather than download, so the activity
     * starts when the queue reports that it has finished.
     */
    private void downloadAudio(List<LessonSentenceEntity> list, int index) {
        ArrayList<ResourceFileEn> audios = new ArrayList<>();
        for (LessonSentenceEntity s : list) {
            if (!new File(AppConfig.getAudioFilePath(s.standard_audio_id)).exists()) {
                ResourceFileEn en = new ResourceFileEn();
                en.id = s.standard_audio_id;
                en.url = s.standard_audio_url;
                en.size = 0;
                en.type = 2;
                audios.add(en);
            }
        }
        if (audios.size() != 0) {
            DownloadManager2.getInstance(index).enqueue(audios, context, new DownloadManager2.FinishListener() {
                @Override
                public void finish() {
                    CourseSpokenEmigratedActivity.start(context, entity);
                }
            });
        } else {
            CourseSpokenEmigratedActivity.start(context, entity);
        }
    }

    /**
     * Both text fields must be non-null. For example, the remark "Yes   [2]。" is collapsed to "Yes
     * [2]。" and becomes "Yes[2]。". The full-width stop is then converted and a space added, giving
     * "Yes[2]. ", and trim leaves "Yes[2].".
     */
    private void normalizeText(LessonSentenceEntity sentence) {
        String englishText = sentence.english_text;
        //这里直接干掉连续空格
        englishText = englishText.replaceAll("[ ]+", " ");
        englishText = englishText.replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":");
        englishText = englishText.replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ").replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ");

        englishText = englishText.replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ");
        englishText = englishText.trim();
        sentence.english_text = englishText;
        String remarkText = sentence.remark_text;
        remarkText = remarkText.replaceAll("[ ]+", " ");
        remarkText = remarkText.replace(" [2]", "[2]")//去掉2前面的空格
                .replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":");
        remarkText = remarkText.replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ").replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ");
        remarkText = remarkText.replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";");
        remarkText = remarkText.replace("  ", " ");

        remarkText = remarkText.trim();

        sentence.remark_text = remarkText;
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        ArrayList<LessonSentenceEntity> sentences = (ArrayList<LessonSentenceEntity>) result.getT();
        // With no sentences a toast is shown and nothing is stored, downloaded or opened.
        if (sentences == null || sentences.size() == 0) {
            CommonUtils.showToast(context, "本关暂未开放");
            return;
        }
        //规格化句子
        for (LessonSentenceEntity sentenceEntity2 : sentences) {
            normalizeText(sentenceEntity2);
        }
        // A stored last_audio_path is copied only when both sentence_id and last_score match. The
        // lesson's stored rows are then deleted and replaced by the new list.
        List<LessonSentenceEntity> queryData = LessonSentenceDao.getInstance().queryByLessonId(entity.content.get(0).lesson_id);
        if (queryData != null && queryData.size() > 0) {
            for (LessonSentenceEntity sentenceEntity : sentences) {
                for (LessonSentenceEntity lessonSentenceEntity : queryData) {
                    if (lessonSentenceEntity.sentence_id == sentenceEntity.sentence_id && lessonSentenceEntity.last_score == sentenceEntity.last_score) {
                        sentenceEntity.last_audio_path = lessonSentenceEntity.last_audio_path;
                        break;
                    }
                }
            }
        }
        LessonSentenceDao.getInstance().deleteAll(queryData);

        LessonSentenceDao.getInstance().saveAll(sentences);

        // Opening the activity waits for any missing audio to finish downloading.
        downloadAudio(sentences, this.index);
        AdShowRecord.record(106, entity.content.get(0).lesson_id);
    }
}
