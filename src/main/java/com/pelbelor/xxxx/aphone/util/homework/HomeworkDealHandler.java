/*
 * Sends a tapped homework item to the screen, web page, outside app or server request that matches
 * its dealType, and later reports how long a course resource was used. dealHomework stores the
 * activity and the item, then either starts a screen at once or sends a request. The reply to that
 * request reaches onSuccess, which reads the stored item to build the next screen. Many branches
 * open a result view when the item's score is above -1 and a working view otherwise. The instance
 * registers with EventBus when built. Its submit events send a time report and post a ReloadEvent,
 * whose handler unregisters the instance and drops its activity.
 */
package com.pelbelor.xxxx.aphone.util.homework;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.luck.picture.lib.tools.ToastUtils;
import com.pelbelor.recite_article_lib.entity.CnContentResourceBean;
import com.pelbelor.recite_article_lib.entity.ParagraphEntity;
import com.pelbelor.recite_article_lib.entity.SentenceEntity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.audio.AudioCommonInnerActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ListenToClassActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleDetailActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleResultActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkMathResultActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkPicDetailActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkStartActivity;
import com.pelbelor.xxxx.aphone.common.activity.video.CommonVideoPlayActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.data.WebPageUrls;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleDetailEN;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticlePreviewEN;
import com.pelbelor.xxxx.aphone.english.activity.recite.ReciteArticleResultEN;
import com.pelbelor.xxxx.aphone.english.activity.study.CatalogHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.HandwritingResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.UnitWordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordHandwritingActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.RequestAiCourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkResultReq;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkSubmitEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.entity.MouthHomeworkResultReq;
import com.pelbelor.xxxx.aphone.util.ErrorLogUtil;
import com.pelbelor.xxxx.aphone.util.HomeworkTrackUtil;
import com.pelbelor.xxxx.aphone.util.CourseResourceOpener;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.NotificationHelper;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import t3.AiCourseSubmitEvent;
import t3.ReloadEvent;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request2;
import zhl.common.utils.AppConfig;

import de.greenrobot.event.EventBus;

import r3.AiCourseTypeEvent;

/**
 * Serves as the shared RequestCallback for the requests sent with this as callback (codes 242,
 * 243, 244 and 722). The module resource request of cases 20 and 21 uses its own anonymous
 * callback instead. The instance keeps only one current item, so each reply is read against
 * whichever item dealHomework stored last, not the item the request was sent for.
 */
public class HomeworkDealHandler implements RequestCallback {
    /**
     * Named dealType values. dealHomework also switches on the unnamed values 1 to 10 and 19 to
     * 21, so a new constant must not reuse any of those numbers.
     */
    public static final int DEAL_TYPE_MATH_MOUTH = 11;

    /**
     * A scored item opens HomeworkPicDetailActivity with a result request for the Chinese subject
     * and the current user. An unscored item opens HomeworkStartActivity.
     */
    public static final int DEAL_TYPE_CHINESE_PIC = 12;

    /**
     * A scored item opens ChineseWordWriteActivity with type_purpose 2. An unscored item opens
     * HomeworkStartActivity, as the other Chinese types do.
     */
    public static final int DEAL_TYPE_CHINESE_WORD_WRITE = 13;
    /**
     * 笔顺练习完成作业
     **/
    public static final int DEAL_TYPE_STROKE_ORDER = 14;
    /**
     * 劳动作业
     **/
    public static final int DEAL_TYPE_LABOR = 15;

    /**
     * Shares one branch with DEAL_TYPE_RECITE_ARTICLE. The result screen gets mode 3 for this type
     * and mode 2 for recite. Unscored items fetch their content through request 722, whose reply
     * is split on this value.
     */
    public static final int DEAL_TYPE_LISTEN_ARTICLE = 16;

    public static final int DEAL_TYPE_RECITE_ARTICLE = 17;

    /**
     * Has no result view: a scored item only shows a toast, and an unscored item opens a web page.
     */
    public static final int DEAL_TYPE_PERUSAL = 18;

    /**
     * Replaced on every dealHomework call and set to null by the ReloadEvent handler. Every
     * callback uses it to show screens and toasts and to hide the loading dialog.
     */
    private BaseActivity activity;
    private List<QUserAnswerEntity> answerList = new ArrayList<>();

    /**
     * Read by onSuccess and submitAiCourseResult when replies and events arrive, so it must still
     * hold the item that started the request.
     */
    private HomeworkItemCommonEntity homeworkItem;

