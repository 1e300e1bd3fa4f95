/*
 * Shows a user's personal space: a profile header, a medal wall, a layered avatar figure, and two
 * paged lists of study dynamics and dub products, switched by tabs. onCreate binds the views and
 * reads the intent into userId, isSelf, bookType and subjectType. It then sets up the fading title
 * bars, adapters and listeners, and starts the medal, figure and dub-product requests. Study
 * dynamics are loaded only once the figure's first request finishes, and onStart reloads the
 * header each time the page becomes visible. The page counters, the study cursor and currentTab
 * are shared by retry, pull-to-refresh, load-more and tab clicks. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubRecordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.entity.VisualizeShowEntity;
import com.pelbelor.xxxx.aphone.eventbus.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.summer.MedalDetailsActivity;
import com.pelbelor.xxxx.aphone.summer.MySpaceBGActivity;
import com.pelbelor.xxxx.aphone.summer.adapter.DubProductAdapter;
import com.pelbelor.xxxx.aphone.summer.adapter.MyMedalAdapter;
import com.pelbelor.xxxx.aphone.summer.adapter.MySpaceStudyDynamicNewAdapter;
import com.pelbelor.xxxx.aphone.summer.dialog.BigPicDialog;
import com.pelbelor.xxxx.aphone.summer.dialog.ShareDynamicDialog;
import com.pelbelor.xxxx.aphone.summer.entity.GeneralInfoEntity;
import com.pelbelor.xxxx.aphone.summer.entity.MedalEntity;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.summer.entity.TopMedalEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView2;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import de.greenrobot.event.EventBus;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import event.DynamicRefreshEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.utils.PreferenceUtil;

public class StudentInfoFragmentActivity extends BaseActivity {

    /**
     * Holds the instance AudioPlayer.getInstance() returned when the activity was constructed.
     * Both sound methods stop playback through getInstance() and then play through this field, and
     * onDestroy stops and releases the player.
     */
    public AudioPlayer mMediaPlayerController = AudioPlayer.getInstance();

    @BindView(R.id.cl_my_medal)
    ConstraintLayout clMyMedal;

    @BindView(R.id.fl_title)
    FrameLayout flTitle;

    @BindView(R.id.iv_back_black)
    ImageView ivBackBlack;

    @BindView(R.id.iv_edit_black)
    ImageView ivEditBlack;

    @BindView(R.id.iv_setting_black)
    ImageView ivSettingBlack;

    /**
     * Dark title bar shown over the header at the top of the scroll. setupScrollFade crossfades it
     * against flTitleWhite.
     */
    @BindView(R.id.fl_title_black)
    FrameLayout flTitleBlack;

    @BindView(R.id.tv_title_black)
    TextView tvTitleBlack;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_class)
    TextView tvClass;

    @BindView(R.id.tv_secret)
    TextView tvSecret;

    @BindView(R.id.rv_study_dynamic)
    RecyclerView rvStudyDynamic;

    /**
     * Light title bar that starts fully transparent and becomes opaque once the page has scrolled
     * past the threshold.
     */
    @BindView(R.id.fl_title_white)
    FrameLayout flTitleWhite;

    @BindView(R.id.iv_back_white)
    ImageView ivBackWhite;

    @BindView(R.id.tv_title_white)
    TextView tvTitleWhite;

    @BindView(R.id.iv_edit_white)
    ImageView ivEditWhite;

    @BindView(R.id.iv_setting_white)
    ImageView ivSettingWhite;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.tv_study_dynamic)
    TextView tvStudyDynamic;
    @BindView(R.id.tv_dub_product)
    TextView tvDubProduct;
    @BindView(R.id.fl_study_dynamic)
    FrameLayout flStudyDynamic;
    @BindView(R.id.fl_dub_product)
    FrameLayout flDubProduct;
    @BindView(R.id.rv_dub_product)
    RecyclerView rvDubProduct;

    /**
     * Loading, empty and error states for the study-dynamic list. Its retry listener restarts that
     * list from page 0.
     */
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    @BindView(R.id.v_line)
    View vLine;

    /**
     * Loading, empty and error states for the dub-product list, driven only by responses for page
     * 0.
     */
    @BindView(R.id.rl_loading2)
    RequestLoadingView2 rlLoading2;

    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    @BindView(R.id.ll_loading2)
    LinearLayout llLoading2;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.ll_empty2)
    LinearLayout llEmpty2;

    @BindView(R.id.tv_loading)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvLoading;

    @BindView(R.id.tv_loading2)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvLoading2;

    @BindView(R.id.tv_tip)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTip;

    @BindView(R.id.tv_tip2)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTip2;

    @BindView(R.id.tv_retry)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvRetry;

    @BindView(R.id.tv_retry2)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvRetry2;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.v_bottom2)
    View vBottom2;
    @BindView(R.id.line_star)
    View lineStar;

    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    @BindView(R.id.lottieAnimationView2)
    LottieAnimationView lottieAnimationView2;

    @BindView(R.id.rv_medal_list)
    RecyclerView rvMedalList;

    @BindView(R.id.iv_summer_vip)
    ImageView ivSummerVip;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_icon2)
    ImageView ivIcon2;

    @BindView(R.id.tv_all_medal)
    TextView tvAllMedal;

    @BindView(R.id.tv_my_medal)
    TextView tvMyMedal;

    @BindView(R.id.tv_total_medal)
    TextView tvTotalMedal;

    @BindView(R.id.tv_good)
    TextView tvGood;

    /**
     * Shows "+N" for praise received since the stored count was last saved. It is hidden again by
     * hideGoodRunnable.
     */
    @BindView(R.id.tv_history_good)
    TextView tvHistoryGood;

    @BindView(R.id.tv_study_day)
    TextView tvStudyDay;
    @BindView(R.id.tv_star_num)
    TextView tvStarNum;

    @BindView(R.id.fl_star)
    FrameLayout flStar;

    @BindView(R.id.tv_sign_day)
    TextView tvSignDay;

    /**
     * Pull-to-refresh for the whole page: it reloads the current tab from its first page and
     * reloads the header.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Used here only for load-more; its refresh callback is left empty, so pulling down is handled
     * by swipeRefreshLayout.
     */
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.iv_head)
    ImageView ivHead;

    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;

    @BindView(R.id.fl_my_visualize)
    FrameLayout flMyVisualize;

    /**
     * Container for the whole figure section; setVisualizeVisible toggles it from the result of
     * the gender request.
     */
    @BindView(R.id.fl_visualize)
    FrameLayout flVisualize;

    @BindView(R.id.lottie_visualize)
    LottieAnimationView lottieVisualize;

    /**
     * The user whose space is shown. A missing or 0 extra is replaced by the logged-in user's id
     * in initIntentArgs.
     */
    private long userId;
    private boolean needEncrypt;
    /**
     * Read from the "book_type" extra; the value 1 makes initView open with the dub-product tab
     * selected.
     */
    private int bookType;
    private long backgroundImgId; // 背景Id
    /**
     * Sharing switch from the general info. When it is 0, another viewer sees the secret notice
     * instead of study dynamics. It is also passed to ShareDynamicDialog as the current state.
     */
    private int othersVisible;
    /**
     * Whether userId is the logged-in user. It gates the edit and settings icons, background
     * editing, the new-praise badge and the medal request argument.
     */
    private boolean isSelf = true;
    /**
     * 0 when both subject preferences are true, otherwise 1. It is sent with the general-info and
     * study-dynamic requests.
     */
    private int subjectType;
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_NEED_ENCRYPT = "NEED_ENCRYPT";
    /**
     * Cursor for study-dynamic paging: the id of the last item received, sent along with the page
     * number. Retry and refresh reset it to 0.
     */
    private int lastStudyDynamicId;
    /**
     * Page index for study dynamics. 0 means the list is replaced and drives rlLoading; higher
     * pages append.
     */
    private int studyDynamicPage = 0;

    /**
     * Page index for dub products, with the same first-page rules as studyDynamicPage.
     */
    private int dubProductPage = 0;

    /**
     * Page size sent only with the study-dynamic request; the dub request carries just userId and
     * page.
     */
    private static final int PAGE_SIZE = 10;

    private MySpaceStudyDynamicNewAdapter studyDynamicAdapter;
    private DubProductAdapter dubProductAdapter;
    /**
     * Selects which list swipe refresh and load-more act on. Only the tab clicks change it.
     */
    private int currentTab;//0:学习动态 1:配音作品
    /**
     * Avatar URL from the last successful general-info load, shown enlarged by BigPicDialog. It is
     * null until that load succeeds.
     */
    private String avatarUrl;

    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    /**
     * Gender used to pick the base figure icon. It falls back to male whenever the gender response
     * is missing, unknown or failed.
     */
    private int visualizeGender = GENDER_MALE;

    /**
     * Hides the new-praise badge. loadGeneralInfo posts it with a 5000 ms delay, and onDestroy
     * removes it.
     */
    private Runnable hideGoodRunnable = new Runnable() {
        @Override
        public void run() {
            tvHistoryGood.setVisibility(View.GONE);
        }
    };

    private MyMedalAdapter myMedalAdapter;

    /**
     * 加载配音作品
     */
    private void loadDubProducts() {
        // Page 0 replaces the adapter data and settles rlLoading2, while later pages append. A
        // failure on page 0 shows the error view and clears the list; a failure on a later page
        // only reports a failed load-more.
        execute(RequestFactory.create(212, userId, dubProductPage), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String errMsg) {

                if (dubProductPage == 0) {
                    rlLoading2.showError();
                    dubProductAdapter.setNewData(null);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                List<UserDubRecordEntity> records = (List<UserDubRecordEntity>) result.getT();
                // A non-empty first page also makes the dub tab title visible and enables the
                // study tab title. An empty later page leaves the list unchanged.
                if (records != null && records.size() > 0) {
                    if (dubProductPage == 0) {
                        dubProductAdapter.setNewData(records);
                        tvDubProduct.setVisibility(View.VISIBLE);
                        tvStudyDynamic.setEnabled(true);
                    } else {
                        dubProductAdapter.addData(records);
                    }
                }
                // Only the first page decides between content and the empty view, so the empty
                // view appears when page 0 returns null or no records.
                if (dubProductPage == 0) {
                    if (records != null && records.size() > 0) {
                        rlLoading2.showContent();
                    } else {
                        rlLoading2.showEmpty(records, "暂时没有配音作品哦~", R.drawable.icon_empty_training);
                        dubProductAdapter.setNewData(null);
                    }
                }
            }
        });
    }

    /**
     * 加载个人信息
     */
    private void loadGeneralInfo() {
        // Fills the header from one request keyed by subjectType and userId. It runs on every
        // onStart, on swipe refresh and after the sharing switch changes, so each call overwrites
        // all header fields.
        execute(RequestFactory.create(706, subjectType, userId), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                GeneralInfoEntity generalInfoEntity = (GeneralInfoEntity) result.getT();
                if (generalInfoEntity != null) {
                    backgroundImgId = generalInfoEntity.background_img_id;
                    othersVisible = generalInfoEntity.others_visible;
                    // updateSecretState runs as soon as othersVisible is updated, so the study
                    // list shows or hides before the rest of the header is filled.
                    updateSecretState();
                    tvName.setText(generalInfoEntity.real_name);
                    // Province and city are joined with no separator.
                    tvClass.setText(generalInfoEntity.province + generalInfoEntity.city);
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.my_space_head_bg);
                    Glide.with((Context) mContext).load(generalInfoEntity.background_url).apply(options).into(ivHeadBg);

                    // The avatar is loaded as a bitmap with a circle crop, with a default head
                    // image as the placeholder.
                    options = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.icon_user_head);
                    Glide.with((Context) mContext).asBitmap().load(generalInfoEntity.avatar).apply(options).into(ivHead);
                    avatarUrl = generalInfoEntity.avatar;
                    // Only if_member == 1 shows the badge. INVISIBLE keeps its layout space so the
                    // header does not shift.
                    if (generalInfoEntity.if_member == 1) {
                        ivSummerVip.setVisibility(View.VISIBLE);
                        ivSummerVip.setImageResource(R.drawable.icon_user_head_vip);
                    } else {
                        ivSummerVip.setVisibility(View.INVISIBLE);
                    }
                    // Appending "" turns the numeric counts into text for setText.
                    tvStudyDay.setText(generalInfoEntity.study_days + "");
                    tvSignDay.setText(generalInfoEntity.punch_days + "");
                    tvGood.setText(generalInfoEntity.praise_count + "");
                    // The star count and its divider appear only when star_count is above 0.
                    if (generalInfoEntity.star_count > 0) {
                        lineStar.setVisibility(View.VISIBLE);
                        flStar.setVisibility(View.VISIBLE);
                        tvStarNum.setText(generalInfoEntity.star_count + "");
                    } else {
                        lineStar.setVisibility(View.GONE);
                        flStar.setVisibility(View.GONE);
                    }
                    // Praise delta against the count saved under a per-user key. For example,
                    // saved 10 and now 13 gives addGoodCount 3, so "+3" shows for 5 seconds. The
                    // new count is then saved, so the next load shows only later praise.
                    int oldGoodCount = PreferenceUtil.getInt(mContext, "KEY_MY_SPACE_GOOD_COUNT" + userId, 0);
                    int addGoodCount = generalInfoEntity.praise_count - oldGoodCount;
                    // Only the user's own space shows the badge, although the count is saved for
                    // any userId viewed.
                    if (addGoodCount > 0 && isSelf) {
                        tvHistoryGood.setVisibility(View.VISIBLE);
                        tvHistoryGood.setText("+" + addGoodCount);
                        tvHistoryGood.postDelayed(hideGoodRunnable, 5000);
                    } else {
                        tvHistoryGood.setVisibility(View.GONE);
                    }
                    PreferenceUtil.putInt(mContext, "KEY_MY_SPACE_GOOD_COUNT" + userId, generalInfoEntity.praise_count);
                    // When has_dub_record is not 1, the dub tab title, its underline and its panel
                    // are all hidden.
                    if (generalInfoEntity.has_dub_record == 1) {
                        tvDubProduct.setVisibility(View.VISIBLE);
                    } else {
                        tvDubProduct.setVisibility(View.GONE);
                        vBottom2.setVisibility(View.GONE);
                        flDubProduct.setVisibility(View.GONE);
                    }
                }
            }

            // Failure is ignored, and the header keeps whatever the previous load set.
            @Override
            public void onFailure(Request2 request, String errMsg) {

            }
        });
    }

    /**
     * 加载学习动态
     */
    private void loadStudyDynamics() {
        // Requests the next page using both the id cursor and the page number. Items are wrapped
        // for the multi-type adapter, and the adapter's refreshItems runs after every successful
        // response, including empty ones.
        execute(RequestFactory.create(709, subjectType, userId, lastStudyDynamicId, studyDynamicPage, PAGE_SIZE), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                List<QuickMultipleEntity.StudyDynamicEntity> studyDynamicEntities = (List<QuickMultipleEntity.StudyDynamicEntity>) result.getT();
                if (studyDynamicEntities != null && studyDynamicEntities.size() > 0) {
                    // The cursor moves to the last item's id before wrapping, so the next
                    // load-more continues from there.
                    lastStudyDynamicId = studyDynamicEntities.get(studyDynamicEntities.size() - 1).id;
                    List<QuickMultipleEntity> data = new ArrayList<>();
                    for (QuickMultipleEntity.StudyDynamicEntity studyDynamicEntity : studyDynamicEntities) {
                        QuickMultipleEntity quickMultipleEntity = new QuickMultipleEntity();
                        quickMultipleEntity.studyDynamicEntity = studyDynamicEntity;
                        data.add(quickMultipleEntity);
                    }
                    if (studyDynamicPage == 0) {
                        studyDynamicAdapter.setNewData(data);
                    } else {
                        studyDynamicAdapter.addData(data);
                    }
                }
                // As with dub products, only the first page switches rlLoading between content and
                // the empty view.
                if (studyDynamicPage == 0) {
                    if (studyDynamicEntities != null && studyDynamicEntities.size() > 0) {
                        rlLoading.showContent();
                    } else {
                        rlLoading.showEmpty(studyDynamicEntities, "暂时没有学习动态哦~", R.drawable.icon_empty_training);
                        studyDynamicAdapter.setNewData(null);
                    }
                }
                studyDynamicAdapter.refreshItems(mContext);
            }

            @Override
            public void onFailure(Request2 request, String errMsg) {
                // A first-page failure shows the error view and clears the list; later pages only
                // mark load-more as failed.
                if (studyDynamicPage == 0) {
                    rlLoading.showError();
                    studyDynamicAdapter.setNewData(null);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    // 人物道具（类型1）在 imageIndex 为 1 时取第二张图，其余取第一张
    private VisualizeShowEntity findVisualizeShow(int propType, List<VisualizeEntity> list, int imageIndex) {
        // Returns a fresh entity with netUrl unset when the list is null or empty, when no entry
        // has propType, or when the chosen image index is out of range. The loop does not stop at
        // a match, so the last matching entry wins. For example, type 1, index 1 and img_urls of
        // size 1 gives an entity with no URL.
        VisualizeShowEntity showEntity = new VisualizeShowEntity();
        if (list != null && !list.isEmpty()) {
            for (VisualizeEntity entity : list) {
                if (entity.prop_type == propType) {
                    if (propType == 1 && imageIndex == 1) {
                        showEntity = new VisualizeShowEntity();
                        List<String> urls = entity.img_urls;
                        if (urls != null) {
                            if (urls.size() > 1) {
                                String url0 = entity.img_urls.get(1);
                                showEntity.netUrl = url0;
                            }
                        }
                    } else {
                        showEntity = new VisualizeShowEntity();
                        List<String> urls = entity.img_urls;
                        if (urls != null) {
                            if (urls.size() > 0) {
                                String url0 = entity.img_urls.get(0);
                                showEntity.netUrl = url0;
                            }
                        }
                    }
                }
            }
        }
        return showEntity;
    }


    /**
     * 加载奖章墙
     */
    private void loadMedals() {
        // For the user's own space the request sends 0 instead of userId. A failure and an empty
        // medal list lead to the same empty state with a total of 0.
        execute(RequestFactory.create(724, isSelf ? 0 : userId), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String errMsg) {
                tvEmpty.setVisibility(View.VISIBLE);
                tvTotalMedal.setText("(共0个)");
                rvMedalList.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                TopMedalEntity entity = (TopMedalEntity) result.getT();
                if (entity != null && entity.medal_list != null && entity.medal_list.size() > 0) {
                    rvMedalList.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    // The header count comes from total_num in the response, not from the size of
                    // medal_list.
                    tvTotalMedal.setText("(共" + entity.total_num + "个)");
                    myMedalAdapter.setNewData(entity.medal_list);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvTotalMedal.setText("(共0个)");
                    rvMedalList.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The shorter overloads fill in needEncrypt = false and bookType = 0 before calling the full
     * version.
     */
    public static void start(Context context, long userId) {
        start(context, userId, false, 0);
    }

    public static void start(Context context, long userId, int bookType) {
        start(context, userId, false, bookType);
    }

    public static void start(Context context, long userId, boolean needEncrypt) {
        start(context, userId, needEncrypt, 0);
    }

    /**
     * Puts the three extras read back by initIntentArgs. A context that is not a BaseActivity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside an
     * activity. The open event is tracked on every call, before the launch.
     */
    public static void start(Context context, long userId, boolean needEncrypt, int bookType) {
        Intent intent = new Intent(context, StudentInfoFragmentActivity.class);
        intent.putExtra(EXTRA_UID, userId);
        intent.putExtra(EXTRA_NEED_ENCRYPT, needEncrypt);
        intent.putExtra("book_type", bookType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        StatisticsUtil.trackMySpaceOpen();
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        needSetStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Must run before initView and the loads, because they read isSelf, bookType, userId and
        // subjectType.
        initIntentArgs();
        setupScrollFade();
        initView();
        // Study dynamics are not requested here; loadVisualize starts them after the gender
        // request ends, whether it succeeds or fails.
        loadMedals();
        loadVisualize();
        loadDubProducts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first show and on each return to the page, so edits made in other screens
        // reach the header.
        loadGeneralInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending badge-hide task so it does not run after the activity is gone.
        tvHistoryGood.getHandler().removeCallbacks(hideGoodRunnable);
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
    }

    /**
     * EventBus calls this on the main thread when a DynamicRefreshEvent is posted. The null check
     * covers events arriving before initView creates the adapter.
     */
    public void onEventMainThread(DynamicRefreshEvent dynamicRefreshEvent) {
        if (studyDynamicAdapter != null) {
            studyDynamicAdapter.refreshItems(mContext);
        }
    }

    /**
     * One callback serves two chained requests, told apart by request code. Request 762 sets the
     * gender and section visibility, then issues 764 with this same callback and starts study
     * dynamics. Request 764 draws the figure. A false result on 764 is ignored, while a failure on
     * either request shows errMsg as a toast.
     */
    private void loadVisualize() {
        execute(RequestFactory.create(762, SubjectEnum.ENGLISH.getSubjectId(), userId), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (result.getR()) {
                    int requestCode = request.getRequestCode();
                    if (requestCode == 762) {
                        Integer gender = (Integer) result.getT();
                        // gender is unboxed only after the null check. Any value other than 1 or 2
                        // hides the section and falls back to male.
                        if (gender != null && gender == GENDER_MALE) {
                            visualizeGender = GENDER_MALE;
                            setVisualizeVisible(true);
                        } else if (gender != null && gender == GENDER_FEMALE) {
                            visualizeGender = GENDER_FEMALE;
                            setVisualizeVisible(true);
                        } else {
                            setVisualizeVisible(false);
                            visualizeGender = GENDER_MALE;
                        }
                        execute(RequestFactory.create(764, SubjectEnum.ENGLISH.getSubjectId(), userId), this);
                        loadStudyDynamics();
                    } else if (requestCode == 764) {
                        List<VisualizeEntity> gettedVisualizes = (List<VisualizeEntity>) result.getT();
                        if (gettedVisualizes != null && gettedVisualizes.size() > 0) {
                            // An entry with prop_type 6 replaces the layered figure with a Lottie
                            // animation loaded from its URL. If that URL is empty, the animation
                            // view is shown without playing.
                            VisualizeEntity specialEntity = findSpecialEffectVisualize(gettedVisualizes);
                            if (specialEntity != null) {
                                flMyVisualize.setVisibility(View.GONE);
                                lottieVisualize.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(specialEntity.special_efficacy_url)) {
                                    lottieVisualize.setAnimationFromUrl(specialEntity.special_efficacy_url);
                                    lottieVisualize.playAnimation();
                                }
                            } else {
                                flMyVisualize.setVisibility(View.VISIBLE);
                                lottieVisualize.setVisibility(View.GONE);
                                flMyVisualize.removeAllViews();
                                // A layered figure 180 dp high is built. With a null or empty
                                // list, only the gender icon layer gets an image, because
                                // findVisualizeShow returns URL-less entities.
                                showVisualizeInfo(gettedVisualizes, flMyVisualize, 180, visualizeGender, true);
                            }
                        } else {
                            flMyVisualize.setVisibility(View.VISIBLE);
                            lottieVisualize.setVisibility(View.GONE);
                            flMyVisualize.removeAllViews();
                            showVisualizeInfo(gettedVisualizes, flMyVisualize, 180, visualizeGender, true);

                        }
                    }
                } else {
                    int requestCode = request.getRequestCode();
                    if (requestCode == 762) {
                        visualizeGender = GENDER_MALE;
                        setVisualizeVisible(false);
                        loadStudyDynamics();
                    }
                }
            }

            @Override
            public void onFailure(Request2 request, String errMsg) {
                hideLoadingDialog();
                int requestCode = request.getRequestCode();
                // A failed gender request still starts study dynamics but leaves the section's
                // visibility unchanged; a failed figure request hides the section.
                if (requestCode == 762) {
                    visualizeGender = GENDER_MALE;
                    loadStudyDynamics();
                } else if (requestCode == 764) {
                    setVisualizeVisible(false);
                }
                toast(errMsg);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Stacks seven same-size ImageViews, all anchored bottom-center, so later views draw on top.
     * The order is: type 1 first image, gender icon, type 1 second image, then types 4, 3, 2 and
     * 5. A gender other than 1 or 2 leaves the icon layer blank.
     */
    public void showVisualizeInfo(List<VisualizeEntity> needShowList, ViewGroup container, int height, int gender, boolean noVisualize) {
        container.removeAllViews();
        List<VisualizeShowEntity> resIdList = new ArrayList<>();
        resIdList.add(findVisualizeShow(1, needShowList, 0));
        VisualizeShowEntity iconEntity = new VisualizeShowEntity();
        if (gender == GENDER_MALE) {
            iconEntity.resId = R.drawable.visualize_man_icon;
        } else if (gender == GENDER_FEMALE) {
            iconEntity.resId = R.drawable.visualize_woman_icon;
        }
        resIdList.add(iconEntity);
        resIdList.add(findVisualizeShow(1, needShowList, 1));
        resIdList.add(findVisualizeShow(4, needShowList, 0));
        resIdList.add(findVisualizeShow(3, needShowList, 0));
        resIdList.add(findVisualizeShow(2, needShowList, 0));
        resIdList.add(findVisualizeShow(5, needShowList, 0));

        for (VisualizeShowEntity item : resIdList) {
            // Width is 40% of the pixel height. For example, if dip2px returns 360 for the height,
            // the width is (int)(360 * 0.4F) = 144 px.
            FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams((int) (DensityUtil2.dip2px(mContext, height) * 0.4F), DensityUtil2.dip2px(mContext, height));
            imageLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(imageLp);
            // A network URL takes precedence over a drawable resource. A layer with neither is
            // still added, so the stack always has seven views.
            if (!TextUtils.isEmpty(item.netUrl)) {
                Glide.with(mContext).load(item.netUrl).into(imageView);
            } else if (item.resId != 0) {
                imageView.setImageResource(item.resId);
            }
            container.addView(imageView);
        }
    }

    // 特效的
    private VisualizeEntity findSpecialEffectVisualize(List<VisualizeEntity> list) {
        // Returns the first entry with prop_type 6, or null if there is none. Callers pass only
        // non-null lists.
        for (VisualizeEntity entity : list) {
            if (entity.prop_type == 6) {
                return entity;
            }
        }
        return null;
    }

    private void updateSecretState() {
        // Only another viewer of a space whose sharing is off gets the notice, and the list and
        // its loading view are hidden. The own space always shows the list.
        if (!isSelf && othersVisible == 0) {
            tvSecret.setVisibility(View.VISIBLE);
            rvStudyDynamic.setVisibility(View.GONE);
            rlLoading.setVisibility(View.GONE);
        } else {
            tvSecret.setVisibility(View.GONE);
            rvStudyDynamic.setVisibility(View.VISIBLE);
        }
    }

    private void setVisualizeVisible(boolean visible) {
        flVisualize.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initIntentArgs() {
        // A missing or 0 uid extra opens the logged-in user's own space, which also makes isSelf
        // true.
        userId = getIntent().getLongExtra(EXTRA_UID, 0);
        if (userId == 0) {
            userId = OwnApplicationLike.getUserInfo().user_id;
        }
        if (userId == OwnApplicationLike.getUserInfo().user_id) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        needEncrypt = getIntent().getBooleanExtra(EXTRA_NEED_ENCRYPT, false);
        bookType = getIntent().getIntExtra("book_type", 0);
        // Both preferences default to true when unset, so subjectType is 1 only when one of them
        // is stored as false.
        boolean hasChinese = PreferenceUtil.getBoolean(this, "KEY_HAS_CHINESE", true);
        boolean hasMath = PreferenceUtil.getBoolean(this, "KEY_HAS_MATH", true);
        if (hasChinese && hasMath) {
            subjectType = 0;
        } else {
            subjectType = 1;
        }
    }

    /**
     * Crossfades the two title bars over the first 157 dp of scroll. For example, with a threshold
     * of 471 px, scrollY 235 gives the dark bar alpha about 0.5 and the light bar about 0.5. The
     * status bar mode switches only at the two ends, at scrollY 0 and at or past the threshold.
     */
    private void setupScrollFade() {
        flTitleWhite.setAlpha(0);
        final int showWhiteTitleHeight = DensityUtil2.dip2px(mContext, 157);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    flTitleBlack.setAlpha(1);
                    flTitleWhite.setAlpha(0);
                    setStatusBarDarkMode(false);
                } else if (scrollY < showWhiteTitleHeight) {
                    float black = 1.0f * scrollY / showWhiteTitleHeight;
                    flTitleBlack.setAlpha(1 - black);
                    Log.d("HHHH", "onScrollChange: " + black);
                    flTitleWhite.setAlpha(black);
                } else {
                    flTitleBlack.setAlpha(0);
                    flTitleWhite.setAlpha(1);
                    setStatusBarDarkMode(true);
                }
            }
        });
    }

    private void initView() {
        // The edit and settings icons exist in both title bars and appear only on the user's own
        // space.
        if (isSelf) {
            ivEditWhite.setVisibility(View.VISIBLE);
            ivEditBlack.setVisibility(View.VISIBLE);
            ivSettingWhite.setVisibility(View.VISIBLE);
            ivSettingBlack.setVisibility(View.VISIBLE);
        } else {
            ivEditWhite.setVisibility(View.GONE);
            ivEditBlack.setVisibility(View.GONE);
            ivSettingWhite.setVisibility(View.GONE);
            ivSettingBlack.setVisibility(View.GONE);
        }
        // bookType 1 shows the dub tab's selected look from the start; currentTab itself is set
        // only by tab clicks.
        if (bookType == 1) {
            tvStudyDynamic.setTextColor(getResources().getColor(R.color.color_666666));
            tvDubProduct.setVisibility(View.VISIBLE);
            tvDubProduct.setTextColor(getResources().getColor(R.color.color_50B432));
            vBottom.setVisibility(View.GONE);
            vBottom2.setVisibility(View.VISIBLE);
            flStudyDynamic.setVisibility(View.GONE);
            flDubProduct.setVisibility(View.VISIBLE);
        }
        // Retry restarts the study list from page 0 with the cursor cleared, so page 0 replaces
        // the list.
        rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                rlLoading.showLoading("正在加载数据，请稍候...");
                studyDynamicPage = 0;
                lastStudyDynamicId = 0;
                loadStudyDynamics();
            }
        });
        // Both lists start in the loading state before any request is sent.
        rlLoading.showLoading("正在加载数据，请稍候...");

        rlLoading2.setRetryListener(new RequestLoadingView2.RetryListener() {
            @Override
            public void retry() {
                rlLoading2.showLoading("正在加载数据，请稍候...");
                dubProductPage = 0;
                loadDubProducts();
            }
        });
        rlLoading2.showLoading("正在加载数据，请稍候...");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the current tab's first page, plus the header. The spinner
                // is stopped at once instead of waiting for the responses.
                if (currentTab == 0) {
                    studyDynamicPage = 0;
                    lastStudyDynamicId = 0;
                    loadStudyDynamics();
                } else if (currentTab == 1) {
                    dubProductPage = 0;
                    loadDubProducts();
                }
                loadGeneralInfo();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter is advanced before the request, and the load-more animation is
                // closed 2000 ms later whatever the response.
                if (currentTab == 0) {
                    studyDynamicPage++;
                    loadStudyDynamics();
                } else if (currentTab == 1) {
                    dubProductPage++;
                    loadDubProducts();
                }
                smartRefreshLayout.finishLoadMore(2000);
            }
        });

        studyDynamicAdapter = new MySpaceStudyDynamicNewAdapter(this);
        rvStudyDynamic.setLayoutManager(new LinearLayoutManager(mContext));
        rvStudyDynamic.setAdapter(studyDynamicAdapter);
        dubProductAdapter = new DubProductAdapter();
        rvDubProduct.setLayoutManager(new LinearLayoutManager(mContext));
        rvDubProduct.setAdapter(dubProductAdapter);
        // Tapping a dub record opens it by dub_id and records two tracking events.
        dubProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StatisticsUtil.trackDubProductItemClick();
                UserDubRecordEntity recordEntity = dubProductAdapter.getItem(position);
                UserDubActivity.start(mContext, recordEntity.dub_id);
                StatisticsUtil.trackUserDubEntry("SM模块");
            }
        });

        if (isSelf) {
            tvMyMedal.setText("我的勋章");
        } else {
            tvMyMedal.setText("他的勋章");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMedalList.setLayoutManager(linearLayoutManager);
        myMedalAdapter = new MyMedalAdapter();
        rvMedalList.setAdapter(myMedalAdapter);
        // Tapping a medal opens its details for userId; the entry is tracked only when viewing
        // someone else's space.
        myMedalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MedalEntity medalEntity = myMedalAdapter.getItem(position);
                MedalDetailsActivity.start(mContext, medalEntity.medal_id, userId);
                if (userId != OwnApplicationLike.getUserInfo().user_id) {
                    StatisticsUtil.trackMedalDetailEntry("他人的个人空间");
                }
            }
        });
    }

    @OnClick({R.id.iv_back_black, R.id.iv_edit_black, R.id.iv_setting_black, R.id.iv_back_white,
            R.id.iv_edit_white, R.id.iv_setting_white, R.id.tv_all_medal, R.id.tv_study_dynamic, R.id.tv_dub_product,
            R.id.iv_head,R.id.iv_head_bg})
    public void onViewClicked(View view) {
        // The dark and light title bar icons map to the same actions, so both bars behave the same
        // whichever one is visible.
        switch (view.getId()) {
            case R.id.iv_back_black:
            case R.id.iv_back_white:
                finish();
                break;
            case R.id.iv_edit_black:
            case R.id.iv_edit_white:
                MeUserInfoActivity.start(mContext);
                break;
            case R.id.iv_setting_black:
            case R.id.iv_setting_white:
                StatisticsUtil.trackSettingClick();
                // The dialog opens with the current sharing state. Toggling it sends 1 or 0 and,
                // on success, reloads the header, so othersVisible and the secret state update
                // together. Failures are ignored.
                ShareDynamicDialog shareDynamicDialog = ShareDynamicDialog.newInstance(othersVisible);
                // The current time in milliseconds is used as the fragment tag.
                shareDynamicDialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
                shareDynamicDialog.setOnSwitchListener(new ShareDynamicDialog.OnSwitchListener() {
                    @Override
                    public void onSwitch(boolean isOn) {
                        StatisticsUtil.trackShareDynamicSwitch(isOn);
                        execute(RequestFactory.create(707, isOn ? 1 : 0), new RequestCallback() {
                            @Override
                            public void onSuccess(Request2 request, AbsResult result) {
                                loadGeneralInfo();
                            }

                            @Override
                            public void onFailure(Request2 request, String errMsg) {

                            }
                        });
                    }
                });
                break;
            case R.id.tv_all_medal:
                if (isSelf) {
                    // The own medal page is opened with user_id=0 instead of the real id.
                    CommonWebViewActivity.start(mContext, AgreementUrlKeys.MY_MEDAL_URL + "?user_id=0", false);
                    StatisticsUtil.trackAllMedalEntry("个人空间-我的勋章");
                } else {
                    // 他人勋章页以 userId*3 的十六进制作为 sign
                    CommonWebViewActivity.start(mContext, AgreementUrlKeys.OTHER_MEDAL_URL + "?sign="
                            + Long.toHexString(3 * userId) + "&user_id=0", false);
                }
                break;
            case R.id.tv_dub_product:
                StatisticsUtil.trackDubProductTabClick();
                // Switching tabs only swaps colors, panels and underlines and sets currentTab; no
                // data is reloaded.
                currentTab = 1;
                tvStudyDynamic.setTextColor(getResources().getColor(R.color.color_666666));
                tvDubProduct.setTextColor(getResources().getColor(R.color.color_50B432));
                flStudyDynamic.setVisibility(View.GONE);
                flDubProduct.setVisibility(View.VISIBLE);
                vBottom.setVisibility(View.GONE);
                vBottom2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_study_dynamic:
                currentTab = 0;
                tvStudyDynamic.setTextColor(getResources().getColor(R.color.color_50B432));
                tvDubProduct.setTextColor(getResources().getColor(R.color.color_666666));
                flStudyDynamic.setVisibility(View.VISIBLE);
                flDubProduct.setVisibility(View.GONE);
                vBottom.setVisibility(View.VISIBLE);
                vBottom2.setVisibility(View.GONE);
                break;
            case R.id.iv_head:
                StatisticsUtil.trackAvatarClick();
                // Shows the avatar URL from the last header load, which is null if no load has
                // succeeded yet.
                BigPicDialog dialog = BigPicDialog.newInstance(avatarUrl);
                dialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
                break;
            case R.id.iv_head_bg:
                // The background can be changed only on the user's own space; the current
                // background id is passed along.
                if (isSelf){
                    StatisticsUtil.trackBackgroundClick();
                    MySpaceBGActivity.start(mContext,backgroundImgId);
                }
                break;
        }
    }

    /**
     * Stops any current playback, then plays a bundled asset. If openFd throws, the stack trace is
     * printed and nothing plays.
     */
    public void playFemaleSound() {
        AudioPlayer.getInstance().stop();
        try {
            AssetFileDescriptor afd = getAssets().openFd("my_space_bgm_female.mp3");
            mMediaPlayerController.play(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as playFemaleSound with the male asset.
     */
    public void playMaleSound() {
        AudioPlayer.getInstance().stop();
        try {
            AssetFileDescriptor afd = getAssets().openFd("my_space_bgm_male.mp3");
            mMediaPlayerController.play(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A logout closes this page; other login event types are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_OUT:
                finish();
                break;
        }
    }
}
