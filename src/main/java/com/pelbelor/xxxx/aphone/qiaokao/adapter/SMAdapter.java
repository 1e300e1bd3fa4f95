/*
 * Renders a scrolling page built from configured modules, with one layout per module kind and one
 * bind method per layout. Each item carries a ModuleInfo. convert reads the holder's view type and
 * sends the holder, the module and its content list to the matching bind method. Most bind methods
 * build a fresh inner RecyclerView adapter and click listeners on every bind. Clicks on course and
 * function entries go through openCourse, openFunction or openFromCourse, which check the period
 * lock and then build a JumpOpEntity from the entry's JSON. The live row loads its list from the
 * network and, after the first non-empty result, starts a Timer that posts LiveStateChangedEvent
 * near each live's start or end; the owner must stop it with cancelTimers.
 */
package com.pelbelor.xxxx.aphone.qiaokao.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.video.CommonVideoPlayActivity;
import com.pelbelor.xxxx.aphone.common.adapter.TeachResourceAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.VideoAdapter;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.entity.IconDetail3Bean;
import com.pelbelor.xxxx.aphone.common.util.BookJumpHelper;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.live.activity.LiveListActivity;
import com.pelbelor.xxxx.aphone.live.adapter.TabLiveMoreAdapter;
import com.pelbelor.xxxx.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.xxxx.aphone.qiaokao.CoursewareListActivity;
import com.pelbelor.xxxx.aphone.qiaokao.ExerciseListActivity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModuleContentListBean;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.TeachMutiEntity;
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq;
import com.pelbelor.xxxx.aphone.summer.entity.VideoEntity;
import com.pelbelor.xxxx.aphone.summer.utils.RoundCornerTransform;
import com.pelbelor.xxxx.aphone.ui.CustomRoundAngleImageView;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;

import de.greenrobot.event.EventBus;

import event.LiveStateChangedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request2;
import zhl.common.utils.CommonUtils;

/**
 * Every bind method sets its views, adapters and listeners again on each call, so a recycled
 * holder picks up the new row's state, except where a method returns early before touching the
 * views.
 */
public class SMAdapter extends BaseMultiItemQuickAdapter<SMMultipleEntity, BaseViewHolder> {

    /**
     * Written only by bindScienceBlock and read through getCurrentPosition; holds the adapter
     * position of the most recently bound type-13 row and stays 0 until one is bound.
     */
    private int currentPosition;
    /**
     * Set to false after the first successful live load with a non-empty list, so startLiveTimer
     * runs once; later loads only swap the adapter data, which the running timer still sees
     * because it reads the liveList field on each tick.
     */
    private boolean firstLoad = true;

    private final int defaultSize = 5;

    /**
     * Read only by bindTitle for the row at position 0: when true the v1 divider is hidden there,
     * when false it is shown; set it before that row binds.
     */
    public boolean dividerHidden;
    /**
     * Latest live list from loadLiveList, null until a request succeeds; the timer task,
     * increaseWatchCount and liveAdapter all work on these same entity objects.
     */
    private List<LiveListItemEntity> liveList;
    /**
     * Replaced by a new adapter each time a live row binds; increaseWatchCount notifies whichever
     * instance is current, and stays silent while this is null.
     */
    private TabLiveMoreAdapter liveAdapter;
    /**
     * Non-null only between startLiveTimer and cancelTimers; refreshTask follows the same
     * lifetime.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private SubjectClickListener subjectListener;
    private DetailListener detailListener;
    /**
     * May be null; every use in bindScienceRecommend checks for null before calling it.
     */
    AudioListener audioListener;

    /**
     * Must be set with setRequest before exercise or live rows are tapped, since those click
     * handlers write its refresh flag without a null check; ExerciseListActivity also receives it.
     */
    private SMReq request;

    public SMAdapter() {
        // Starts with an empty list; rows arrive later through the base adapter's data setters,
        // and each row's view type picks one of the layouts registered below.
        super(new ArrayList<>());
        // Each number registered here must equal an item's view type and a case in convert's
        // switch; a layout whose number has no case is inflated but never bound.
        addItemType(1, R.layout.tab_function_one);
        addItemType(2, R.layout.tab_function_two);
        addItemType(3, R.layout.tab_function_three);
        addItemType(4, R.layout.tab_function_more);
        addItemType(5, R.layout.tab_course_one);
        addItemType(6, R.layout.tab_course_two);
        addItemType(7, R.layout.tab_course_more);
        addItemType(8, R.layout.tab_courseware_more);
        addItemType(9, R.layout.tab_exercise_more);
        addItemType(10, R.layout.tab_sm_title);//特有标题
        addItemType(11, R.layout.tab_live_more);//直播相关
        addItemType(12, R.layout.tab_class_teaching_more);//课内辅导
        addItemType(13, R.layout.tab_science_more);
        addItemType(14, R.layout.tab_all_see_more);
        addItemType(15, R.layout.tab_course_recommend_more);//课程推荐
        addItemType(16, R.layout.tab_function_recommend_more);//功能推荐
        addItemType(17, R.layout.tab_pk_two); //pk榜专享
        addItemType(18, R.layout.tab_pk_three); //pk榜专享
        addItemType(19, R.layout.tab_assistant_one);
        addItemType(20, R.layout.tab_assistant_more);
        addItemType(31, R.layout.sm_rv_banner);
        addItemType(32, R.layout.sm_rv_banner_two);
        addItemType(33, R.layout.tab_assistant_resource);

        // Type 100 has a layout but no case in convert, so these rows show the layout exactly as
        // inflated.
        addItemType(100, R.layout.tab_other);
    }


