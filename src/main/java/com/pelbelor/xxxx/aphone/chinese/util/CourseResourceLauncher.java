/*
 * Turns a chosen course module into the screen that plays it. openCourseResource shows the loading
 * dialog, sends request 520 for the module's resources, and in the callback hides the dialog, then
 * switches on the returned module_type. Listening, reciting, stroke order, word lists, maths
 * practice and spoken practice each get their own start call and event log, and an empty or
 * unusable payload ends in a toast instead. mapModuleTypeToCode is a standalone lookup from module
 * type to another code.
 */
package com.pelbelor.xxxx.aphone.chinese.util;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.tools.ToastUtils;
import com.pelbelor.recite_article_lib.entity.CnContentResourceBean;
import com.pelbelor.recite_article_lib.entity.ParagraphEntity;
import com.pelbelor.recite_article_lib.entity.SentenceEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ListenToClassActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleDetailActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleHomeActivity;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeShuDetailActivity;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

import events.EventLogger;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestSender;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * Holds only static methods and no state, so every call is independent.
 */
public class CourseResourceLauncher {

    /**
     * Runs asynchronously: it returns once the request is sent, and all navigation happens in the
     * callback. The dialog is shown and hidden only when context is a BaseActivity. catalog_title,
     * when non-empty, overrides titles in the word-list case only.
     */
    public static void openCourseResource(final Context context, int course_source_id, final int catalog_id, final int module_id, final String catalog_title) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }
        // 520：请求课程资源
        Request2 request2 = RequestFactory.create(520, course_source_id, module_id, catalog_id);
        RequestSender.send(request2, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A refused result is routed to onFailure so the loading dialog is still closed.
                if (!result.getR()) {
                    onFailure(request, result.getMsg()); // refused (no such module): nothing to open
                    return;
                }
                // The dialog is hidden before the switch, so every branch below, including the
                // early returns with a toast, leaves it closed.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoadingDialog();
                }
                // The cast relies on request 520 yielding a CourseResourceEntity. content may be
                // null, which each branch that reads it checks first; the maths and spoken
                // branches never read it.
                CourseResourceEntity courseResourceEntity = (CourseResourceEntity) result.getT();
                List<MaterialEntity> materialEntities = courseResourceEntity.content;
                // Types not listed here, for example 1 or 10, open nothing and show no toast,
                // after the dialog has already been hidden.
                switch (courseResourceEntity.module_type) {
                    case 3:
                        StatisticsUtil.trackListenToClass();
                        // Only the first material is used, and it must carry a content resource
                        // with at least one paragraph; otherwise a toast is shown and nothing
                        // opens.
                        if (materialEntities == null || materialEntities.size() <= 0 || materialEntities.get(0) == null ||
                                materialEntities.get(0).cn_content_resource == null || materialEntities.get(0).cn_content_resource.paragraph_list == null
                                || materialEntities.get(0).cn_content_resource.paragraph_list.size() <= 0) {
                            ToastUtils.s(context, "资源正在准备中");
                            return;
                        }
                        CnContentResourceBean listenToClassPage = materialEntities.get(0).cn_content_resource;
                        // listenToClassPage is the same object held in the response, so module_id
                        // and oral_coefficient are written onto it rather than onto a copy, and
                        // the next screen receives both.
                        listenToClassPage.module_id = courseResourceEntity.module_id;
                        listenToClassPage.oral_coefficient = courseResourceEntity.oral_coefficient;
                        List<ParagraphEntity> paragraphEntities = materialEntities.get(0).cn_content_resource.paragraph_list;
                        // A paragraph with a null or empty sentence_list gets a single sentence
                        // copied from its own content, audio_url, type and sort, so each paragraph
                        // reaches the player with at least one sentence. Paragraphs that already
                        // have sentences are left unchanged.
                        for (int i = 0; i < paragraphEntities.size(); i++) {
                            if (paragraphEntities.get(i).sentence_list == null || (paragraphEntities.get(i).sentence_list != null && paragraphEntities.get(i).sentence_list.size() == 0)) {
                                paragraphEntities.get(i).sentence_list = new ArrayList<>();
                                SentenceEntity sentenceEntity = new SentenceEntity();
                                sentenceEntity.content = paragraphEntities.get(i).content;
                                sentenceEntity.audio_url = paragraphEntities.get(i).audio_url;
                                sentenceEntity.type = paragraphEntities.get(i).type;
                                sentenceEntity.sort = paragraphEntities.get(i).sort;
                                paragraphEntities.get(i).sentence_list.add(sentenceEntity);
                            }
                        }
                        EventLogger.log(4, 1);
                        // A single paragraph opens the player directly; two or more open the home
                        // list in mode 3.
                        if (paragraphEntities.size() == 1) {
                            ListenToClassActivity.start(context, listenToClassPage);
                        } else {
                            ReciteArticleHomeActivity.start(context, 3, listenToClassPage);
                        }
                        break;
                    case 2:
                        StatisticsUtil.trackReciteArticle();
                        // Same payload checks as the listening case, but paragraphs without
                        // sentences are not filled in here.
                        if (materialEntities == null || materialEntities.size() <= 0 || materialEntities.get(0) == null ||
                                materialEntities.get(0).cn_content_resource == null || materialEntities.get(0).cn_content_resource.paragraph_list == null
                                || materialEntities.get(0).cn_content_resource.paragraph_list.size() <= 0) {
                            ToastUtils.s(context, "资源正在准备中");
                            return;
                        }
                        CnContentResourceBean reciteArticlePage = materialEntities.get(0).cn_content_resource;
                        reciteArticlePage.module_id = courseResourceEntity.module_id;
                        reciteArticlePage.oral_coefficient = courseResourceEntity.oral_coefficient;
                        EventLogger.log(5, 1);
                        // One paragraph goes straight to the detail screen and more open the home
                        // list; both pass mode 2, which separates this case from the listening
                        // case's mode 3.
                        if (materialEntities.get(0).cn_content_resource.paragraph_list.size() == 1) {
                            ReciteArticleDetailActivity.start(context, reciteArticlePage, 2);
                        } else {
                            ReciteArticleHomeActivity.start(context, 2, reciteArticlePage);
                        }
                        break;
                    case 4:
                        if (materialEntities == null || materialEntities.size() == 0) {
                            ToastUtils.s(context, "资源正在准备中");
                            return;
                        }
                        // Collects cn_word_name of every material in response order.
                        ArrayList<String> words = new ArrayList<>();
                        for (int i = 0; i < materialEntities.size(); i++) {
                            words.add(materialEntities.get(i).cn_word_name);
                        }
                        EventLogger.log(7, 1);
                        StrokeOrderActivity.start(context, words);
                        break;
                    case 5:
                        if (materialEntities == null || materialEntities.size() == 0) {
                            ToastUtils.s(context, "资源正在准备中");
                            return;
                        }
                        // Builds one word entry per material; for example, with three materials
                        // each entry gets word_count 3.
                        ArrayList<ReciteWordEntity> reciteArrayList = new ArrayList<>();
                        for (int i = 0; i < materialEntities.size(); i++) {
                            ReciteWordEntity wordItem = new ReciteWordEntity();
                            // audio_url and cn_word_audio_url both take the material's
                            // cn_word_audio_url; audio_url is the one checked for download below.
                            wordItem.audio_url = materialEntities.get(i).cn_word_audio_url;
                            wordItem.cn_word_audio_url = materialEntities.get(i).cn_word_audio_url;
                            wordItem.chinese_text = materialEntities.get(i).cn_word_pron;
                            wordItem.english_text = materialEntities.get(i).cn_word_name;
                            wordItem.material_id = materialEntities.get(i).material_id;
                            wordItem.word_count = materialEntities.size();
                            // Title precedence per entry: catalog_title when non-empty, else the
                            // material's resource title, else the module title.
                            if (materialEntities.get(i).cn_content_resource != null) {
                                wordItem.catalog_en_text = materialEntities.get(i).cn_content_resource.title;
                            } else {
                                wordItem.catalog_en_text = courseResourceEntity.title;
                            }
                            if (!TextUtils.isEmpty(catalog_title)) {
                                wordItem.catalog_en_text = catalog_title;
                            }
                            wordItem.catalog_id = courseResourceEntity.course_catalog_id;
                            // The book is looked up for every entry. When a Chinese book is set,
                            // its grade and volume go onto the entry and into the shared
                            // LWDataSingleton, so the last entry's values remain there; with no
                            // book, grade and volume are not assigned.
                            NewUserBookInfoEntity chinese = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
                            if (chinese != null) {
                                wordItem.grade = chinese.grade_id;
                                wordItem.volume = chinese.volume;
                                LWDataSingleton.getInstance().grade = chinese.grade_id;
                                LWDataSingleton.getInstance().volume = wordItem.volume;
                            }

                            reciteArrayList.add(wordItem);
                        }
                        EventLogger.log(6, 1);
                        // Overwrites the response title so the started screen shows catalog_title
                        // when one was passed.
                        if (!TextUtils.isEmpty(catalog_title)) {
                            courseResourceEntity.title = catalog_title;
                        }
                        LWStartActivity.start(context, SubjectEnum.CHINESE.getSubjectId(), courseResourceEntity.title, reciteArrayList);

                        // Only entries with a non-empty audio_url whose file is absent at the path
                        // buildFilePath gives for type 2 and id 0 are queued. When every file is
                        // already present, no downloader is started.
                        List<ResourceFileEn> files = new ArrayList<>();
                        if (!reciteArrayList.isEmpty()) {
                            for (ReciteWordEntity wordItem : reciteArrayList) {
                                if (!TextUtils.isEmpty(wordItem.audio_url) && !FileUtils.exists(DownloadManager2.buildFilePath(2, 0L, wordItem.audio_url))) {
                                    ResourceFileEn file = new ResourceFileEn();
                                    file.id = 0L;
                                    file.type = 2;
                                    file.url = wordItem.audio_url;
                                    files.add(file);
                                }
                            }
                        }
                        if (!files.isEmpty()) {//后台下载词库音频，不影响查看词库详情
                            // Started after LWStartActivity.start, so opening the word screen does
                            // not wait on it.
                            new ResourceDownloader(1, context, files, null).start();
                        }
                        break;
                    case 6:
                        EventLogger.log(8, 1);
                        // Each maths branch passes module_id and a mode of 0, 1 or 2 to its
                        // screen, with the same true flag in all three.
                        MathPracticeMouthDetailActivity.start(context, courseResourceEntity.module_id, 0, true);
                        break;
                    case 7:
                        EventLogger.log(9, 1);
                        MathPracticeShuDetailActivity.start(context, courseResourceEntity.module_id, 1, true);
                        StatisticsUtil.trackShuPractice();
                        break;
                    case 8:
                        EventLogger.log(10, 1);
                        MathPracticeMouthDetailActivity.start(context, courseResourceEntity.module_id, 2, true);
                        StatisticsUtil.trackMouthPractice();
                        break;
                    case 9:
                        // Only records the event; no screen is opened for this type.
                        EventLogger.log(1, 1);
                        break;
                    case 11:
                        EventLogger.log(3, 1);
                        // Opens the spoken screen without any data from the response.
                        SpokenMainActivity.start(context);
                        break;
                }
            }

            @Override
            public void onFailure(Request2 request, String errorMessage) {
                // Reached both on request failure and on a refused result from onSuccess. It only
                // closes the dialog and shows no message to the user.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoadingDialog();
                }
            }
        });
    }

    /**
     * 将模块类型映射为对应的编号，未知类型返回 0
     */
    public static int mapModuleTypeToCode(int module_type) {
        // Example: module_type 5 returns 2 and 4 returns 3. openCourseResource does not call this
        // mapping.
        switch (module_type) {
            case 1:
                return 9;
            case 2:
                return 10;
            case 3:
                return 11;
            case 4:
                return 3;
            case 5:
                return 2;
            case 6:
                return 5;
            case 7:
                return 4;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
        }
        return 0;
    }
}
