/*
 * Shows the intro for one homework item passed in the intent and prepares the content that starts
 * it. The item's dealType picks one of four requests, and onSuccess uses the request code to turn
 * the response into a content layout added to flContainer. The three Chinese word responses are
 * mapped into CourseCatalogEntity and ReciteWordEntity lists for HomeworkHanziLayout; the
 * mental-arithmetic response goes to HomeworkMathLayout. The start button only works once a layout
 * has loaded, then hands off to contentLayout.startHomework and closes this screen.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkResultReq;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkResultResp;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.ui.homework.BaseHomeworkStartLayout;
import com.pelbelor.xxxx.aphone.ui.homework.HomeworkHanziLayout;
import com.pelbelor.xxxx.aphone.ui.homework.HomeworkMathLayout;
import com.pelbelor.xxxx.aphone.util.homework.HomeworkDealHandler;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;

/**
 * 类说明：开始作业页面
 *
 */

public class HomeworkStartActivity extends BaseStatisticsActivity implements RequestCallback {

    /**
     * The same key is used to write the item in start and read it back in initComponentValue.
     */
    public static final String HOMEWORK_DATA_KEY = "HOMEWORK_DATA_KEY";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_do_homework)
    TextView tvDoHomework;

    /**
     * 要启动一项作业的入口参数
     */
    private HomeworkItemCommonEntity homeworkItem;
    /**
     * 当前的内容layout
     */
    private BaseHomeworkStartLayout contentLayout;

    /**
     * 启动该页面的方法
     *
     * @param context
     */
    public static void start(Context context, HomeworkItemCommonEntity homeworkItem) {
        Intent intent = new Intent(context, HomeworkStartActivity.class);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which a non-Activity
        // context needs to start an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The item must be Serializable, since initComponentValue reads it back with
        // getSerializableExtra.
        intent.putExtra(HOMEWORK_DATA_KEY, homeworkItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_start);
        ButterKnife.bind(this);
        // The item has to be read from the intent before initComponentEvent uses it to choose the
        // request.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        // With no item no request is made, so contentLayout stays null and the start button does
        // nothing.
        if (homeworkItem != null) {
            if (!TextUtils.isEmpty(homeworkItem.itemTypeName)) {
                //设置标题
                tvTitle.setText(homeworkItem.itemTypeName);
            }
            // A dealType outside these four cases sends no request and shows no loading dialog,
            // leaving the container empty.
            switch (homeworkItem.dealType) {
                //去加载内容
                case HomeworkDealHandler.DEAL_TYPE_CHINESE_WORD_WRITE:
                    showLoadingDialog();
                    execute(RequestFactory.create(454, homeworkItem.catalogId, 0, SubjectEnum.CHINESE.getSubjectId()), this);

                    break;
                case HomeworkDealHandler.DEAL_TYPE_STROKE_ORDER:
                    showLoadingDialog();
                    execute(RequestFactory.create(649, homeworkItem.catalogId), this);

                    break;
                case HomeworkDealHandler.DEAL_TYPE_CHINESE_PIC:
                    showLoadingDialog();
                    // The request identifies the homework by catalog, homework and item type, plus
                    // the current user's id as student.
                    CNHomeworkResultReq requestEntity = new CNHomeworkResultReq();
                    requestEntity.catalog_id = homeworkItem.catalogId;
                    requestEntity.homework_id = homeworkItem.homeworkId;
                    requestEntity.homework_item_type = homeworkItem.itemTypeId;
                    requestEntity.student_id = OauthApplicationLike.getCurrentUserId();
                    requestEntity.subject_id = SubjectEnum.CHINESE.getSubjectId();
                    execute(RequestFactory.create(675, requestEntity), this);

                    break;

                case HomeworkDealHandler.DEAL_TYPE_MATH_MOUTH://数学口算

                    showLoadingDialog();
                    execute(RequestFactory.create(656,
                            homeworkItem.catalogId,
                            SubjectEnum.MATH.getSubjectId()), this);

                    break;
            }
        }
    }

    @Override
    public void initComponentValue() {
        if (getIntent() != null) {
            homeworkItem = (HomeworkItemCommonEntity) getIntent().getSerializableExtra(HOMEWORK_DATA_KEY);
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_do_homework})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_do_homework:
                // The start button stays inert until a response has built contentLayout.
                // Afterwards it delegates to the layout and closes this screen.
                if (contentLayout != null) {
                    contentLayout.startHomework();
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // A response with a false result flag shows its message and builds no layout, so the start
        // button stays inert.
        if (!result.getR()) {

            toast(result.getMsg());
            return;
        }

        // The cases match the request codes sent in initComponentEvent, and each one casts getT to
        // the type that request returns.
        switch (request.getRequestCode()) {
            case 656://获取口算作业数据
                MouthCalculateDetailEntity detailEntity = (MouthCalculateDetailEntity) result.getT();
                // A missing or empty question list is rejected with the same error toast as the
                // word requests.
                if (detailEntity == null || detailEntity.questions == null || detailEntity.questions.isEmpty()) {
                    toast("作业数据错误，请重试或联系客服");
                    return;
                }

                //去添加布局
                contentLayout = new HomeworkMathLayout(this);
                // contentLayout is typed as BaseHomeworkStartLayout, so it is cast back to the
                // concrete view to be added to the container.
                flContainer.addView((HomeworkMathLayout) contentLayout);
                contentLayout.bindData(detailEntity, homeworkItem);
                break;
            case 454:
                List<RspDictationList> list = (List<RspDictationList>) result.getT();
                if (list == null || list.isEmpty()) {
                    toast("作业数据错误，请重试或联系客服");
                    return;
                }
                CourseCatalogEntity hanziEntity = new CourseCatalogEntity();
                // Words are put into entities named for English: the word goes in english_text and
                // the phoneticize value in chinese_text.
                hanziEntity.word_count = list.size();
                List<ReciteWordEntity> wordEntityList = new ArrayList<>();
                for (RspDictationList entityItem : list) {
                    ReciteWordEntity wordEntity = new ReciteWordEntity();
                    wordEntity.english_text = entityItem.word;
                    wordEntity.chinese_text = entityItem.phoneticize;
                    wordEntity.audio_url = entityItem.sound;
                    try {
                        // The id arrives as a string here. A non-numeric value leaves material_id
                        // unchanged and the word is still added.
                        wordEntity.material_id = Integer.parseInt(entityItem.id);
                    } catch (Exception e) {

                    }

                    wordEntityList.add(wordEntity);
                }
                hanziEntity.word_list = wordEntityList;

                //去添加布局
                contentLayout = new HomeworkHanziLayout(this);
                flContainer.addView((HomeworkHanziLayout) contentLayout);
                contentLayout.bindData(hanziEntity, homeworkItem);
                break;

            case 649:
                List<StrokeOrderUnitCharEntity> strokeOrderUnitCharEntities = (List<StrokeOrderUnitCharEntity>) result.getT();
                if (strokeOrderUnitCharEntities == null || strokeOrderUnitCharEntities.isEmpty()) {
                    toast("作业数据错误，请重试或联系客服");
                    return;
                }
                CourseCatalogEntity strokeWords = new CourseCatalogEntity();
                strokeWords.word_count = strokeOrderUnitCharEntities.size();
                List<ReciteWordEntity> strokeWordEntityList = new ArrayList<>();
                for (StrokeOrderUnitCharEntity entityItem : strokeOrderUnitCharEntities) {
                    ReciteWordEntity wordEntity = new ReciteWordEntity();
                    wordEntity.english_text = entityItem.word;
                    wordEntity.chinese_text = entityItem.pronun;
                    // The stroke-order id is assigned directly, and this mapping sets no audio
                    // URL.
                    wordEntity.material_id = entityItem.id;
                    strokeWordEntityList.add(wordEntity);
                }
                strokeWords.word_list = strokeWordEntityList;

                //去添加布局
                contentLayout = new HomeworkHanziLayout(this);
                flContainer.addView((HomeworkHanziLayout) contentLayout);
                contentLayout.bindData(strokeWords, homeworkItem);
                break;

            case 675:
                CNHomeworkResultResp homeworkResultResp = (CNHomeworkResultResp) result.getT();
                // A null body returns silently, unlike the other cases, which show an error toast.
                if (homeworkResultResp == null) {
                    return;
                }
                //把词汇集合，转为English的目录Entity
                CourseCatalogEntity photoEntity = new CourseCatalogEntity();
                photoEntity.catalog_id = homeworkResultResp.se_id;
                photoEntity.catalog_en_text = homeworkResultResp.se_name;
                // word_count is 0 when write_list is null. word_list is set only when write_list
                // has at least one entry.
                photoEntity.word_count = homeworkResultResp.write_list != null ? homeworkResultResp.write_list.size() : 0;
                photoEntity.catalog_lock = homeworkResultResp.catalog_lock;
                List<ReciteWordEntity> wordEntityList1 = new ArrayList<>();
                if (homeworkResultResp.write_list != null && !homeworkResultResp.write_list.isEmpty()) {
                    for (CNHomeworkResultResp.WriteListBean wordDetailItem : homeworkResultResp.write_list) {
                        ReciteWordEntity wordEntity = new ReciteWordEntity();
                        wordEntity.english_text = wordDetailItem.word;
                        wordEntity.chinese_text = wordDetailItem.pronun;
                        wordEntity.audio_url = wordDetailItem.exvoice;
                        wordEntity.material_id = wordDetailItem.id;
                        wordEntity.if_collect = wordDetailItem.if_collect;

                        wordEntityList1.add(wordEntity);
                    }

                    photoEntity.word_list = wordEntityList1;
                }
                //去添加布局
                contentLayout = new HomeworkHanziLayout(this);
                flContainer.addView((HomeworkHanziLayout) contentLayout);
                contentLayout.bindData(photoEntity, homeworkItem);
                break;


        }
    }

    @Override
    public void onFailure(Request2 request, String failMsg) {
        // Any request failure only hides the dialog and shows the message; no layout is added and
        // there is no retry.
        hideLoadingDialog();

        toast(failMsg);
    }
}