    /**
     * Used by every course row (types 5, 6, 7); it differs from openFunction only in jumping
     * through jumpByCourseOp, which adds the course_id parameter for op_type 14.
     */
    private void openCourse(ModuleContentListBean moduleContentListBean) {
        if (moduleContentListBean != null) {
            // Entries of type 2 skip the period check and jump at once.
            if (moduleContentListBean.type == 2) {
                jumpByCourseOp(moduleContentListBean, false);
            } else {
                // Any other type jumps only when PeriodChecker.check returns true for the entry's
                // lock, period and subject; on false nothing is opened here.
                if (PeriodChecker.check(mContext, moduleContentListBean.lock, moduleContentListBean.period, moduleContentListBean.subject_id, "")) {
                    jumpByCourseOp(moduleContentListBean, false);
                }
            }

        } else {
            // A null entry shows a short toast instead of jumping.
            ToastUtils2.showShortToast("");
        }
    }

    /**
     * 处理老的栏目区块配置的点击逻辑
     *
     * @param moduleContentListBean
     */
    private void jumpByOp(ModuleContentListBean moduleContentListBean, boolean fromCourse) {
        // Parses the entry's JSON jump description, choosing from_course_jump_op when fromCourse
        // is true and jump_op otherwise; malformed JSON throws out of this method, and only the
        // courseware click handlers wrap their calls in try/catch.
        JumpOpEntity jumpOpEntity = JSON.parseObject(fromCourse ? moduleContentListBean.from_course_jump_op : moduleContentListBean.jump_op, JumpOpEntity.class);
        // If parsing yields null, the click does nothing.
        if (jumpOpEntity == null) {
            return;
        }
        // When from_course_jump_op is non-empty, its redirect_url replaces the parsed one even
        // when fromCourse is false, and the entry's title and subject are copied in as remark and
        // subject_id.
        if (!TextUtils.isEmpty(moduleContentListBean.from_course_jump_op)) {
            JumpOpEntity jumpOpForm = JSON.parseObject(moduleContentListBean.from_course_jump_op, JumpOpEntity.class);
            if (jumpOpForm != null) {
                jumpOpEntity.redirect_url = jumpOpForm.redirect_url;
                jumpOpEntity.remark = moduleContentListBean.title;
                jumpOpEntity.subject_id = moduleContentListBean.subject_id;
            }
        }

        // The entry's resource id, module id and guid are always copied onto the jump object,
        // overwriting whatever the JSON set for those fields.
        jumpOpEntity.source_id = moduleContentListBean.resource_id;
        jumpOpEntity.moduleId = moduleContentListBean.id;
        jumpOpEntity.guid = moduleContentListBean.guid;
        JumpOpHelper.jump(mContext, jumpOpEntity, false);
    }

    /**
     * 处理老的领课配置的点击逻辑
     *
     * @param moduleContentListBean
     */
    private void jumpByCourseOp(ModuleContentListBean moduleContentListBean, boolean fromCourse) {
        // Same parsing and redirect_url override as jumpByOp, but without copying guid and with an
        // extra rewrite for op_type 14.
        JumpOpEntity jumpOpEntity = JSON.parseObject(fromCourse ? moduleContentListBean.from_course_jump_op : moduleContentListBean.jump_op, JumpOpEntity.class);
        if (jumpOpEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(moduleContentListBean.from_course_jump_op)) {
            JumpOpEntity jumpOpForm = JSON.parseObject(moduleContentListBean.from_course_jump_op, JumpOpEntity.class);
            if (jumpOpForm != null) {
                jumpOpEntity.redirect_url = jumpOpForm.redirect_url;
                jumpOpEntity.remark = moduleContentListBean.title;
                jumpOpEntity.subject_id = moduleContentListBean.subject_id;
            }
        }
        // The check runs after the override above, so it sees the final op_type and redirect_url;
        // for example redirect_url "page?a=1" with resource_id 42 becomes "page?a=1&course_id=42",
        // and the text is appended as-is with no check for an existing query.
        if (jumpOpEntity.op_type == 14) {
            jumpOpEntity.redirect_url = jumpOpEntity.redirect_url + "&course_id=" + moduleContentListBean.resource_id;
        }
        jumpOpEntity.source_id = moduleContentListBean.resource_id;
        jumpOpEntity.moduleId = moduleContentListBean.id;
        JumpOpHelper.jump(mContext, jumpOpEntity, false);
    }

    /**
     * Takes a time in epoch seconds and posts LiveStateChangedEvent when the current time is less
     * than 5 s away from it on either side.
     */
    private void checkLiveStart(int time) {
        // Current milliseconds are divided down to seconds so both sides use the same unit; the
        // absolute value makes the check symmetric around the target.
        int cha = Math.abs(time - (int) (System.currentTimeMillis() / 1000));
        // The window runs from 4 s before to 4 s after the target, wider than the 5 s timer
        // period, so a tick normally falls inside it and can fall inside it twice, posting the
        // event twice.
        if (cha < 5) {
            EventBus.getDefault().post(new LiveStateChangedEvent());
        }
    }