    /**
     * Public, with no setter, and set by the caller before dealHomework. It feeds the catalog
     * entity of case 1, the perusal URL, the download page query and tracking. Its default is 0 if
     * never set.
     */
    public int subjectId;


    // 上报服务器需要字段
    private int startTime = 0;

    /**
     * Holds the last source 4 entity found while handling request 243. Each jump map built there
     * reads from it.
     */
    private CourseResourceEntity courseResource;
    /**
     * Set to true only when case 20 or 21 actually opened a resource (source 13, 3 or 15).
     * submitAiCourseResult requires it and clears it, so one opening yields at most one time
     * report.
     */
    private boolean resourceOpened = false;

    /**
     * Registers with the default EventBus so the three onEventMainThread methods receive events.
     * The only unregister call in this class is in the ReloadEvent handler, so an instance that
     * never sees a ReloadEvent stays registered.
     */
    public HomeworkDealHandler() {
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the activity and the item first, because the async replies and events read both
     * fields later. It then dispatches on item.dealType. It returns a tracking handle only for
     * matching English types with a positive homeworkId; every other path returns null.
     */
    public HomeworkTrackUtil.ResourceHandle dealHomework(BaseActivity activity, HomeworkItemCommonEntity item, int position) {
        this.homeworkItem = item;
        this.activity = activity;
        int type = item.dealType;
        switch (type) {
            case 1:
                // Copies the item's catalog fields into the entity. subject_id comes from this
                // handler's subjectId field, not from the item.
                CourseCatalogEntity catalogEntity = new CourseCatalogEntity();
                catalogEntity.homework_id = item.homeworkId;
                catalogEntity.course_type = item.courseType;
                catalogEntity.catalog_id = item.catalogId;
                catalogEntity.catalog_en_text = item.catalogEnName;
                catalogEntity.catalog_zh_text = item.catalogZhName;
                catalogEntity.score = item.score;
                catalogEntity.homework_item_type = item.itemTypeId;
                catalogEntity.itemTypeName = item.itemTypeName;
                catalogEntity.subject_id = subjectId;

                CatalogHomeworkActivity.start(activity, catalogEntity);
                break;
            case 2:
                JumpOpEntity jumpOpEntity = new JumpOpEntity();
                // A negative score gives op_type 141 and adds the my_work flag further down. A
                // score of zero or more gives op_type 142.
                if (item.score < 0) {
                    jumpOpEntity.op_type = 141;
                } else {
                    jumpOpEntity.op_type = 142;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("score", item.score);
                map.put("model_name", item.itemTypeName);
                map.put("homework_item_type", item.itemTypeId);
                map.put("app_question_type", 4);
                // Each element of questionGuIds must be a String, or the cast throws
                // ClassCastException. A null array throws NullPointerException. An empty array
                // passes an empty id list.
                String[] id_list = new String[item.questionGuIds.length];
                for (int i = 0; i < item.questionGuIds.length; i++) {
                    id_list[i] = (String) item.questionGuIds[i];
                }
                map.put("question_guid_list", id_list);
                map.put("type", item.dealType);
                map.put("homework_id", item.homeworkId);
                map.put("student_id", OwnApplicationLike.getUserInfo().user_id);
                map.put("sub_model_name", item.title);// SBK 子模块名称
                map.put("course_id", 0);// SBK  课本ID
                map.put("catalog_id", item.catalogId);// SBK 课程ID
                if (item.score < 0) {
                    map.put("my_work", "1");// SBK 0请教 1作业
                }
                Gson gson = new Gson();
                // Gson turns the whole map into the JSON remark string that JumpOpHelper.jump
                // receives. question_guid_list is written as a JSON array.
                jumpOpEntity.remark = gson.toJson(map);
                JumpOpHelper.jump(activity, jumpOpEntity, false);
                break;
            case 3:
                UnitWordsActivity.start(activity, item);
                break;
            case 4:
                // Both branches show the loading dialog before sending, and onSuccess or onFailure
                // hides it. A scored item sends 242 with the homework and item type, and its reply
                // becomes a handwriting score screen. An unscored item sends 244 with the word
                // ids, and its reply starts handwriting practice.
                if (item.score > -1) {
                    activity.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(242, item.homeworkId, item.itemTypeId), this);
                } else {
                    activity.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(244, new Object[]{item.wordIds}), this);
                }
                break;
            case 5:
                // A dubId of 0 starts DubActivity from the catalog fields and marks it as coming
                // from homework. Any other id opens that existing dub in UserDubActivity.
                if (item.dubId == 0) {
                    CourseCatalogEntity catalogDubEntity = new CourseCatalogEntity();
                    catalogDubEntity.catalog_id = item.catalogId;
                    catalogDubEntity.homework_id = item.homeworkId;
                    catalogDubEntity.course_type = item.courseType;
                    catalogDubEntity.catalog_en_text = item.catalogEnName;
                    catalogDubEntity.catalog_zh_text = item.catalogZhName;
                    catalogDubEntity.homework_item_type = item.itemTypeId;
                    catalogDubEntity.fromWhere = "作业";
                    DubActivity.start(activity, catalogDubEntity);
                } else {
                    UserDubActivity.start(activity, item.dubId, item.homeworkId);
                }
                break;
            case 6:
                ReadTextEntity readTextEntityEN = new ReadTextEntity();
                readTextEntityEN.read_count = item.readCount;
                readTextEntityEN.now_read_times = item.now_read_times;
                readTextEntityEN.book_id = item.bookId;
                readTextEntityEN.book_type = item.bookType;
                readTextEntityEN.grade_id = item.gradeId;
                readTextEntityEN.lesson_id = item.lessonId;
                readTextEntityEN.name = item.lessonName;
                readTextEntityEN.page_id = item.pageId;
                readTextEntityEN.term = item.volume;
                readTextEntityEN.score = item.score;
                readTextEntityEN.homework_id = item.homeworkId;
                readTextEntityEN.homework_item_type = item.itemTypeId;

                // Cases 6 and 7 copy the same item fields and differ only in read_type (1 here, 2
                // there) and in the unscored screen: detail here, preview there. Both open the
                // same result screen when scored.
                readTextEntityEN.read_type = 1;
                if (readTextEntityEN.score > -1) {
                    ReciteArticleResultEN.start(activity, readTextEntityEN);
                } else {
                    ReciteArticleDetailEN.start(activity, readTextEntityEN);
                }
                break;
            case 7:
                ReadTextEntity readTextEntityENCE = new ReadTextEntity();
                readTextEntityENCE.read_count = item.readCount;
                readTextEntityENCE.now_read_times = item.now_read_times;
                readTextEntityENCE.book_id = item.bookId;
                readTextEntityENCE.book_type = item.bookType;
                readTextEntityENCE.grade_id = item.gradeId;
                readTextEntityENCE.lesson_id = item.lessonId;
                readTextEntityENCE.name = item.lessonName;
                readTextEntityENCE.page_id = item.pageId;
                readTextEntityENCE.term = item.volume;
                readTextEntityENCE.score = item.score;
                readTextEntityENCE.homework_id = item.homeworkId;
                readTextEntityENCE.homework_item_type = item.itemTypeId;


                readTextEntityENCE.read_type = 2;
                if (readTextEntityENCE.score > -1) {
                    ReciteArticleResultEN.start(activity, readTextEntityENCE);
                } else {
                    ReciteArticlePreviewEN.start(activity, readTextEntityENCE);
                }
                break;
            case 8:
                openHomeworkApp();
                break;
            case 9:
                // 上报ABC作业
                com.pelbelor.xxxx.aphone.util.abctime.ABCTimeUtil.init();
                com.pelbelor.xxxx.aphone.util.abctime.ABCTimeUtil.reportEvent(new OssEventEntity(OssEvent.HOMEWORK_ABC, "0", null, null,
                        null, null, null, null, null));
                ABCTimeBookInfoActivity.start(activity, item);
                break;
            case 10:
                // An onlineType of 2 hands off to the outside homework app. Any other value sends
                // request 243 with the math subject id, and onSuccess turns the reply into video
                // or jump screens. No loading dialog is shown for this request, though onSuccess
                // still calls hideLoadingDialog.
                if (2 == item.onlineType) {
                    openHomeworkApp();
                } else {
                    int subject_id = SubjectEnum.MATH.getSubjectId();
                    RequestSender.send(RequestFactory.create(243, item.homeworkId, item.catalogId, item.onlineType, subject_id, item.dealType, item.itemTypeId), this);
                }

                break;
            case DEAL_TYPE_MATH_MOUTH:
                // A scored oral math item builds a result request for the current user and the
                // math subject. An unscored one opens HomeworkStartActivity.
                if (item.score > -1) {
                    MouthHomeworkResultReq req = new MouthHomeworkResultReq();
                    req.catalog_id = item.catalogId;
                    req.homework_id = item.homeworkId;
                    req.homework_item_type = item.itemTypeId;
                    req.student_id = OauthApplicationLike.getCurrentUserId();
                    req.subject_id = SubjectEnum.MATH.getSubjectId();
                    HomeworkMathResultActivity.start(activity, req);
                } else {
                    HomeworkStartActivity.start(activity, item);
                }
                break;
            case DEAL_TYPE_CHINESE_PIC:
                if (item.score > -1) {
                    CNHomeworkResultReq resultReq = new CNHomeworkResultReq();
                    resultReq.catalog_id = item.catalogId;
                    resultReq.homework_id = item.homeworkId;
                    resultReq.homework_item_type = item.itemTypeId;
                    resultReq.student_id = OauthApplicationLike.getCurrentUserId();
                    resultReq.subject_id = SubjectEnum.CHINESE.getSubjectId();
                    HomeworkPicDetailActivity.start(activity, resultReq);
                } else {
                    HomeworkStartActivity.start(activity, item);
                }
                break;
            case DEAL_TYPE_CHINESE_WORD_WRITE:
                if (item.score > -1) {
                    CNHomeworkSubmitEntity picInEntity = new CNHomeworkSubmitEntity();
                    picInEntity.catalog_id = item.catalogId;
                    picInEntity.homework_id = item.homeworkId;
                    picInEntity.homework_item_type = item.itemTypeId;
                    picInEntity.subject_id = SubjectEnum.CHINESE.getSubjectId();
                    picInEntity.type_purpose = 2;

                    ChineseWordWriteActivity.start(activity, picInEntity);
                } else {
                    HomeworkStartActivity.start(activity, item);
                }
                break;
            case DEAL_TYPE_STROKE_ORDER:
                if (item.score > -1) {
                    CNHomeworkSubmitEntity outEntity = new CNHomeworkSubmitEntity();
                    outEntity.catalog_id = item.catalogId;
                    outEntity.homework_id = item.homeworkId;
                    outEntity.homework_item_type = item.itemTypeId;
                    outEntity.subject_id = SubjectEnum.CHINESE.getSubjectId();
                    // The stroke order result is opened with a fixed total_score of 10000 and
                    // type_purpose 2.
                    outEntity.total_score = 10000;
                    outEntity.type_purpose = 2;

                    StrokeOrderActivity.start(activity, outEntity);
                } else {
                    HomeworkStartActivity.start(activity, item);
                }
                break;
            case DEAL_TYPE_LABOR:
                {
                    // Builds the query string in a fixed order. A scored item with homework 5,
                    // item type 8, module 3 and student 9 gives
                    // "work_type=2&homework_id=5&homework_item_type=8&module_id=3&student_id=9".
                    // An unscored item starts with work_type=1.
                    StringBuilder builder = new StringBuilder();
                    // work_type	作业类型 --> 1：练习作业     2：反馈   （必传）
                    if (item.score > -1) {
                        builder.append("work_type=2");
                    } else {
                        // 无反馈
                        builder.append("work_type=1");
                    }
                    // homework_id	作业ID		int   （必传）
                    // homework_item_type	作业题型		int   （必传）
                    // module_id	劳动模块ID		int   （必传）
                    // student_id	学生ID		int   （必传）
                    builder.append("&").append("homework_id=" + item.homeworkId);
                    builder.append("&").append("homework_item_type=" + item.itemTypeId);
                    builder.append("&").append("module_id=" + item.module_id);
                    builder.append("&").append("student_id=" + OauthApplicationLike.getCurrentUserId());

                    // The query is appended after the H5 base URL and the labor page path, and the
                    // page opens in CommonWebViewActivity with the flag true.
                    String url = AppConfig.getH5Url() + "/app/views/laborOperation/laborOperation.html?" + builder.toString();
                    CommonWebViewActivity.start(activity, url, true);
                }
                break;
            case DEAL_TYPE_LISTEN_ARTICLE:
            case DEAL_TYPE_RECITE_ARTICLE:
                if (item.score > -1) {
                    // Scored items go straight to the result screen by result_id. Only the mode (3
                    // for listen, 2 for recite) and the title vary; the other arguments are fixed
                    // empty strings and zeros.
                    ReciteArticleResultActivity.start(activity, type == DEAL_TYPE_LISTEN_ARTICLE ? 3 : 2, item.result_id, item.catalogZhName, "", "", 0, 0);

                } else {
                    dealHomeworkArticle(item);
                }
                break;
            case DEAL_TYPE_PERUSAL://语文通读
                if (item.score > -1) {
                    activity.toast("暂不支持作业结果查看");
                } else {
                    // The builder starts with "?volume=", and insert(0) later puts
                    // WebPageUrls.perusalPageUrl in front. The final URL therefore reads base URL,
                    // then "?volume=...&lesson_id=...". business_id is always 30, and subject_id
                    // comes from the handler field.
                    StringBuilder builder = new StringBuilder();
                    builder.append("?volume=");
                    builder.append(item.volume);
                    builder.append("&lesson_id=");
                    builder.append(item.lessonId);
                    builder.append("&business_id=");
                    builder.append(30);
                    builder.append("&item_type_id=");
                    builder.append(item.itemTypeId);
                    builder.append("&grade_id=");
                    builder.append(item.gradeId);
                    builder.append("&subject_id=");
                    builder.append(subjectId);
                    builder.append("&homework_id=");
                    builder.append(item.homeworkId);
                    builder.append("&book_type=");
                    builder.append(item.bookType);
                    builder.insert(0, WebPageUrls.perusalPageUrl);

                    String url = builder.toString();

                    CommonWebViewActivity.start(activity, url, true);
                }
                break;
            case 19:
                StringBuilder builder = new StringBuilder();
                // Only a score of exactly -1 opens the draft page. Any other value opens the
                // result detail page, including other negatives such as -2.
                if (item.score == -1) {
                    builder.append(AgreementUrlKeys.eCustomizeDraft + "?business_id=30");
                } else {
                    builder.append(AgreementUrlKeys.eCustomizeResultDetail + "?business_id=30");
                }
                // module_ids must hold at least one element, because its first entry becomes
                // customize_id. An empty array throws ArrayIndexOutOfBoundsException.
                builder.append("&").append("homework_id=" + item.homeworkId).append("&").append("customize_id=" + item.module_ids[0]);
                CommonWebViewActivity.start(activity, builder.toString(), true);
                break;
            case 20:
            case 21:
                // Request 752 fetches the module's resource, with no loading dialog shown. The
                // reply is handled in the anonymous callback below, not in this class's onSuccess.
                int n_module_id = item.module_id;
                RequestSender.send(RequestFactory.create(752, n_module_id), new RequestCallback() {
                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (result.getR()) {
                            CourseResourceEntity entity = (CourseResourceEntity) result.getT();

                            if (entity != null) {
                                // Records the start in whole seconds for every non-null entity,
                                // even one whose source opens nothing. submitAiCourseResult
                                // subtracts this value to get spend_time.
                                startTime = (int) (System.currentTimeMillis() / 1000);

                                // Source 13 receives the item's homework, module and subject ids
                                // and goes to CourseResourceOpener. Source 3 plays the first
                                // content entry as video, and source 15 plays it as audio. Any
                                // other source opens nothing and leaves resourceOpened unchanged.
                                if (entity.source == 13) {
                                    entity.homework_id = item.homeworkId;
                                    entity.module_id = item.module_id;
                                    entity.subject_id = item.subject_id;
                                    CourseResourceOpener.open(HomeworkDealHandler.this.activity, entity);
                                    resourceOpened = true;
                                } else if (entity.source == 3) {
                                    // 课程作业视频
                                    if (entity.content == null || entity.content.size() == 0) {
                                        // Returns without setting resourceOpened, so no time
                                        // report follows for a resource that was never shown.
                                        HomeworkDealHandler.this.activity.toast("资源准备中");
                                        return;
                                    }
                                    String url = entity.content.get(0).video_url;
                                    String cover = entity.content.get(0).image_url;
                                    String title = entity.title;

                                    CommonVideoPlayActivity.start(HomeworkDealHandler.this.activity, true, url, cover, title);
                                    resourceOpened = true;
                                } else if (entity.source == 15) {
                                    // 课程作业音频
                                    if (entity.content == null || entity.content.size() == 0) {
                                        HomeworkDealHandler.this.activity.toast("资源准备中");
                                        return;
                                    }
                                    AudioInfoEntity audioInfoEntity = new AudioInfoEntity();
                                    audioInfoEntity.audio_url = entity.content.get(0).audio_url;
                                    audioInfoEntity.disc_id = entity.content.get(0).audio_id;
                                    audioInfoEntity.disc_name = entity.title;
                                    audioInfoEntity.disc_image_url = entity.content.get(0).image_url;

                                    AudioCommonInnerActivity.start(HomeworkDealHandler.this.activity, audioInfoEntity, entity.subject_id, true);
                                    resourceOpened = true;
                                }
                            }

                        } else {
                            HomeworkDealHandler.this.activity.toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Request2 request, String errMsg) {
                        HomeworkDealHandler.this.activity.toast(errMsg);
                    }
                });

            // Once case 21's request is sent, execution continues into default, which only breaks,
            // and then reaches the tracking check.
            default:
                break;
        }

        // 英语的上报
        if (("1-2-3-4-5-6-7-9").contains(String.valueOf(item.dealType)) && item.homeworkId > 0) {
            if (item.score >= 0) {
                return HomeworkTrackUtil.track(item.catalogId, 3, subjectId, "老师作业-查看做题结果");

            } else {
                return HomeworkTrackUtil.track(item.catalogId, 3, subjectId, "老师作业-做作业");
            }
        }

        return null;
    }

