/*
 * Shows the photo of an AI-corrected piece of work, draws a marked box and a result icon over each
 * recognised answer, and reports the totals to the hosting screen through EventBus.
 * onActivityCreated reads the record id, request parameters and carried entity from the arguments
 * and picks the API name. reload() then leads to loadRecordInfo, which either loads bundled
 * example data after a short delay or sends request 428. onSuccess branches on match_status; in
 * the normal case it parses the result and loads the image, and tagLayout then calls onLayoutReady
 * with scale factors. onLayoutReady builds the tags, fills the shared answers list and posts an
 * AiResultEvent. An icon tap posts an AiTagIndexEvent holding the tapped answer's position.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.MatchResultEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ai.ImageTagLayout;
import com.pelbelor.xxxx.aphone.ui.ai.ImageTagLayout.TagIconClickListener;
import com.pelbelor.xxxx.aphone.ui.ai.ImageTagLayout.TagItem;
import com.pelbelor.xxxx.aphone.util.ai.AiPictureUtils;
import com.pelbelor.xxxx.aphone.util.TagItemClickListener;
import com.pelbelor.xxxx.aphone.util.GuideTipHelper;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import event.AiClearEvent;
import event.AiResultEvent;
import event.AiTagIndexEvent;

import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestSender;

/*
*ai批改的图片展示
*/
public class AiImageFragment extends BaseFragment implements RequestCallback, ImageTagLayout.LayoutReadyListener {
    /**
     * Comes from the arguments. A value above zero triggers a server request, and a value equal to
     * the example record id uses local example data instead.
     */
    private int recordId;
    /**
     * Popup created by showExampleWindow; each call replaces the previous reference.
     */
    private PopupWindow exampleWindow;
    private AiParaEntity paraEntity; // 请求题目记录的参数
    private AiInfoEntity carryEntity; // 由其他界面携带到此界面的结果数据;
    /**
     * Filled either from the example data or from the request 428 result. onLayoutReady reads it
     * and getAiInfo returns it, so it is null until one of those paths has run.
     */
    private AiInfoEntity aiInfo;
    /**
     * Cleared and rebuilt on every onLayoutReady with one entry per data bean. The same list
     * object is attached to each AiResultEvent.
     */
    private List<AiAnswerEntity> answers = new ArrayList<>();
    private ImageTagLayout tagLayout;
    private static final String ARG_RECORD_ID = "recordId";
    private static final String ARG_PARA_KEY = "AI_PARA_KEY_IMAGE_FG";
    private static final String ARG_CARRY_KEY = "AI_CARRY_ENTITY_KEY";
    /**
     * Stays null unless one of the three branches in onActivityCreated matches. When it is null,
     * loadRecordInfo does nothing for non-example records.
     */
    private String apiName ;
    /**
     * True until the first onLayoutReady finishes. The result event carries its inverse as
     * isChangeImage, and setFirstLoad lets the host reset it.
     */
    private boolean firstLoad = true;
    /**
     * Runs the delayed UI steps on the main thread. onDestroyView clears it.
     */
    private Handler handler = new Handler();
    /**
     * Makes sure the example guide tip is shown at most once per fragment instance.
     */
    private int exampleShown = 0;

    /**
     * The index posted is the answer position, which is the tag index divided by 2.
     */
    private void postIndexEvent(int tagIndex) {
        AiTagIndexEvent tagIndexEvent = new AiTagIndexEvent(tagIndex);
        EventBus.getDefault().post(tagIndexEvent);
    }