    /**
     * Called only from loadLiveList on the first non-empty result; after cancelTimers it is not
     * called again, because firstLoad is already false.
     */
    private void startLiveTimer() {
        // Cancelling first keeps an earlier Timer and its thread from running alongside the new
        // one.
        cancelTimers();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread, and reads the liveList field
                // on each tick, so a list replaced by a later load is picked up without
                // restarting.
                if (liveList != null && liveList.size() > 0) {
                    for (int i = 0; i < liveList.size(); i++) {
                        LiveListItemEntity liveListItemEntity = liveList.get(i);
                        // Entries with live_status 1 are checked against end_time; entries with
                        // status 2 are checked against start_time minus ten minutes; other
                        // statuses are ignored.
                        if (liveListItemEntity.live_status == 1) {
                            checkLiveStart(liveListItemEntity.end_time);
                        } else if (liveListItemEntity.live_status == 2) {
                            // For example start_time 10000 gives a target of 9400, so the event is
                            // posted on a tick where the clock reads 9396 to 9404 seconds.
                            checkLiveStart(liveListItemEntity.start_time - 10 * 60);
                        }
                    }
                }
            }
        };
        // First run after 200 ms, then every 5000 ms until cancelTimers is called.
        refreshTimer.schedule(refreshTask, 200, 5000);
    }

    /**
     * Requests the video catalog with request code 695 and a one-element list holding 0; the
     * moduleInfo argument does not change the request.
     */
    private void loadVideoCatalog(VideoAdapter adapter, SMMultipleEntity.ModuleInfo moduleInfo) {
        List<Integer> videoList = new ArrayList<>();
        videoList.add(0);
        RequestSender.send(RequestFactory.create(695, 2, videoList), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // Uses only the first entity of the result and replaces the adapter's data with
                // its catalog_module_list.
                List<VideoEntity> list = (List<VideoEntity>) result.getT();
                VideoEntity videoEntity = list.get(0);
                adapter.setNewData(videoEntity.catalog_module_list);
            }

            // On failure the adapter keeps whatever data it already had.
            @Override
            public void onFailure(Request2 request, String message) {
            }
        });
    }

    private void bindPlaceholder(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int position) {
    }

    /**
     * 推荐音频列表
     *
     * @param holder
     */
    private void bindScienceRecommend(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo) {
        // Returns before the container is cleared, so in this case the holder keeps the child rows
        // and listeners it already had.
        if (moduleInfo == null || moduleInfo.recommendResoucesLists == null)
            return;

        LinearLayout llScienceItem = holder.getView(R.id.ll_item_science_recommond);
        // Clearing first matters because rows are added by hand below; without it each rebind
        // would append another copy of every row.
        llScienceItem.removeAllViews();
        AudioListEntity audioListEntity;
        ArrayList<AudioListEntity> list = moduleInfo.recommendResoucesLists;
        int total = moduleInfo.total_count;
        // Visibility depends only on total_count, not on the list length: a positive count with an
        // empty list shows the block with no rows and an unchanged count label.
        if (total <= 0) {
            holder.getView(R.id.ll_science_layout).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_science_layout).setVisibility(View.VISIBLE);
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    audioListEntity = list.get(i);
                    // Inflated with no parent, so the XML root layout params are dropped; the
                    // params set next give full width, wrapped height and a 15 dp top margin
                    // between rows.
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_science_recommond, null);
                    // 调整每项控件之间的距离
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DensityUtil2.dip2px(mContext, 15), 0, 0);
                    itemView.setLayoutParams(layoutParams);

                    ImageView imgPlay = itemView.findViewById(R.id.img_play);
                    TextView tvPlayName = itemView.findViewById(R.id.tv_playname);
                    TextView tvPlayTime = itemView.findViewById(R.id.tv_playtime);

                    // The playing flag picks an animated GIF and one text color; otherwise a
                    // static bitmap and another color are used. Both branches keep the icon
                    // visible.
                    if (audioListEntity.isPlaying) {
                        imgPlay.setVisibility(View.VISIBLE);
                        tvPlayName.setTextColor(mContext.getResources().getColor(R.color.color_5EA900));
                        Glide.with(mContext).asGif().load(R.drawable.audio_playing).into(imgPlay);
                    } else {
                        imgPlay.setVisibility(View.VISIBLE);
                        tvPlayName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                        Glide.with(mContext).asBitmap().load(R.drawable.audio_not_playing).into(imgPlay);
                    }
                    tvPlayName.setText(audioListEntity.en_name);
                    tvPlayTime.setText(DateFormatUtil.format((int) audioListEntity.add_time, ""));
                    // The tag carries the row's entity so the listener reads the tapped row's
                    // item; the loop variable is declared outside the loop and reassigned each
                    // pass, so it cannot be captured by the anonymous class.
                    itemView.setTag(audioListEntity);
                    llScienceItem.addView(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (audioListener != null) {
                                audioListener.onAudioClick((AudioListEntity) v.getTag());
                            }
                        }
                    });
                }
                // The count label is rewritten only when the list has entries.
                TextView tvPlayCount = holder.getView(R.id.tv_playcount);
                tvPlayCount.setText("查看全部（共" + moduleInfo.total_count + "");
            }
        }
        // The play-all and more listeners are attached whenever the early return was passed, even
        // if the block was hidden above.
        holder.getView(R.id.rl_playall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioListener != null) {
                    audioListener.onPlayAll();
                }
            }
        });
        //查看更多
        holder.getView(R.id.tv_playcount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioListener != null) {
                    audioListener.onMoreClick();
                }
            }
        });
    }

    /**
     * 横向滚动的轮播图
     *
     * @param holder
     * @param list
     */
    private void bindBanner(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // The banner's images come from getBannerImages, five fixed image addresses in a fixed
        // order.
        Banner banner = holder.getView(R.id.banner);
        List<String> images = getBannerImages();
        banner.setAdapter(new BannerImageAdapter<String>(images) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // Each page loads its address through Glide with corners rounded by 8 dp converted
                // to pixels.
                Glide.with(holder.itemView).load(data).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 8)))).into(holder.imageView);
            }
        });
        banner.setIndicator(new CircleIndicator(mContext));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // A tap only shows a toast with the tapped page's index.
                ToastUtils2.showShortToast("" + position);
            }
        });
    }

    /**
     * 双广告图
     *
     * @param holder
     * @param list
     */
    private void bindAdImages(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Each of the two image views gets one fixed address with 8 dp rounded corners; the list
        // and position arguments do not affect what is loaded.
        ImageView adImg1 = holder.getView(R.id.iv_ad1);
        ImageView adImg2 = holder.getView(R.id.iv_ad2);

        String url = "";
        url = "https://img.zcool.cn/community/01233056fb62fe32f875a9447400e1.jpg";
        Glide.with(mContext).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 8))))
                .into(adImg1);
        url = "https://img.zcool.cn/community/016a2256fb63006ac7257948f83349.jpg";
        Glide.with(mContext).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 8))))
                .into(adImg2);
        // Taps on either image only show a short toast.
        adImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.showShortToast("");
            }
        });
        adImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils2.showShortToast("");
            }
        });
    }

    /**
     * 视频教程
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindBookCourse(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int position) {
        // Passes straight on to bindBookCourseGrid; position is not used there.
        bindBookCourseGrid(holder, moduleInfo);
    }

    /**
     * 课内辅导相关的推荐 单个
     *
     * @param holder
     * @param list
     */
    private void bindRecommendSingle(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // An empty or null list returns before the inner RecyclerView is touched, leaving any
        // earlier adapter in place.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_recommend_one);
        // A horizontal list with a fresh adapter on every bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new BookTeachAssRecommendSingleAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The data is read back from the clicked adapter and the position is
                // bounds-checked before the book is opened by its resource_id.
                List<ModuleContentListBean> list = ((BookTeachAssRecommendSingleAdapter) adapter).getData();
                if (list.size() > position) {
                    ModuleContentListBean moduleContentListBean = list.get(position);
                    BookJumpHelper.Companion.openBook(mContext, moduleContentListBean.resource_id);
                }
            }
        });
    }

    /**
     * 课内辅导，精品推荐
     *
     * @param holder
     * @param list
     */
    private void bindRecommendMore(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Same flow as bindRecommendSingle, with a different inner adapter and view id; taps also
        // open a book by resource_id.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_recommend_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new BookTeachAssRecommendAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ModuleContentListBean> list = ((BookTeachAssRecommendAdapter) adapter).getData();
                if (list.size() > position) {
                    ModuleContentListBean moduleContentListBean = list.get(position);
                    BookJumpHelper.Companion.openBook(mContext, moduleContentListBean.resource_id);
                }
            }
        });
    }

    /**
     * 下载资源
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindTeachResource(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo) {
        // The whole row is shown only when teach_resource_list has entries; otherwise the item
        // view is set to GONE.
        if (moduleInfo != null && moduleInfo.teach_resource_list != null && moduleInfo.teach_resource_list.size() > 0) {
            LogUtil2.d("yy---teach_resource_list:" + moduleInfo.teach_resource_list);
            holder.itemView.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = holder.getView(R.id.rv_assistant_source);
            // A vertical list whose data is the module's teach_resource_list.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            BaseQuickAdapter adapter = new TeachResourceAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setNewData(moduleInfo.teach_resource_list);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * 课内辅导，历史，语文等科目
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindSubjects(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int poistion) {
        // A null module or an empty subject list returns before any view is changed.
        if (moduleInfo == null)
            return;
        if (moduleInfo.subjectList == null || moduleInfo.subjectList.size() == 0)
            return;

        RecyclerView recyclerView = holder.getView(R.id.rv_subject);
        TextView title = holder.getView(R.id.tv_title);
        // An empty or null name clears the title rather than leaving text from a recycled row.
        if (!TextUtils.isEmpty(moduleInfo.name)) {
            title.setText(moduleInfo.name);
        } else {
            title.setText("");
        }
        ImageView ivTitle = holder.getView(R.id.iv_title);
        // The sub-title image is shown only when its URL is non-empty and is hidden otherwise, so
        // a recycled holder does not keep an old image visible.
        if (!TextUtils.isEmpty(moduleInfo.sub_title_image_url)) {
            ivTitle.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap().load(moduleInfo.sub_title_image_url).into(ivTitle);
        } else {
            ivTitle.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new TabClassTeachingAdapter();
        recyclerView.setAdapter(adapter);

        List<TeachMutiEntity> subjectlist = new ArrayList<>();
        // The item layout depends on how many subjects there are: 1 gives showType 1, 2 gives 2,
        // and 3 or more gives 3; for example 5 subjects all use type 3.
        int showType = 1;
        if (moduleInfo.subjectList.size() == 1) {
            showType = 1;
        } else if (moduleInfo.subjectList.size() == 2) {
            showType = 2;
        } else {
            showType = 3;
        }
        // Each subject id becomes one entity, and every entity shares the single showType chosen
        // above.
        for (int i = 0; i < moduleInfo.subjectList.size(); i++) {
            TeachMutiEntity teachMutiEntity = new TeachMutiEntity(showType);
            teachMutiEntity.subject_id = moduleInfo.subjectList.get(i);
            subjectlist.add(teachMutiEntity);
        }
        LogUtil2.d("yy----课内辅导setNewData");
        adapter.setNewData(subjectlist);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tapped subject's id goes to subjectListener; with no listener set the
                // tap is ignored.
                List<TeachMutiEntity> list = ((TabClassTeachingAdapter) adapter).getData();
                if (subjectListener != null) {
                    subjectListener.onSubjectClick(list.get(position).subject_id);
                }
            }
        });
    }

    /**
     * 课件 more
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindCourseware(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int poistion) {
        // Courseware list: a fixed-height inner list whose child views open either the entry
        // itself or its source course.
        RecyclerView recyclerView = holder.getView(R.id.rv_courseware);
        // Vertical scrolling is turned off so that the outer page list does the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Turning off nested scrolling and touch focus keeps the inner list from taking scroll or
        // focus away from the outer list.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        TabCoursewareMoreAdapter coursewareAdapter = new TabCoursewareMoreAdapter();
        recyclerView.setAdapter(coursewareAdapter);
        coursewareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The image or title opens the entry through openFunction with jump_op; tv_from
                // opens it through openFromCourse with from_course_jump_op.
                if (id == R.id.iv_courseware || id == R.id.tv_courseware) {
                    // Exceptions thrown while opening, such as a JSON parse failure, are caught
                    // and only printed.
                    try {
                        List<ModuleContentListBean> list = coursewareAdapter.getData();
                        if (list.size() > position) {
                            openFunction(list.get(position));
                        } else {
                            ToastUtils2.showShortToast("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.tv_from) {
                    try {
                        List<ModuleContentListBean> list = coursewareAdapter.getData();
                        if (list.size() > position) {
                            openFromCourse(list.get(position));
                        } else {
                            ToastUtils2.showShortToast("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // module_content_list must be non-null here, since there is no guard. For example,
        // display_count 3 with 5 entries shows the first 3 and shows tv_more; with 3 or fewer
        // entries all are shown and tv_more is hidden.
        if (moduleInfo.display_count < moduleInfo.module_content_list.size()) {
            // subList returns a view backed by the module's own list, not a copy.
            coursewareAdapter.setNewData(moduleInfo.module_content_list.subList(0, moduleInfo.display_count));
            holder.setGone(R.id.tv_more, true);
        } else {
            coursewareAdapter.setNewData(moduleInfo.module_content_list);
            holder.setGone(R.id.tv_more, false);
        }

        holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button passes the whole module to CoursewareListActivity, not only the
                // rows shown here.
                CoursewareListActivity.start(mContext, moduleInfo);
            }
        });
    }

    /**
     * 通用课程模块 多个
     *
     * @param holder
     * @param list
     */
    private void bindCourseMore(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Horizontal course list; a tap is bounds-checked and then goes through openCourse.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new TabCourseMoreAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ModuleContentListBean> list2 = ((TabCourseMoreAdapter) adapter).getData();
                if (list2.size() > position) {
                    openCourse(list2.get(position));
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
    }

    /**
     * 通用课程模块 单个
     *
     * @param holder
     * @param list
     */
    private void bindCourseSingle(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Shows only the first entry's icon with 8 dp rounded corners; a tap on the cl_course
        // container opens that first entry.
        if (list == null || list.size() == 0) {
            return;
        }
        CustomRoundAngleImageView imageView = holder.getView(R.id.iv_course);
        if (list.size() > 0) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dp2px(mContext, 8)));
            Glide.with(mContext).asBitmap().load(list.get(0).icon_image_url).apply(options).into(imageView);
        }
        holder.setOnClickListener(R.id.cl_course, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 0) {
                    ModuleContentListBean moduleContentListBean = list.get(0);
                    openCourse(moduleContentListBean);
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
    }

    /**
     * 精彩推荐
     *
     * @param holder
     * @param list
     */
    private void bindCourseRecommend(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Vertical list filled with two fixed strings; the module's list only decides, by being
        // non-empty, whether binding happens, and no click listener is set.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter adapter = new TabCourseRecommendAdapter();
        recyclerView.setAdapter(adapter);
        List<String> list2 = new ArrayList<>();
        list2.add("1");
        list2.add("2");
        adapter.setNewData(list2);
    }

    /**
     * 通用课程模块 两个
     *
     * @param holder
     * @param list
     */
    private void bindCoursePair(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Two course slots: slot 1 uses entry 0 and slot 2 uses entry 1.
        if (list == null || list.size() == 0) {
            return;
        }
        CustomRoundAngleImageView imageView1 = holder.getView(R.id.iv_course1);
        CustomRoundAngleImageView imageView2 = holder.getView(R.id.iv_course2);
        // Both images share one options object with an 8-unit RoundCornerTransform and a local
        // placeholder drawable.
        RequestOptions options = new RequestOptions()
                .transform(new RoundCornerTransform(mContext, 8))
                .placeholder(R.drawable.test);

        if (list.size() > 0) {
            Glide.with(mContext).asBitmap().load(list.get(0).icon_image_url).apply(options).into(imageView1);
        }
        // With a single entry the second image is not loaded, and tapping the second slot shows a
        // toast instead of opening anything.
        if (list.size() > 1) {
            Glide.with(mContext).asBitmap().load(list.get(1).icon_image_url).apply(options).into(imageView2);
        }

        holder.setOnClickListener(R.id.cl_course1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 0) {
                    ModuleContentListBean moduleContentListBean1 = list.get(0);
                    openCourse(moduleContentListBean1);
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
        holder.setOnClickListener(R.id.cl_course2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 1) {
                    ModuleContentListBean moduleContentListBean2 = list.get(1);
                    openCourse(moduleContentListBean2);
                } else {
                    ToastUtils2.showShortToast("");
                }

            }
        });

    }


    /**
     * 习题 more
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindExercise(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int poistion) {
        // Exercise list, laid out like the courseware list with vertical scrolling turned off
        // inside the outer page.
        RecyclerView recyclerView = holder.getView(R.id.rv_exercise);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        TabExerciseMoreAdapter exerciseAdapter = new TabExerciseMoreAdapter();
        recyclerView.setAdapter(exerciseAdapter);
        exerciseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Sets request.refresh to true before opening, so request must already be set.
                if (id == R.id.tv_go) {
                    request.refresh = true;
                    // getItem returns null for an out-of-range position, and openFunction then
                    // shows a toast instead of jumping.
                    ModuleContentListBean moduleContentListBean = (ModuleContentListBean) exerciseAdapter.getItem(position);
                    openFunction(moduleContentListBean);
                }
            }
        });
        // Same display_count cut-off as the courseware list: extra entries are hidden behind
        // tv_more, and the list must be non-null.
        if (moduleInfo.display_count < moduleInfo.module_content_list.size()) {
            exerciseAdapter.setNewData(moduleInfo.module_content_list.subList(0, moduleInfo.display_count));
            holder.setGone(R.id.tv_more, true);
        } else {
            exerciseAdapter.setNewData(moduleInfo.module_content_list);
            holder.setGone(R.id.tv_more, false);
        }

        holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared request is flagged and passed to ExerciseListActivity along with the
                // whole module.
                request.refresh = true;
                ExerciseListActivity.start(mContext, moduleInfo, request);
            }
        });
    }

    /**
     * 功能区块通用 more
     *
     * @param holder
     * @param list
     */
    private void bindFunctionMore(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Horizontal function list; taps are bounds-checked and opened through openFunction.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_function);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new TabFunctionMoreAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ModuleContentListBean> list2 = ((TabFunctionMoreAdapter) adapter).getData();
                if (list2.size() > position) {
                    openFunction(list2.get(position));
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
    }

    /**
     * 功能区块通用 单个
     *
     * @param holder
     * @param list
     */
    private void bindFunctionSingle(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Shows the first function entry's icon with 8 dp corners; a tap on cl_function opens that
        // entry.
        if (list == null || list.size() == 0) {
            return;
        }
        CustomRoundAngleImageView imageView = holder.getView(R.id.iv_function);
        if (list.size() > 0) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(CommonUtils.dp2px(mContext, 8)));
            Glide.with(mContext).asBitmap().load(list.get(0).icon_image_url).apply(options).into(imageView);
        }
        holder.setOnClickListener(R.id.cl_function, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 0) {
                    ModuleContentListBean moduleContentListBean = list.get(0);
                    openFunction(moduleContentListBean);
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
    }


    /**
     * 功能区块通用 推荐
     *
     * @param holder
     * @param list
     */
    private void bindFunctionRecommend(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Horizontal list given six fixed strings; the module's list only gates the binding, and
        // no click listener is set.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_function);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        BaseQuickAdapter adapter = new TabFunctionRecommendAdapter();
        recyclerView.setAdapter(adapter);
        //假数据
        List<String> list2 = new ArrayList<>();
        list2.add("1");
        list2.add("2");
        list2.add("3");
        list2.add("4");
        list2.add("5");
        list2.add("6");
        adapter.setNewData(list2);
    }

    /**
     * 功能区块通用 三个
     *
     * @param holder
     * @param list
     */
    private void bindFunctionThree(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Same flow as bindFunctionMore with TabFunctionThreeAdapter as the inner adapter.
        if (list == null || list.size() == 0) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_function);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new TabFunctionThreeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ModuleContentListBean> list2 = ((TabFunctionThreeAdapter) adapter).getData();
                if (list2.size() > position) {
                    openFunction(list2.get(position));
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
    }

    /**
     * 功能区块通用 两个
     *
     * @param holder
     * @param list
     */
    private void bindFunctionPair(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Two function slots mapped to entries 0 and 1, with the same one-entry behaviour as
        // bindCoursePair.
        if (list == null || list.size() == 0) {
            return;
        }
        ImageView imageView1 = holder.getView(R.id.iv_function1);
        ImageView imageView2 = holder.getView(R.id.iv_function2);
        RequestOptions options = new RequestOptions()
                .transform(new RoundCornerTransform(mContext, 8))
                .placeholder(R.drawable.test);

        if (list.size() > 0) {
            Glide.with(mContext).asBitmap().load(list.get(0).icon_image_url).apply(options).into(imageView1);
        }
        if (list.size() > 1) {
            Glide.with(mContext).asBitmap().load(list.get(1).icon_image_url).apply(options).into(imageView2);
        }

        holder.setOnClickListener(R.id.cl_function1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 0) {
                    ModuleContentListBean moduleContentListBean1 = list.get(0);
                    openFunction(moduleContentListBean1);
                } else {
                    ToastUtils2.showShortToast("");
                }
            }
        });
        holder.setOnClickListener(R.id.cl_function2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 1) {
                    ModuleContentListBean moduleContentListBean2 = list.get(1);
                    openFunction(moduleContentListBean2);
                } else {
                    ToastUtils2.showShortToast("");
                }

            }
        });
    }

    /**
     * 直播列表
     */
    private void bindLive(BaseViewHolder holder, int position) {
        // The live frame stays hidden until loadLiveList succeeds with a non-empty list.
        FrameLayout fl_live = holder.itemView.findViewById(R.id.fl_live);
        fl_live.setVisibility(View.GONE);

        RecyclerView recyclerView = holder.getView(R.id.rv_live);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is created and stored in the field, so increaseWatchCount updates the live
        // row bound most recently.
        liveAdapter = new TabLiveMoreAdapter();
        recyclerView.setAdapter(liveAdapter);
        // Each bind sends a new live-list request.
        loadLiveList(liveAdapter, holder);
        holder.getView(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears request.refresh before opening the live list, the opposite of the
                // exercise handlers.
                request.refresh = false;
                LiveListActivity.start(mContext);
            }
        });
    }

    /**
     * pk榜 专享
     *
     * @param holder
     * @param list
     */
    private void bindPkThree(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // All three images get the same local drawable with a 10-unit rounded transform; the list
        // only gates the binding by being non-empty.
        if (list == null || list.size() == 0) {
            return;
        }
        ImageView imageView1 = holder.getView(R.id.iv_pk1);
        ImageView imageView2 = holder.getView(R.id.iv_pk2);
        ImageView imageView3 = holder.getView(R.id.iv_pk3);
        RequestOptions options = new RequestOptions()
                .transform(new RoundCornerTransform(mContext, 10))
                .placeholder(R.drawable.test);

        Glide.with(mContext).asBitmap().load(R.drawable.test).apply(options).into(imageView1);
        Glide.with(mContext).asBitmap().load(R.drawable.test).apply(options).into(imageView2);
        Glide.with(mContext).asBitmap().load(R.drawable.test).apply(options).into(imageView3);
    }

    /**
     * pk榜 专享
     *
     * @param holder
     * @param list
     */
    private void bindPkTwo(BaseViewHolder holder, List<ModuleContentListBean> list, int position) {
        // Two-image version of bindPkThree, with the same drawable, transform and gating.
        if (list == null || list.size() == 0) {
            return;
        }
        ImageView imageView1 = holder.getView(R.id.iv_pk1);
        ImageView imageView2 = holder.getView(R.id.iv_pk2);
        RequestOptions options = new RequestOptions()
                .transform(new RoundCornerTransform(mContext, 10))
                .placeholder(R.drawable.test);
        Glide.with(mContext).asBitmap().load(R.drawable.test).apply(options).into(imageView1);
        Glide.with(mContext).asBitmap().load(R.drawable.test).apply(options).into(imageView2);

    }


    /**
     * 暑期 等特有小标题
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindTitle(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int position) {
        // moduleInfo must be non-null; its name goes straight into the title.
        holder.setText(R.id.tv_title, moduleInfo.name);
        ImageView ivTitle = holder.getView(R.id.iv_title);
        if (!TextUtils.isEmpty(moduleInfo.sub_title_image_url)) {
            ivTitle.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap().load(moduleInfo.sub_title_image_url).into(ivTitle);
        } else {
            ivTitle.setVisibility(View.GONE);
        }
        View v = holder.getView(R.id.tv_title);
        // Only the first row shows a divider based on dividerHidden and decides v2 from where the
        // title sits on screen; every other row shows both v1 and v2.
        if (position == 0) {
            // In this holder API, setGone with true makes the view visible and with false sets it
            // to GONE, so v1 is shown exactly when dividerHidden is false.
            holder.setGone(R.id.v1, dividerHidden ? false : true);
            // The 500 ms delay lets the row be laid out before its screen position is read;
            // reading it at once could report a position from before layout.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int location[] = new int[2];
                    v.getLocationOnScreen(location);
                    Log.d(TAG, "convertTAB_TITLE_10: " + location[1]);
                    // A title whose top on screen is above 600 pixels hides v2, and a lower one
                    // shows it; for example y = 420 hides v2 and y = 700 shows it.
                    if (location[1] < 600) {
                        holder.setGone(R.id.v2, false);
                    } else {
                        holder.setGone(R.id.v2, true);
                    }
                }
            }, 500);
        } else {
            holder.setGone(R.id.v1, true);
            holder.setGone(R.id.v2, true);
        }
    }


    /**
     * 推荐科目的
     *
     * @param holder
     * @param moduleInfo
     */
    private void bindScienceBlock(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo, int position) {
        // Records which adapter position holds this audio block before binding its rows;
        // getCurrentPosition returns it.
        currentPosition = position;
        bindScienceRecommend(holder, moduleInfo);

    }

    /**
     * 视频教程，列数为2
     *
     * @param holder
     */
    private void bindBookCourseGrid(BaseViewHolder holder, SMMultipleEntity.ModuleInfo moduleInfo) {
        // Two-column video grid that does not scroll vertically, so the outer page does the
        // scrolling.
        RecyclerView recyclerView = holder.getView(R.id.book_course_recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        VideoAdapter adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        // The refresh button requests the catalog again into this same adapter instance.
        holder.setOnClickListener(R.id.tv_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoCatalog(adapter, moduleInfo);
            }
        });
        // Every bind issues a new catalog request for a new adapter.
        loadVideoCatalog(adapter, moduleInfo);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                VideoEntity.CatalogModuleListBean videoEntity;
                // The item is cast to the catalog bean type that loadVideoCatalog puts into this
                // adapter.
                videoEntity = (VideoEntity.CatalogModuleListBean) adapter.getItem(i);
                // Playback is recorded for statistics under the item's title before anything else
                // happens.
                StatisticsUtil.onVideoPlay(videoEntity.catalog_module_title);
                // Sent with a null callback, so its result is ignored; the player opens without
                // waiting for it.
                RequestSender.send(RequestFactory.create(198, videoEntity.catalog_module_id, videoEntity.source_id, 10000, 0), null);
                // Opens the player with the item's video URL, cover image and title.
                CommonVideoPlayActivity.start(mContext, videoEntity.video_url, videoEntity.image_url, videoEntity.catalog_module_title, true);

            }
        });
    }


    /**
     * Builds a new list on each call, holding five fixed image addresses in a fixed order.
     */
    public static List<String> getBannerImages() {
        List<String> list = new ArrayList<>();
        String url = "";
        url = "https://img.zcool.cn/community/013de756fb63036ac7257948747896.jpg";
        list.add(url);
        url = "https://img.zcool.cn/community/01639a56fb62ff6ac725794891960d.jpg";
        list.add(url);
        url = "https://img.zcool.cn/community/01270156fb62fd6ac72579485aa893.jpg";
        list.add(url);
        url = "https://img.zcool.cn/community/01233056fb62fe32f875a9447400e1.jpg";
        list.add(url);
        url = "https://img.zcool.cn/community/016a2256fb63006ac7257948f83349.jpg";
        list.add(url);
        return list;
    }


    /**
     * Requests the live list with code 757 and the app version. The result feeds the given adapter
     * and also the liveList field that the timer and increaseWatchCount use.
     */
    private void loadLiveList(TabLiveMoreAdapter liveAdapter, BaseViewHolder holder) {
        RequestSender.send(RequestFactory.create(757, AppVersionUtils.getVersion()), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // Stored in the field before any check, so a null or empty result also replaces
                // the previous list for the timer.
                liveList = (List<LiveListItemEntity>) result.getT();
                FrameLayout fl_live = holder.itemView.findViewById(R.id.fl_live);
                fl_live.setVisibility(View.GONE);
                // The frame is shown only when at least one live is returned.
                if (liveList == null || liveList.size() == 0) {
                    fl_live.setVisibility(View.GONE);
                } else {
                    fl_live.setVisibility(View.VISIBLE);
                    liveAdapter.setNewData(liveList);
                    // The timer starts only on the first non-empty load for this adapter.
                    if (firstLoad) {
                        firstLoad = false;
                        startLiveTimer();
                    }
                }
            }

            @Override
            public void onFailure(Request2 request, String failMessage) {
                // On failure the whole row is hidden, not only the live frame.
                holder.itemView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Used by the function, courseware and exercise rows; it jumps with jump_op through jumpByOp
     * after the same type-2 and period checks as openCourse.
     */
    private void openFunction(ModuleContentListBean moduleContentListBean) {
        if (moduleContentListBean != null) {
            if (moduleContentListBean.type == 2) {
                jumpByOp(moduleContentListBean, false);
            } else {
                if (PeriodChecker.check(mContext, moduleContentListBean.lock, moduleContentListBean.period, moduleContentListBean.subject_id, "")) {
                    jumpByOp(moduleContentListBean, false);
                }
            }

        } else {
            ToastUtils2.showShortToast("");
        }
    }

    /**
     * Same checks as openFunction but parses from_course_jump_op; reached only from the tv_from
     * child view in the courseware list.
     */
    private void openFromCourse(ModuleContentListBean moduleContentListBean) {
        if (moduleContentListBean != null) {
            if (moduleContentListBean.type == 2) {
                jumpByOp(moduleContentListBean, true);
            } else {
                if (PeriodChecker.check(mContext, moduleContentListBean.lock, moduleContentListBean.period, moduleContentListBean.subject_id, "")) {
                    jumpByOp(moduleContentListBean, true);
                }
            }

        } else {
            ToastUtils2.showShortToast("");
        }
    }

    /**
     * Adds one to the watch count of each live whose id matches and refreshes the live adapter
     * after each match; it does nothing until a live row has bound and a load has returned
     * entries.
     */
    public void increaseWatchCount(int id) {
        if (liveAdapter != null) {
            if (liveList != null && liveList.size() > 0) {
                for (LiveListItemEntity entity : liveList) {
                    if (id == entity.id) {
                        entity.live_watch_count++;
                        liveAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    public void setDetailListener(DetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setSubjectListener(SubjectClickListener subjectListener) {
        this.subjectListener = subjectListener;
    }

    public void setRequest(SMReq request) {
        this.request = request;
    }

    /**
     * Cancelling the Timer ends its background thread, which otherwise keeps waking every 5 s.
     * Because firstLoad stays false, the timer does not restart after this for the life of the
     * adapter.
     */
    public void cancelTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SMMultipleEntity item) {
        // The holder's adapter position is passed to bind methods; only bindTitle and
        // bindScienceBlock act on it.
        int position = helper.getAdapterPosition();
        // item.moduleInfo must be non-null, since its content list is read before dispatch for
        // every view type.
        SMMultipleEntity.ModuleInfo moduleInfo = item.moduleInfo;
        List<ModuleContentListBean> list = moduleInfo.module_content_list;
        bindPlaceholder(helper, moduleInfo, position);
        // Dispatches on the view type registered in the constructor; types with no case, such as
        // 100, are left as inflated.
        switch (helper.getItemViewType()) {
            case 1:
                bindFunctionSingle(helper, list, position);
                break;
            case 2:
                bindFunctionPair(helper, list, position);
                break;
            case 3:
                bindFunctionThree(helper, list, position);
                break;
            case 4:
                bindFunctionMore(helper, list, position);
                break;
            case 5:
                bindCourseSingle(helper, list, position);
                break;
            case 6:
                bindCoursePair(helper, list, position);
                break;
            case 7:
                bindCourseMore(helper, list, position);
                break;
            case 8:
                bindCourseware(helper, moduleInfo, position);
                break;
            case 9:
                bindExercise(helper, moduleInfo, position);
                break;
            case 10:
                bindTitle(helper, moduleInfo, position);
                break;
            case 11:
                bindLive(helper, position);
                break;
            case 12:
                bindSubjects(helper, moduleInfo, position);
                break;
            case 13:
                bindScienceBlock(helper, moduleInfo, position);
                break;
            case 14:
                bindBookCourse(helper, moduleInfo, position);
                break;
            case 15:
                bindCourseRecommend(helper, list, position);
                break;
            case 16:
                bindFunctionRecommend(helper, list, position);
                break;
            case 17:
                bindPkTwo(helper, list, position);
                break;
            case 18:
                bindPkThree(helper, list, position);
                break;
            case 19:
                bindRecommendSingle(helper, list, position);
                break;
            case 20:
                bindRecommendMore(helper, list, position);
                break;
            case 31:
                bindBanner(helper, list, position);
                break;
            case 32:
                bindAdImages(helper, list, position);
                break;
            case 33:
                bindTeachResource(helper, moduleInfo);
                break;
        }
    }

    /**
     * Position of the most recently bound type-13 row, or 0 if none has bound.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }


    public interface DetailListener {
        void onDetailClick(IconDetail3Bean.DetailBean detailBean, int category_id);
    }

    /**
     * Callbacks from the audio block: a single row tap with its entity, the play-all row, and the
     * count label.
     */
    public interface AudioListener {
        void onAudioClick(AudioListEntity audioListEntity);

        void onPlayAll();

        void onMoreClick();
    }

    /**
     * Receives the subject id of the tapped entry in the subject row.
     */
    public interface SubjectClickListener {
        void onSubjectClick(int subject_id);
    }

}
