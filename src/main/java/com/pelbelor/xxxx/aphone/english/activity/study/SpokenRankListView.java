/*
 * Shows one lesson's ranking as a list, with the current user's own entry pinned in a header row,
 * and lets the user play each entry's recording, toggle praise, start a PK or start the test.
 * setData supplies the billboard and lesson, builds the header entry from them and refreshes the
 * adapter, so it must run before any click handler reads lesson or billboard. Playback runs
 * through the shared AudioPlayer: startPlay sums segment spans, playSegments chains segments
 * through finish callbacks, and playerCallback plus a polling thread drive the ProgressArc.
 * playingPosition, playingArc, offsetTime, totalDuration and resumeIndex are shared by the click
 * handlers, bindItem and the player callbacks.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fresco.utils.FrescoImageUtil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillobardItemEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.CommonUtils;

/**
 * One instance serves as the click listener for every row button and as the callback for both
 * request codes this view sends.
 */
public class SpokenRankListView extends LinearLayout implements View.OnClickListener, RequestCallback {

    /**
     * Passed to setStyle to give an arc its idle look; style 0 is used while that arc's recording
     * plays.
     */
    private static final int NO_STYLE = -1;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    @ViewInject(R.id.lv_list_view)
    private ListView listView;
    // rank list header view
    private View headerView;
    // hold playing audio object
    private ProgressArc playingArc;
    /**
     * Holds the current user's own result and oral_test_id, both read by setData and bindHeader.
     */
    private LessonBillboardEntity billboard;
    // rank list data
    private List<LessonBillobardItemEntity> rankList = new ArrayList<>();
    /**
     * Built in setData from the billboard; the header binds to it with position tag -1, so
     * playback maps tag -1 back to this entry.
     */
    private LessonBillobardItemEntity myItem;

    private RankAdapter adapter;
    // activity
    private SpokenRankListActivity activity;
    /**
     * Its star, isLock and lesson_id decide the header layout, the PK check and the start-test
     * action.
     */
    private LessonEntity lesson;
    // rank type
    private int rankType;

    private AudioPlayer audioPlayer;
    private ZHLMediaPlayer.PlaybackListener playerCallback;      // 播放回调
    private Thread progressThread;                // 播放进度线程
    /**
     * -9999 means nothing is playing; tags are -1 for the header and 0 or more for rows, so this
     * value never matches a tag.
     */
    private int playingPosition = -9999;          // 正在播放 item 位置
    /**
     * Sum of the spans of the segments before the current one, added to the player position so
     * progress covers the whole recording; spans [3000, 2000, 4000] at index 2 give 5000.
     */
    private int offsetTime = 0;                   // 播放偏移时间
    /**
     * Sum of all segment spans, 9000 for the spans above; 1000 into the third segment gives
     * progress (5000 + 1000) / 9000 ≈ 0.67.
     */
    private int totalDuration = 0;                // 文件总时长
    /**
     * Segment to restart from when a segment finished while playback was paused.
     */
    private int resumeIndex = 0;                  // 恢复播放位置

    /**
     * Casts the context to SpokenRankListActivity, so any other context type throws
     * ClassCastException here.
     */
    public SpokenRankListView(Context context) {
        super(context);
        activity = (SpokenRankListActivity) context;
        initViews();
        initPlayer();
    }