    private void loadRecordInfo(int recordId) {

        // The example record never touches the network. After 500 ms it takes the local example
        // info and registers the layout listener before setting the image, so that onLayoutReady
        // builds the tags once the image is laid out.
        if (recordId == DensityUtil2.getExampleRecordId(paraEntity)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    aiInfo = DensityUtil2.getExampleInfo(paraEntity);
                    tagLayout.setOnLayoutReadyListener(AiImageFragment.this);
                    tagLayout.setImageExample(DensityUtil2.getExampleImage(paraEntity));

                }
            }, 500);

            return;
        }

        if (!TextUtils.isEmpty(apiName)) {
            // Request code 428 must match the check in onSuccess, which is where the result is
            // handled.
            if (recordId > 0) {
                execute(RequestFactory.create(428, recordId,
                        apiName, paraEntity.subjectId), this);
            } else {
                // With no positive record id, only a carried entity marked as timed out leads to
                // anything: the local picture is shown and a clear event is posted. Otherwise
                // nothing happens.
                if (carryEntity != null && carryEntity.isTimeOut) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postClearEvent(false);
                            tagLayout.setImageFilePath(AiPictureUtils.AI_PICTURE_PATH);
                            hideLoadingDialog();
                        }
                    }, 500);
                }
            }
        }


    }

    /**
     * The arguments are read back in onActivityCreated, not in onCreate. Both entities travel as
     * Serializable values.
     */
    public static AiImageFragment newInstance(int recordId, AiParaEntity paraEntity,
                                              AiInfoEntity carryEntity) {

        Bundle args = new Bundle();
        args.putInt(ARG_RECORD_ID, recordId);
        args.putSerializable(ARG_PARA_KEY, paraEntity);
        args.putSerializable(ARG_CARRY_KEY, carryEntity);
        AiImageFragment fragment = new AiImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a 174 x 125 dp transparent popup anchored to tagLayout's window at screen position
     * (x, y). Being focusable and outside-touchable lets a tap outside it dismiss it.
     */
    private void showExampleWindow(int x, int y) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ai_example_see_window, null);
        exampleWindow = new PopupWindow(contentView);
        exampleWindow.setHeight(DensityUtil2.dip2px(
                OauthApplicationLike.getInstance().getApplicationContext(), 125));
        exampleWindow.setWidth(DensityUtil2.dip2px(
                OauthApplicationLike.getInstance().getApplicationContext(), 174));
        exampleWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exampleWindow.setOutsideTouchable(true);
        exampleWindow.setFocusable(true);
        exampleWindow.showAtLocation(tagLayout, 0, x, y);
    }

    /**
     * 通知activity一些结果的UI展示
     *
     * @param correctNum    正确数
     * @param wrongNum      错误数
     * @param un_supportNum 不支持数
     * @param missingNum    漏答数
     * @param remark_num    correct为2的数量
     */
    private void postResultEvent(int correctNum, int wrongNum, int un_supportNum, int missingNum,
                                 int remark_num) {
        AiResultEvent event = new AiResultEvent(correctNum, wrongNum, un_supportNum, missingNum,
                remark_num, aiInfo);
        // The list is shared by reference, so a later onLayoutReady changes what earlier receivers
        // of the event hold.
        event.answers = answers;
        event.isChangeImage = !firstLoad; //是否是切换图片
        EventBus.getDefault().post(event);
    }

    private void postClearEvent(boolean changeFile) {
        AiClearEvent event = new AiClearEvent();
        event.changeFile = changeFile;
        // Only a file change also reloads the local picture into tagLayout, and this happens
        // before the event is posted.
        if (changeFile) {
            tagLayout.setImageFilePath(AiPictureUtils.AI_PICTURE_PATH);
        }
        EventBus.getDefault().post(event);
    }

    public void highlightTag(int pos) {
        tagLayout.highlightTag(pos);
    }

    public AiInfoEntity getAiInfo() {
        return aiInfo;
    }

    /**
     * Needs recordId to be set, so it must not be called before onActivityCreated.
     */
    public void reload() {
        showLoadingDialog();
        loadRecordInfo(recordId);
    }

    public void setFirstLoad(boolean first) {
        firstLoad = first;
    }

    public void showTagAt(int index) {
        tagLayout.selectTag(index, true, false);
    }

    /**
     * Called by tagLayout once the image is laid out; the scale factors map image coordinates to
     * layout pixels. Each data bean adds two tags, a box followed by its icon, so answer k owns
     * tag indices 2k and 2k+1. For example, the second bean gets box index 2 and icon index 3, and
     * 3 / 2 = 1 picks answer 1.
     */
    @Override
    public void onLayoutReady(int setScaleX, int setScaleY) {
        if (aiInfo.match_status == 2) {
            return;
        }
        List<TagItem> allItems = new ArrayList<>();
        answers.clear();
        //做统计
        int correctNum = 0;
        int wrongNum = 0;
        int unSupportNum = 0;
        int missingNum = 0;
        int remark_num = 0;
        // Holds the last tag index given out; the next tag takes index + 1.
        int index = -1;
        for (MatchResultEntity entity : aiInfo.matchResultEntities) {
            // Missing answers are counted once per entity from its miss_list, not per data bean.
            if (entity.miss_list != null) {
                missingNum += entity.miss_list.size();
            }
            for (MatchResultEntity.DataBean dataBean : entity.data) {
                AiAnswerEntity answer = new AiAnswerEntity();
                answer.record_id = recordId;
                answer.content = dataBean.content;
                answer.supportType = entity.support_type;
                answer.option_id = dataBean.option_id;
                answer.change_status = dataBean.change_status;
                answer.invalid_type_hint = entity.invalid_type_hint;
                // Where the verdict comes from depends on the function: book and math use
                // change_correct, word dictation uses correct. Any other combination leaves
                // chaneg_correct at its default.
                if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()) {
                    answer.chaneg_correct = dataBean.change_correct;

                } else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
                    answer.chaneg_correct = dataBean.change_correct;
                } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
                    answer.chaneg_correct = dataBean.correct;
                }
                answer.correct = dataBean.correct;
                // remark_num counts correct == 2 separately from the right, wrong and unsupported
                // totals.
                if (answer.correct == 2) {
                    remark_num += 1;
                }
                answer.error_feedback = dataBean.error_feedback;
                boolean supportResult = true ;
                int imgRes = R.drawable.ai_wrong;
                // Entities with support_type other than 1 use the entity's shared boundary for
                // every one of their beans, and their display_type is set to -100.
                if (entity.support_type != 1) {
                    answer.display_type = -100;
                    // With change_status 1, the changed verdict counts the answer as right or
                    // wrong and builds the hint text. Any other status counts it as unsupported
                    // and uses the not-supported icon.
                    if (answer.change_status == 1) {
                        if (answer.chaneg_correct == 1) {
                            correctNum += 1;
                            supportResult = true ;
                            imgRes = R.drawable.ai_right;
                        } else {
                            wrongNum += 1;
                            supportResult = false ;
                            imgRes = R.drawable.ai_wrong;
                        }
                        // Only supportType 0 and -1 produce text, so any other value leaves
                        // ori_answer unset.
                        if (answer.supportType == 0) {
                            answer.ori_answer = String.format(
                                    getString(R.string.result_ai_one_change),
                                    answer.invalid_type_hint,
                                    dataBean.change_correct == 1 ? "正确" : "错误"
                            );
                        } else if (answer.supportType == -1) {
                            answer.ori_answer = String.format(
                                    getString(R.string.result_ai_two_change),
                                    answer.invalid_type_hint,
                                    dataBean.change_correct == 1 ? "正确" : "错误"
                            );
                        }

                    } else {
                        unSupportNum += 1;
                        if (entity.support_type == 0) {
                            answer.ori_answer
                                    = String.format(getString(R.string.result_ai_one),
                                    entity.invalid_type_hint);
                        } else if (entity.support_type == -1) {
                            answer.ori_answer = String.format(getString(R.string.result_ai_two),
                                    entity.invalid_type_hint);
                        }
                        imgRes = R.drawable.ai_not_support;
                        supportResult = false ;

                    }
                    answers.add(answer);
                    // The box starts at the boundary's top-left corner. Its pixel size is the
                    // boundary extent times the scale: boundary [100,50,300,90] at scale 2 gives a
                    // 400 x 80 box.
                    TagItem item = new TagItem(index + 1, entity.boundary[0],
                            entity.boundary[1], R.drawable.bg_ai_unsupport_selector);
                    item.isRight = supportResult;
                    index += 1;
                    float trueWidth = entity.boundary[2] - entity.boundary[0];
                    item.width = (int)  (trueWidth * setScaleX);
                    float trueHeight = entity.boundary[3] - entity.boundary[1];
                    item.height = (int) (trueHeight * setScaleY);

                    // 图标位置按像素宽高换算回比例坐标
                    TagItem icon = new TagItem(index + 1,
                            item.width * 0.90643f / setScaleX + entity.boundary[0],
                            item.height * 0.4375f / setScaleY + entity.boundary[1], imgRes);
                    // The icon built above sits at left + 0.90643 × width and top + 0.4375 ×
                    // height in image units. For the box above that is about (281.3, 67.5). Its
                    // size is a fixed 24 dp whatever the scale.
                    icon.width = DensityUtil2.dip2px(context, 24);
                    icon.height = DensityUtil2.dip2px(context, 24);
                    icon.isIcon = true;
                    allItems.add(item);
                    allItems.add(icon);
                    index += 1;
                } else {
                    // Supported entities take display_type from the entity, but take the text and
                    // the box (bbox_4) from each bean.
                    answer.display_type = entity.display_type;
                    answer.ori_answer = dataBean.ori_answer;
                    answers.add(answer);

                    int bgRes;
                    // Right or wrong here depends only on chaneg_correct, so a function outside
                    // the three branches above counts every answer as wrong.
                    if (answer.chaneg_correct == 1) {
                        correctNum += 1;
                        bgRes = R.drawable.bg_ai_right_selector;
                        supportResult = true;
                        imgRes = R.drawable.ai_right;
                    } else {
                        wrongNum += 1;
                        bgRes = R.drawable.bg_ai_wong_selector;
                        supportResult = false;
                        imgRes = R.drawable.ai_wrong;
                    }
                    TagItem item = new TagItem(index + 1, dataBean.bbox_4[0],
                            dataBean.bbox_4[1], bgRes);
                    index += 1;
                    item.isRight = supportResult;
                    float trueWidth = dataBean.bbox_4[2] - dataBean.bbox_4[0];
                    item.width = (int) (trueWidth * setScaleX);
                    float trueHeight = dataBean.bbox_4[3] - dataBean.bbox_4[1];
                    item.height = (int) (trueHeight * setScaleY);
                    item.bbox = dataBean.bbox_4;
                    // Pixel offsets in dp are divided by the scale, so the icon position stays in
                    // image coordinates like the box.
                    float offsetLRX = DensityUtil2.dip2px(context, 7) / (float) setScaleX;
                    float offsetTBY = DensityUtil2.dip2px(context, 7) / (float) setScaleY;
                    float offsetInnerX = DensityUtil2.dip2px(context, 19) / (float) setScaleX;
                    float offsetInnerY = DensityUtil2.dip2px(context, 12) / (float) setScaleY;
                    TagItem icon;
                    // The icon goes to the left of the box, roughly centred vertically, when that
                    // leaves it at x ≥ 0; otherwise it goes 7 dp up and left of the top-left
                    // corner. At 2 px per dp and scale 2, offsetInnerX is 19, so a box with left
                    // edge 10 takes the second branch and its icon lands at (3, top - 7).
                    if ((dataBean.bbox_4[0] - offsetInnerX) >= 0) {
                        icon = new TagItem(index + 1,
                                dataBean.bbox_4[0] - offsetInnerX,
                                dataBean.bbox_4[1] - offsetInnerY + (dataBean.bbox_4[3] -
                                        dataBean.bbox_4[1]) / 2, imgRes);
                    } else {
                        icon = new TagItem(index + 1, dataBean.bbox_4[0] - offsetLRX,
                                dataBean.bbox_4[1] - offsetTBY, imgRes);
                    }
                    icon.isIcon = true;
                    icon.width = DensityUtil2.dip2px(context, 24);
                    icon.height = DensityUtil2.dip2px(context, 24);
                    icon.bbox = dataBean.bbox_4;
                    index += 1;
                    allItems.add(item);
                    allItems.add(icon);
                }
            }
        }
        // The tags are set before the event is posted, so the host receives the totals after the
        // tags are in place.
        tagLayout.setTags(allItems);
        postResultEvent(correctNum, wrongNum, unSupportNum, missingNum, remark_num);
        firstLoad = false;
        // For the example record only, the guide tip is shown once, 300 ms later, after the icons
        // have been placed.
        if (recordId == DensityUtil2.getExampleRecordId(paraEntity) && exampleShown == 0) {
            exampleShown += 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The anchor is the icon view at a fixed position in the icon list: 8 for
                        // English and other subjects, 38 for math. A missing view or a short list
                        // lands in the catch below.
                        ImageView imageView = tagLayout.getIconList()
                                .get(paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId() ? 8
                                        : paraEntity.subjectId == SubjectEnum.MATH.getSubjectId() ? 38 : 8);
                        TagItem item = (TagItem) imageView.getTag();
                        int[] locations = new int[2];
                        // The tip points at the icon's left edge and at a y offset of half the
                        // tag's height. Tapping it posts the same answer index that an icon tap
                        // would.
                        imageView.getLocationOnScreen(locations);
                        GuideTipHelper.showGuide(getActivity(),
                                (ViewGroup) getActivity().getWindow().getDecorView(),
                                "ai_take_picture_example_result", 6,
                                locations[0], locations[1] + item.height / 2,
                                new TagItemClickListener() {
                                    @Override
                                    public void onClickItem(Object o, int position) {
                                        postIndexEvent(item.index / 2);
                                    }

                                    @Override
                                    public void onLongClickItem(Object o, int position) {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must include a non-null paraEntity, because it is dereferenced just below.
        recordId = getArguments().getInt(ARG_RECORD_ID);
        paraEntity = (AiParaEntity) getArguments().getSerializable(ARG_PARA_KEY);
        carryEntity = (AiInfoEntity) getArguments().getSerializable(ARG_CARRY_KEY);
        // The first matching branch wins: the English book function is checked before the math
        // subject, which is checked before word dictation.
        if (paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()) {
            apiName = "zxf.aicorrect.getairecordinfo";
        } else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId()) {
            apiName = "zxf.aicorrect.getairecordinfo";
        } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            apiName = "zxf.checkworddictation.getairecordinfo";
        }
        Log.d("ai-image", String.valueOf(recordId));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates through the fragment's context rather than the inflater passed in.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.fragment_eng_ai_img, container, false);
        tagLayout = view.findViewById(R.id.tag_layout);
        tagLayout.setOnIconClickListener(new TagIconClickListener() {
            @Override
            public void onIconClick(View view) {
                // Any icon tap hides the example icon, even when the tap itself is ignored.
                tagLayout.setShowExampleIcon(false);
                TagItem item = (TagItem) view.getTag();
                // Items flagged ignoreClick change nothing else.
                if (!item.ignoreClick) {
                    postIndexEvent(item.index / 2);
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes all pending delayed runnables, so none of them touches tagLayout or the loading
        // dialog after the view is gone.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // Passing true also reloads the local picture before the error message is shown.
        postClearEvent(true);
        hideLoadingDialog();
        toast(msg);
    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onStop() {
        // Cancels pending requests registered under this fragment's hash code.
        RequestSender.cancel(hashCode());
        super.onStop();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        hideLoadingDialog();
        // When getR() is false, the only effect is that the loading dialog is hidden.
        if (result.getR()) {
            if (request.getRequestCode() == 428) {
                aiInfo = (AiInfoEntity) result.getT();
                // Status 0 sends request 428 again right away with no delay, unless the carried
                // entity timed out. In that case the plain image is shown instead.
                if (aiInfo.match_status == 0) {
                    if (carryEntity != null && carryEntity.isTimeOut) {
                        postClearEvent(false);
                        tagLayout.setImage(aiInfo.ai_img_url);
                        return;
                    }
                    loadRecordInfo(recordId);
                } else if (aiInfo.match_status == 2) {
                    postClearEvent(false);
                    tagLayout.setImage(aiInfo.ai_img_url);
                } else {
                    // Any other status parses the match results. An empty or null result shows the
                    // plain image without registering the layout listener.
                    aiInfo.parse();
                    if (aiInfo.matchResultEntities == null || aiInfo.matchResultEntities.isEmpty())
                    {
                        postClearEvent(false);
                        tagLayout.setImage(aiInfo.ai_img_url);
                        return;
                    }
                    // The listener is registered before setImage so that onLayoutReady fires for
                    // this image.
                    tagLayout.setOnLayoutReadyListener(this);
                    tagLayout.setImage(aiInfo.ai_img_url);
                }
            }
        }
    }
}