    private void dealHomeworkArticle(HomeworkItemCommonEntity item) {
        // Sends request 722 with the homework, item type, module, current user and Chinese subject
        // id. The local subjectId shadows the field, so this request never uses the handler's
        // subjectId. The reply is handled in onSuccess case 722.
        int homwworkId = item.homeworkId;
        int homeworkItemType = item.itemTypeId;
        int moduleId = item.module_id;
        int studentId = OauthApplicationLike.getCurrentUserId();
        int subjectId = SubjectEnum.CHINESE.getSubjectId();
        RequestSender.send(RequestFactory.create(722, homwworkId, homeworkItemType, moduleId, studentId, subjectId), this);
    }

    // 已安装则启动该应用，否则打开下载页
    private void openHomeworkApp() {
        // A null launch intent means no launchable package by that name, so a VIEW intent opens
        // the download page instead. Its query carries businessid=30 and the handler's subjectId.
        // startActivity throws ActivityNotFoundException if nothing can handle the intent.
        PackageManager packageManager = activity.getPackageManager();
        String packageName = "com.pelbelor.hyw.aphone";
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Intent intent1 = new Intent();
            intent1.setAction("android.intent.action.VIEW");
            StringBuilder builder = new StringBuilder("https://download.example");
            builder.append("?businessid=30");
            builder.append("&");
            builder.append("subject_id=" + subjectId);
            intent1.setData(Uri.parse(builder.toString()));
            activity.startActivity(intent1);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Hides the dialog first for every reply, including 243 and 722, where none was shown.
        activity.hideLoadingDialog();
        // A failed result only shows its message, with no screen and no change to state.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 244://抽听，无提交结果

                    // The raw list goes unchanged to WordHandwritingActivity along with the stored
                    // item's homework and item type ids. A null or empty list shows a toast and
                    // stops.
                    ArrayList words = (ArrayList) result.getT();
                    if (words == null || words.isEmpty()) {
                        activity.toast("数据错误，请重试");
                        return;
                    }
                    WordHandwritingActivity.start(activity, words, homeworkItem.homeworkId, homeworkItem.itemTypeId);
                    break;
                case 242://抽听，有提交结果

                    List<QUserAnswerEntity> sr = (List<QUserAnswerEntity>) result.getT();
                    if (sr != null && !sr.isEmpty()) {
                        HandwritingScoreEntity scoreEntity = new HandwritingScoreEntity();
                        scoreEntity.homework_id = homeworkItem.homeworkId;
                        scoreEntity.resultList = new ArrayList<>();
                        // Counts answers whose if_right is 1 as right and all others as wrong.
                        int pass_count = 0;
                        for (QUserAnswerEntity user_answer : sr) {
                            HandwritingResultEntity wordsCiResultListEntity = new HandwritingResultEntity();
                            wordsCiResultListEntity.isCorrect = user_answer.if_right == 1 ? true : false;
                            if (user_answer.if_right == 1) {
                                pass_count++;
                            }
                            wordsCiResultListEntity.result = user_answer.user_answer;
                            wordsCiResultListEntity.answer = user_answer.word_content;
                            wordsCiResultListEntity.id = user_answer.word_id;
                            scoreEntity.resultList.add(wordsCiResultListEntity);
                        }
                        scoreEntity.right_count = pass_count;
                        scoreEntity.wrong_count = sr.size() - pass_count;

                        // Integer division truncates: 7 right of 9 gives 700 / 9 = 77. The
                        // non-empty check above rules out division by zero.
                        int rate = pass_count * 100 / sr.size();
                        scoreEntity.score = rate;
                        HandwritingResultActivity.start(activity, scoreEntity, false, null);
                    } else {
                        activity.toast("数据错误，请重试");
                    }
                    break;
                case 243:
                    ArrayList<CourseResourceEntity> webEntities = (ArrayList<CourseResourceEntity>) result.getT();
                    if (webEntities != null && !webEntities.isEmpty()) {
                        // When the first entity has no content or no video URL, every entity with
                        // source 4 triggers its own jump, so two such entries start two jumps.
                        // Otherwise the whole list goes to VideoActivity, after the first entity's
                        // model_name is set to the item type name.
                        if (webEntities.get(0).content == null || webEntities.get(0).content.size() <= 0 || TextUtils.isEmpty(webEntities.get(0).content.get(0).video_url)) {
                            for (int i = 0; i < webEntities.size(); i++) {
                                if (webEntities.get(i).source == 4) {
                                    courseResource = webEntities.get(i);
                                    JumpOpEntity jumpOpEntityi = new JumpOpEntity();
                                    // op_type and the my_work flag follow the stored item's score.
                                    // The score placed in the map comes from the resource.
                                    if (homeworkItem.score < 0) {
                                        jumpOpEntityi.op_type = 141;
                                    } else {
                                        jumpOpEntityi.op_type = 142;
                                    }
                                    HashMap<String, Object> mapi = new HashMap<>();
                                    mapi.put("score", courseResource.score);
                                    mapi.put("model_name", homeworkItem.itemTypeName);
                                    mapi.put("module_id", courseResource.module_id);
                                    mapi.put("homework_item_type", courseResource.homework_item_type);
                                    mapi.put("app_question_type", 4);
                                    // question_guids must be non-null, because it is split on the
                                    // separator string shown into the id array.
                                    mapi.put("question_guid_list", courseResource.question_guids.split("¥_"));

                                    mapi.put("type", courseResource.course_type);
                                    mapi.put("homework_id", courseResource.homework_id);
                                    mapi.put("student_id", OwnApplicationLike.getUserInfo().user_id);
                                    mapi.put("sub_model_name", courseResource.title);// SBK 子模块名称
                                    mapi.put("course_id", 0);// SBK  课本ID
                                    mapi.put("catalog_id", courseResource.catalog_id);// SBK 课程ID
                                    if (homeworkItem.score < 0) {
                                        mapi.put("my_work", "1");// SBK 0请教 1作业
                                    }

                                    Gson gsoni = new Gson();
                                    jumpOpEntityi.remark = gsoni.toJson(mapi);
                                    JumpOpHelper.jump(activity, jumpOpEntityi, false);
                                }
                            }

                        } else {
                            CourseResourceEntity entity = webEntities.get(0);
                            entity.model_name = homeworkItem.itemTypeName;
                            VideoActivity.start(activity, webEntities, homeworkItem);
                        }

                    } else {
                        activity.toast("作业数据错误，请重试或联系客服");
                    }
                    break;
                case 722:
                    // The result must hold a non-null entity, because only its content list is
                    // null-checked below.
                    CourseResourceEntity entity722 = (CourseResourceEntity) result.getT();
                    List<MaterialEntity> material722 = entity722.content;
                    // The stored item's dealType picks the branch: the listen type gets the
                    // class-listening screen, and any other type gets recite detail. Each branch
                    // first dismisses a different notice.
                    if (homeworkItem.dealType == DEAL_TYPE_LISTEN_ARTICLE)//诵读作业
                    {
                        NotificationHelper.dismissListenNotice();
                        // The chain checks, in order, for a non-empty material list, a non-null
                        // first material, its content resource and a non-empty paragraph list, so
                        // later get(0) calls cannot fail.
                        if (material722 != null && material722.size() > 0 && material722.get(0) != null && material722.get(0).cn_content_resource != null && material722.get(0).cn_content_resource.paragraph_list != null && material722.get(0).cn_content_resource.paragraph_list.size() > 0) {
                            CnContentResourceBean resourceBean = material722.get(0).cn_content_resource;
                            resourceBean.module_id = entity722.module_id;
                            resourceBean.oral_coefficient = entity722.oral_coefficient;

                            List<ParagraphEntity> paragraph = material722.get(0).cn_content_resource.paragraph_list;
                            // A paragraph with a null or empty sentence list gets one sentence
                            // copied from its own content, audio, type and sort. After this loop,
                            // each paragraph has at least one sentence. The list changed here
                            // belongs to resourceBean, so the screen receives the filled
                            // paragraphs.
                            for (int i = 0; i < paragraph.size(); i++) {
                                if (paragraph.get(i).sentence_list == null || paragraph.get(i).sentence_list.size() == 0) {
                                    paragraph.get(i).sentence_list = new ArrayList<>();
                                    SentenceEntity sentenceEntity = new SentenceEntity();
                                    sentenceEntity.content = paragraph.get(i).content;
                                    sentenceEntity.audio_url = paragraph.get(i).audio_url;
                                    sentenceEntity.type = paragraph.get(i).type;
                                    sentenceEntity.sort = paragraph.get(i).sort;
                                    paragraph.get(i).sentence_list.add(sentenceEntity);
                                }
                            }
                            // Opens with mode 1 and the stored item's homework and item type ids.
                            ListenToClassActivity.start(activity, resourceBean, 1, homeworkItem.homeworkId, homeworkItem.itemTypeId);
                        } else {
                            ToastUtils.s(activity, "资源正在准备中");
                        }
                    } else//背诵作业
                    {
                        NotificationHelper.dismissResourceNotice();
                        if (material722 != null && material722.size() > 0 && material722.get(0) != null && material722.get(0).cn_content_resource != null && material722.get(0).cn_content_resource.paragraph_list != null && material722.get(0).cn_content_resource.paragraph_list.size() > 0) {
                            CnContentResourceBean resourceBean = entity722.content.get(0).cn_content_resource;
                            resourceBean.module_id = entity722.module_id;
                            resourceBean.oral_coefficient = entity722.oral_coefficient;
                            // Opens with the fixed arguments 2 and 1 and the stored item's
                            // homework and item type ids.
                            ReciteArticleDetailActivity.start(activity, resourceBean, 2, 1, homeworkItem.homeworkId, homeworkItem.itemTypeId);
                        } else {
                            ToastUtils.s(activity, "资源正在准备中");
                        }
                    }


                    break;
            }
        } else {
            activity.toast(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String errMsg) {
        // A failed request hides the dialog and shows the error text. No state is changed.
        activity.hideLoadingDialog();
        activity.toast(errMsg);
    }

    /**
     * Reports with course type 3. AiCourseTypeEvent reports with the event's own courseType
     * instead.
     */
    public void onEventMainThread(AiCourseSubmitEvent event) {
        if (event != null) {
            submitAiCourseResult(3);
        }
    }

    public void onEventMainThread(ReloadEvent event) {
        if (event != null) {
            try {
                // Unregistering inside try means an exception is logged rather than thrown. After
                // this, the instance gets no more events and holds no activity.
                EventBus.getDefault().unregister(this);
                activity = null;
            } catch (Exception e) {
                ErrorLogUtil.log(e);
            }
        }
    }

    public void onEventMainThread(AiCourseTypeEvent event) {
        if (event != null) {
            submitAiCourseResult(event.courseType);
        }
    }

    /**
     * Sends a report only when an item is stored, a resource was opened, and the score is exactly
     * -1. It clears resourceOpened first, so a second event does not report again. spend_time is
     * now minus startTime in seconds: a start at 1000 and a submit at 1090 gives 90. The subject
     * is always English.
     */
    private void submitAiCourseResult(int ai_course_type) {
        if (homeworkItem != null && resourceOpened) {
            if (homeworkItem.score == -1) {
                resourceOpened = false;
                int current_time = (int) (System.currentTimeMillis() / 1000) - startTime;
                RequestAiCourseEntity requestAiCourseEntity = new RequestAiCourseEntity();
                requestAiCourseEntity.ai_course_type = ai_course_type;
                requestAiCourseEntity.homework_id = homeworkItem.homeworkId;
                requestAiCourseEntity.spend_time = current_time;
                requestAiCourseEntity.homework_item_type = homeworkItem.itemTypeId;
                requestAiCourseEntity.module_id = homeworkItem.module_id;
                requestAiCourseEntity.subject_id = SubjectEnum.ENGLISH.getSubjectId();

                // A null callback means the reply to request 799 is not handled here.
                RequestSender.send(RequestFactory.create(799, requestAiCourseEntity), null);
                // This instance receives its own ReloadEvent too, so it unregisters and drops its
                // activity after the report. Every other ReloadEvent subscriber is also notified.
                EventBus.getDefault().post(new ReloadEvent());
            }
        }

    }

}