    public SpokenRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initPlayer();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SpokenRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Registered on the shared player by each playSegments call; it drives whichever arc
        // playingArc points to.
        playerCallback = new ZHLMediaPlayer.PlaybackListener() {
            @Override
            public void start() {
                if (playingArc != null) {
                    // The tag check makes sure the arc still shows the playing row, because list
                    // rows are recycled while audio plays.
                    if ((Integer) playingArc.getTag() == playingPosition) {
                        playingArc.setForegroundResource(R.drawable.forum_btn_pause);
                        playingArc.setStyle(0);
                    }
                }
                // 启动更新进度线程
                progressThread = new Thread() {
                    @Override
                    public void run() {
                        while (audioPlayer.isPlaying()) {
                            ProgressArc arc = playingArc;
                            if (arc != null) {
                                int process = offsetTime + audioPlayer.getCurrentPosition();
                                float pro = process * 1.0F / totalDuration;
                                arc.setProgress(pro, false);
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Leaving on interrupt is how finish ends this thread; the next
                                // segment's start launches a fresh one.
                                break;
                            }
                        }
                    }
                };
                progressThread.start();
            }

            @Override
            public void pause() {
                if (playingArc != null) {
                    playingArc.setForegroundResource(R.drawable.forum_btn_play);
                }
            }

            @Override
            public void finish() {
                // 播放完毕中断更新进度
                if (progressThread != null) {
                    progressThread.interrupt();
                }
            }

            @Override
            public void stop() {
                if (playingArc != null) {
                    playingArc.setStyle(NO_STYLE);
                    playingArc.setProgress(0, false);
                    playingArc.setForegroundResource(R.drawable.forum_btn_play);
                    // Clearing the arc and resetting the sentinel stops bindItem from treating any
                    // row as playing.
                    playingArc = null;
                }
                playingPosition = -9999;
            }
        };
        // The player is a shared instance, which is why playSegments re-sets this listener each
        // time.
        audioPlayer = AudioPlayer.getInstance();
    }

    @SuppressWarnings("ResourceType")
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.spoken_rank_list_view, this, true);
        // Fills loadingView and listView from their ids, so it has to follow the inflate and
        // precede every use of those fields.
        ViewUtils.inject(this);
        // The loading state stays until setData calls showEmptyIfEmpty.
        loadingView.showLoading(null);
        loadingView.setBackgroundColor(getResources().getColor(R.color.white_xx));
        // The header is added before setAdapter, as ListView requires on older platform versions.
        listView.addHeaderView(createHeaderView());
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        // click rank list item to check the student details
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView counts the header as position 0, so row positions are shifted by one:
                // position 3 opens rankList.get(2).
                if (position == 0) {
                    StudentInfoFragmentActivity.start(getContext(), myItem.uid);
                } else {
                    LessonBillobardItemEntity item = rankList.get(position - 1);
                    StudentInfoFragmentActivity.start(getContext(), item.uid);
                }
            }
        });
    }

    @SuppressWarnings("ResourceType")
    private void bindHeader() {
        // A fresh holder is injected on each bind because the header view carries no holder tag.
        ItemHolder holder = new ItemHolder();
        ViewUtils.inject(holder, headerView);
        // Position -1 marks the header, which bindItem writes into the play button tag.
        bindItem(holder, myItem, -1);
        // 禁止点赞
        holder.priseView.setOnClickListener(null);
        holder.priseView.setClickable(false);
        holder.pkView.setOnClickListener(this);
        holder.pkView.setClickable(true);
        // Sort 0 means no rank and hides the rank; above 10000 the number bindItem wrote is
        // replaced, so 12345 shows "9999+".
        if (myItem.sort == 0) {
            // 没有排名
            holder.medalView.setVisibility(View.INVISIBLE);
            holder.rankingView.setVisibility(View.INVISIBLE);
        } else if (myItem.sort > 10000) {
            holder.rankingView.setText("9999+");
        }
        // 判断是否可以进行口语小皇帝考试
        if (lesson.star == 0 || billboard.oral_test_id == 0) {
            holder.medalView.setVisibility(View.INVISIBLE);
            holder.rankingView.setVisibility(View.INVISIBLE);
            holder.dateView.setVisibility(View.GONE);
            // 隐藏点赞和 pk
            headerView.findViewById(R.id.ll_operator).setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            headerView.findViewById(R.id.bt_billboard_start).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.bt_billboard_start).setOnClickListener(this);
        } else {
            headerView.findViewById(R.id.ll_operator).setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.bt_billboard_start).setVisibility(View.GONE);
            // 点击头部查看 PK 结果详情
            headerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends request code 185 with the lesson id; onSuccess opens the PK result
                    // detail screen from its result.
                    activity.executeLoadingCanStop(RequestFactory.create(
                            185, lesson.lesson_id), SpokenRankListView.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_billboard_start:
                // 点击开始测试
                StatisticsUtil.recordRankTestStart();
                // Audio is stopped before leaving for the test.
                audioPlayer.stop();
                if (lesson.isLock) {
                    CommonUtils.showToast(activity, "还没有闯关到这里哦，你必须先解锁之前的关卡！");
                } else {
                    // A locked lesson only shows a toast; otherwise the data util starts the
                    // lesson with mode 2.
                    activity.mSpokenDataUtil.start(lesson, 2);
                }
                break;

            case R.id.ib_billboard_icon:
                // The tag is the adapter position, or -1 for the header, as set by bindItem.
                Integer position = (Integer) v.getTag();
                // Clicking the row already playing pauses or resumes it; any other row restarts
                // playback from its first segment.
                if (playingPosition == position) {
                    // 当前位置正在播就的, 暂停或恢复播放
                    togglePlay((ProgressArc) v);
                } else {
                    // 停止之前正在播放的, 播放当前点击的
                    startPlay((ProgressArc) v);
                }
                break;

            case R.id.tv_billboard_prise:
                //点击点赞
                StatisticsUtil.recordRankPraise();
                // The count and selection change locally first, then request 156 is sent with 2
                // when withdrawing or 1 when adding, and with 3 when rankType is 1, otherwise 4.
                LessonBillobardItemEntity item = (LessonBillobardItemEntity) v.getTag();
                if (item.if_has_praise == 1) {
                    item.praise_count--;
                    item.if_has_praise = 0;
                    v.setSelected(false);
                    activity.execute(RequestFactory.create(156,
                            item.uid, 2, rankType == 1 ? 3 : 4, item.lesson_id), this);
                } else {
                    item.praise_count++;
                    item.if_has_praise = 1;
                    v.setSelected(true);
                    activity.execute(RequestFactory.create(156,
                            item.uid, 1, rankType == 1 ? 3 : 4, item.lesson_id), this);
                }
                ((TextView) v).setText(formatCount(item.praise_count));
                break;

            case R.id.tv_billboard_pk:
                // 点击 pk
                StatisticsUtil.recordRankPk();
                // Audio is stopped before either PK path.
                audioPlayer.stop();
                item = (LessonBillobardItemEntity) v.getTag();
                // canPk shows its own toast when it refuses.
                if (canPk(item)) {
                    // PK against one's own entry starts mode 4; against another user the lesson is
                    // set with mode 3 and that user's id.
                    if (item.uid == OauthApplicationLike.getCurrentUserId()) {
                        // pk 自己
                        activity.mSpokenDataUtil.start(lesson, 4);
                    } else {
                        // pk 他人
                        activity.mSpokenDataUtil.setLesson(lesson, 3, item.uid);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        activity.hideLoadingDialog();
        // Errors from request 156 are not shown, so a failed praise is silent.
        if (request.getRequestCode() != 156) {
            CommonUtils.showToast(activity, error);
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        activity.hideLoadingDialog();
        // A false getR is a failure reported by the server; its message is shown except for
        // request 156.
        if (result.getR()) {
            if (request.getRequestCode() == 185) {
                LessonPKResultEntity pkResultEntity = (LessonPKResultEntity) result.getT();
                SpokenPkResultDetailActivity.start(activity, pkResultEntity, false);
            }
        } else {
            activity.hideLoadingDialog();
            if (request.getRequestCode() != 156) {
                CommonUtils.showToast(activity, result.getMsg());
            }
        }
    }

    /**
     * Serves rankList with zero-based positions; the header row is not part of this adapter.
     */
    class RankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public LessonBillobardItemEntity getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Uses the holder pattern, so bindItem has to reset every field, the play state
            // included, on recycled views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spoken_rank_list_view_item, parent, false);
                holder = new ItemHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            LessonBillobardItemEntity item = getItem(position);
            bindItem(holder, item, position);
            return convertView;
        }
    }

    /**
     * bindView
     */
    public void bindItem(ItemHolder holder, LessonBillobardItemEntity item, int position) {
        // 用户排名奖牌
        if (item.sort == 1) {
            holder.medalView.setVisibility(View.VISIBLE);
            holder.medalView.setImageResource(R.drawable.spoken_gold_medal);
            holder.rankingView.setVisibility(View.GONE);
        } else if (item.sort == 2) {
            holder.medalView.setVisibility(View.VISIBLE);
            holder.medalView.setImageResource(R.drawable.spoken_silver_medal);
            holder.rankingView.setVisibility(View.GONE);
        } else if (item.sort == 3) {
            holder.medalView.setVisibility(View.VISIBLE);
            holder.medalView.setImageResource(R.drawable.spoken_bronze_medal);
            holder.rankingView.setVisibility(View.GONE);
        } else {
            holder.medalView.setVisibility(View.GONE);
            holder.rankingView.setVisibility(View.VISIBLE);
            holder.rankingView.setText(String.valueOf(item.sort));
        }

        // Listeners and tags are reset on every bind so a recycled view points at its current row
        // and item.
        holder.playButton.setOnClickListener(SpokenRankListView.this);
        holder.priseView.setOnClickListener(SpokenRankListView.this);
        holder.pkView.setOnClickListener(SpokenRankListView.this);

        holder.playButton.setTag(position);
        holder.pkView.setTag(item);
        holder.priseView.setTag(item);

        // An empty image URL falls back to the default head image.
        if (CommonUtils.isEmpty(item.image_url)) {
            holder.iconView.setImageResource(R.drawable.default_head);
        } else {
            holder.iconView.setImageURI(FrescoImageUtil.parseUri(item.image_url));
        }

        holder.playButton.setForegroundResource(R.drawable.forum_btn_play);
        holder.playButton.setIntervalDP(0);
        holder.playButton.setLineWidthDP(2);

        holder.nameView.setText(item.user_name);
        holder.dateView.setText(item.test_time_str);
        // school name
        holder.schoolView.setText(item.school_name);
        if (TextUtils.isEmpty(item.school_name)) {
            holder.schoolView.setVisibility(View.GONE);
        } else {
            holder.schoolView.setVisibility(View.VISIBLE);
        }
        // coinView may be absent from a layout, which leaves the field null after injection.
        if (holder.coinView != null) {
            // Integer division drops the remainder: a gold_value of 250 shows as 2.
            holder.coinView.setText(String.valueOf(item.gold_value / 100));
        }
        // Integer division as well: a score of 8650 shows as "86分".
        holder.scoreView.setText((item.score / 100) + "分");
        holder.pkView.setText(formatCount(item.pk_count));
        holder.priseView.setText(formatCount(item.praise_count));
        holder.priseView.setSelected(item.if_has_praise == 1);
        holder.playButton.setTag(position);

        // Rebinding the playing row takes its arc as playingArc again, so progress keeps drawing
        // after scrolling.
        if (position == playingPosition) {
            playingArc = holder.playButton;
            holder.playButton.setStyle(0);
            playingArc.setProgress(1.0f * (offsetTime + audioPlayer.getCurrentPosition()) / totalDuration, false);
            if (audioPlayer.isPlaying()) {
                holder.playButton.setForegroundResource(R.drawable.forum_btn_pause);
            }
        } else {
            // A recycled view that held the playing arc now shows another row, so it is detached
            // from playback updates.
            if (playingArc == holder.playButton) {
                playingArc = null;
            }
            holder.playButton.setStyle(NO_STYLE);
            holder.playButton.setForegroundResource(R.drawable.forum_btn_play);
        }
    }

    public View createHeaderView() {
        // listView is given as parent only for layout params; the view is attached by
        // addHeaderView, not here.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.spoken_rank_list_header, listView, false);
        return headerView;
    }

    public void setData(LessonBillboardEntity billboard, LessonEntity lesson, int rankType) {
        this.lesson = lesson;
        this.billboard = billboard;
        this.rankType = rankType;
        // A null rank_list becomes an empty list, so the adapter never sees null.
        this.rankList = billboard.rank_list != null ? billboard.rank_list : new ArrayList<LessonBillobardItemEntity>();

        // The header entry takes its school name and gold from the application's user info and all
        // other fields from the billboard.
        myItem = new LessonBillobardItemEntity();
        myItem.id = 0;
        myItem.uid = billboard.uid;
        myItem.lesson_id = this.lesson.lesson_id;
        myItem.uid = billboard.uid;
        myItem.user_name = billboard.user_name;
        myItem.school_name = OwnApplicationLike.getUserInfo().class_info.school_name;
        myItem.image_url = billboard.avatar_url;
        myItem.audio_url = billboard.audio_url;
        myItem.audio_span_time = billboard.audio_span_time;
        myItem.test_time_str = billboard.test_time_str;
        myItem.praise_count = billboard.praise_count;
        myItem.pk_count = billboard.pk_count;
        myItem.gold_value = OwnApplicationLike.getUserInfo().memberInfo.gold;
        myItem.score = billboard.score;
        myItem.sort = billboard.sort;
        bindHeader();
        // The adapter is refreshed only when the server sent a list; an empty list shows the empty
        // message below.
        if (this.billboard.rank_list != null) {
            adapter.notifyDataSetChanged();
        }
        loadingView.showEmptyIfEmpty(rankList, "暂无排行榜信息");
    }

    /**
     * While playing this pauses; otherwise a player in the finished state means a segment ended
     * during the pause, so playback restarts at resumeIndex, and any other state simply resumes.
     */
    private void togglePlay(ProgressArc v) {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        } else {
            // 继续播放
            int position = (Integer) v.getTag();
            LessonBillobardItemEntity item;
            if (position == -1) {
                item = myItem;
            } else {
                item = rankList.get(position);
            }
            if (audioPlayer.getMediaState().equals(ZHLMediaPlayer.MediaState.MEDIA_FINISHED)) {
                playSegments(playingArc, item.audio_url, item.audio_span_time, resumeIndex);
                return;
            }
            audioPlayer.resume();
        }
    }

    /**
     * Stops the current playback before resolving the tapped entry from its tag.
     */
    private void startPlay(ProgressArc v) {
        // stop playing
        stopPlayback();
        int position = (Integer) v.getTag();
        LessonBillobardItemEntity item;
        if (position == -1) {
            item = myItem;
        } else {
            item = rankList.get(position);
        }
        if (item != null) {
            playingPosition = position;
            this.totalDuration = 0;
            List<Integer> audioSpanTimes = item.audio_span_time;
            // Spans [3000, 2000, 4000] give a totalDuration of 9000.
            for (int time = 0; time < audioSpanTimes.size(); time++) {
                this.totalDuration += audioSpanTimes.get(time);
            }
            // 播放文件
            playSegments(v, item.audio_url, audioSpanTimes, 0);
        }
    }

    /**
     * Each non-last segment's finish callback plays the next segment unless the player is paused,
     * in which case it records resumeIndex; the last segment's callback resets the arc and clears
     * playingPosition.
     */
    private void playSegments(final ProgressArc arc, final List<String> audioUrls, final List<Integer> spanTimes, final int index) {
        // Set on every call because the player is shared and its listener may have been replaced.
        audioPlayer.setPlaybackListener(playerCallback);
        // Only an arc whose tag still matches the playing position becomes playingArc and shows
        // the pause icon.
        if ((Integer) arc.getTag() == playingPosition) {
            playingArc = arc;
            playingArc.setForegroundResource(R.drawable.forum_btn_pause);
        }
        offsetTime = 0;
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                offsetTime += spanTimes.get(i);
            }
        }
        // For three URLs, indexes 0 and 1 take the chaining branch and index 2 takes the final
        // branch.
        if (index < audioUrls.size() - 1) {
            audioPlayer.play(audioUrls.get(index), new ZHLMediaPlayer.FinishCallback() {
                @Override
                public void finishCallback() {
                    if (!audioPlayer.getMediaState().equals(ZHLMediaPlayer.MediaState.MEDIA_PAUSED)) {
                        playSegments(arc, audioUrls, spanTimes, index + 1);
                    } else {
                        resumeIndex = index + 1;
                    }
                }
            });
        } else {
            audioPlayer.play(audioUrls.get(index), new ZHLMediaPlayer.FinishCallback() {
                @Override
                public void finishCallback() {
                    if (playingArc != null) {
                        playingArc.setStyle(NO_STYLE);
                        playingArc.setForegroundResource(R.drawable.forum_btn_play);
                        playingArc.setProgress(0, false);
                    }
                    playingPosition = -9999;
                }
            });
        }
    }

    /**
     * 超过 1000 用 'K' 为单位显示
     */
    private String formatCount(int count) {
        String result;
        // Counts above 1000 get one decimal and a K, so 1500 shows "1.5K" while exactly 1000 stays
        // "1000".
        if (count > 1000) {
            result = String.format("%.1fK", count / 1000f);
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    /**
     * 对 "用户id_参数" 加密, 失败时返回空串
     */
    public String buildHashKey(int second) {
        // Encrypts the current user id, an underscore and the argument, and returns an empty
        // string if encryption throws.
        try {
            String src = OauthApplicationLike.getCurrentUserId() + "_" + second;
            return EncryptUtils.encrypt(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stops the shared player; startPlay calls this before switching entries.
     */
    public void stopPlayback() {
        audioPlayer.stop();
    }

    /**
     * Stops before releasing the shared player.
     */
    public void release() {
        audioPlayer.stop();
        audioPlayer.release();
    }

    /**
     * Refuses, with a toast, when the lesson has no star, or when another user's entry has
     * if_can_pk 0; one's own entry passes whenever the lesson has a star.
     */
    public boolean canPk(LessonBillobardItemEntity item) {
        if (lesson.star == 0) {
            CommonUtils.showToast(activity, "你必须先解锁本关卡，解锁后再来和他PK吧！");
            return false;
        }
        if (item.if_can_pk == 0 && item.uid != OauthApplicationLike.getCurrentUserId()) {
            CommonUtils.showToast(activity, "对方今天已经输了10场，今天需要休战，找别人PK吧");
            return false;
        }
        return true;
    }

    /**
     * Holder for both the header and the rows, its fields filled by ViewInject from the matching
     * view ids.
     */
    private class ItemHolder {
        @ViewInject(R.id.iv_billboard_medal)
        private ImageView medalView;
        @ViewInject(R.id.tv_billboard_ranking)
        private TextView rankingView;
        @ViewInject(R.id.sdv_billboard_icon)
        private
        SimpleDraweeView iconView;
        @ViewInject(R.id.ib_billboard_icon)
        private ProgressArc playButton;
        @ViewInject(R.id.tv_billboard_name)
        private TextView nameView;
        @ViewInject(R.id.tv_billboard_school)
        private TextView schoolView;
        @ViewInject(R.id.tv_billboard_date)
        private TextView dateView;
        @ViewInject(R.id.tv_billboard_score)
        private TextView scoreView;
        @ViewInject(R.id.tv_billboard_prise)
        private TextView priseView;
        @ViewInject(R.id.tv_billboard_pk)
        private TextView pkView;
        @ViewInject(R.id.tv_billboard_coin)
        private TextView coinView;
    }
}
