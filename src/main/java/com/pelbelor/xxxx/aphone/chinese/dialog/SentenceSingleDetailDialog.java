/*
 * A bottom-sheet dialog that shows one sentence work, loaded by id with request code 496. It fills
 * in the title, the HTML content, the avatar, the audio length and the like count, and lets the
 * user play the audio, like the work with request code 498, or open a creation page for the author
 * or for one of the likers. bindView binds the views, restores the ids from the arguments and
 * registers the playback listener. It then calls initData, which picks the layout for the user's
 * own work or for someone else's work and fires the first load. Results come back through
 * onSuccess and onFailure, switched on the request code. The loaded work is kept in workInfo,
 * which the click handlers, addPraise and the avatar list all read. Audio goes through the
 * AudioPlayer instance and follows the fragment's pause, resume and destroy callbacks.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.BaseSentencesActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesCreationActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentenceSingleAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.PraiseListBean;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.PlayCountFormatter;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.sentence.AgreeAnimationHelper;

import content.ContentUtils;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class SentenceSingleDetailDialog extends BaseBottomDialogFragment implements RequestCallback {
    @BindView(R.id.ll_record_voice)
    LinearLayout llRecordVoice;
    @BindView(R.id.iv_agree_big)
    ImageView ivAgreeBig;
    @BindView(R.id.iv_agree_big_gif)
    ImageView ivAgreeBigGif;
    @BindView(R.id.iv_agree_gif)
    ImageView ivAgreeGif;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.tv_disc)
    TextView tvDisc;
    @BindView(R.id.rv_person_head)
    RecyclerView rvPersonHead;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_play_status)
    ImageView ivPlayStatus;
    @BindView(R.id.rl_voice_bg)
    RelativeLayout rlVoiceBg;
    @BindView(R.id.iv_me_head)
    ImageView ivMeHead;
    @BindView(R.id.tv_person_number)
    TextView tvPersonNumber;
    @BindView(R.id.tv_from)
    TextView tvFrom;
    @BindView(R.id.iv_agree)
    ImageView ivAgree;
    @BindView(R.id.tv_agree_number)
    TextView tvAgreeNumber;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    @BindView(R.id.ll_my_bottom)
    LinearLayout llMyBottom;
    @BindView(R.id.ll_other_bottom)
    LinearLayout llOtherBottom;

    /**
     * Stays null until a 496 response arrives with a non-null payload, so every reader checks it
     * for null first.
     */
    private SentenceWorksInfoEntity workInfo;
    private SentenceSingleAdapter detailAdapter;
    private Unbinder unbinder;
    /**
     * Both ids default to 0. newInstance sets them, and bindView restores them from the arguments.
     */
    private int workId = 0;
    private int authorUid = 0;
    /**
     * initData sets this by comparing the logged-in user id with authorUid. onSuccess uses it to
     * choose between the origin line and the liker count and avatars.
     */
    private boolean isSelfWork = true;
    /**
     * Taken once from AudioPlayer.getInstance() when the fragment is built. It is paused in
     * onPause, resumed in onResume and released in onDestroyView.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();


    /**
     * Used for the first load in initData and again by the loading view's retry. The response is
     * handled in onSuccess under case 496.
     */
    private void loadDetail() {
         sendRequest(RequestFactory.create(496, workId), this);
    }

    /**
     * workId and authorUid are held in fields and also kept in the arguments Bundle.
     */
    public static SentenceSingleDetailDialog newInstance(int workId, int authorUid) {
        // The arguments Bundle lets bindView get both ids back when the system recreates the
        // fragment through its no-argument constructor, which leaves the fields at 0.
        SentenceSingleDetailDialog sentenceSingleDetailDialog = new SentenceSingleDetailDialog();
        sentenceSingleDetailDialog.workId = workId;
        sentenceSingleDetailDialog.authorUid = authorUid;
        Bundle args = new Bundle();
        args.putInt("workId", workId);
        args.putInt("authorUid", authorUid);
        sentenceSingleDetailDialog.setArguments(args);
        return sentenceSingleDetailDialog;
    }

    /**
     * Keeps the play/pause icon in step with the player: start shows the pause icon, and pause,
     * stop and finish all show the play icon.
     */
    private void setupPlayerListener() {
        audioPlayer.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {
            @Override
            public void start() {
                updatePlayIcon(true);
            }

            @Override
            public void pause() {
                updatePlayIcon(false);
            }

            @Override
            public void stop() {
                updatePlayIcon(false);
            }

            @Override
            public void finish() {
                updatePlayIcon(false);
            }

        });
    }

    private void playAgreeSound() {
        BaseSentencesActivity mine = (BaseSentencesActivity) getActivity();
        if (mine != null) {
            mine.playAgreeBigSound();
        }
    }

    /**
     * A tap while audio is playing stops it, and any other tap starts this url. An empty url only
     * shows a toast.
     */
    private void togglePlay(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            } else {
                audioPlayer.play(url,null,0);
            }
        } else {
            showToast("暂无音频资源");
        }
    }

    private void playKeySound() {
        BaseSentencesActivity mine = (BaseSentencesActivity) getActivity();
        if (mine != null) {
            mine.playKeySound();
        }
    }

    /**
     * ButterKnife's unbind in onDestroyView clears the bound fields, while player callbacks can
     * still arrive afterwards, so the view is checked for null before its image is set.
     */
    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            if (ivPlayStatus != null) {
                ivPlayStatus.setImageResource(R.drawable.cn_rank_pause);
            }
        } else {
            if (ivPlayStatus != null) {
                ivPlayStatus.setImageResource(R.drawable.cn_rank_play);
            }
        }
    }

    /**
     * Adds a liker locally, without reloading. A user already in praise_list is ignored. Otherwise
     * the people count goes up, the count text is rebuilt, and the user goes to the front of the
     * list, which is trimmed to 10.
     */
    private void addPraise(UserEntity userEntity) {
        boolean isExist = false;
        for (int i = 0; i < workInfo.praise_list.size(); i++) {
            if (userEntity.user_id == workInfo.praise_list.get(i).uid) {
                isExist = true;
            }
        }
        if (isExist) return;

        // The text uses the longer wording once the count reaches 10. For example, a count of 9
        // becomes 10 here, and the text switches to the form that says only the latest 10 likers
        // are shown.
        tvPersonNumber.setVisibility(View.VISIBLE);
        workInfo.praise_people_num++;
        String praiseNum = "";
        if (workInfo.praise_people_num >= 10) {
            praiseNum = "共" + workInfo.praise_people_num + "位同学给你点赞(展示最新点赞的10位同学)";
        } else {
            praiseNum = "共" + workInfo.praise_people_num + "位同学给你点赞";
        }
        tvPersonNumber.setText(praiseNum);
        PraiseListBean bean = new PraiseListBean();
        bean.avatar_url = userEntity.avatar_url;
        // user_id is a long, while PraiseListBean.uid is an int, so the value is narrowed here.
        bean.uid = (int) userEntity.user_id;
        workInfo.praise_list.add(0, bean);
        // If the list held 10 entries, the insert makes 11, and this loop drops the last, oldest
        // one to get back to 10.
        while (workInfo.praise_list.size() > 10) {
            workInfo.praise_list.remove(workInfo.praise_list.size() - 1);
        }
        detailAdapter.setNewData(workInfo.praise_list);
    }

    private void initData() {
        // The long uid is compared with the int authorUid after widening. The result decides which
        // bottom bar is visible.
        long uid = OwnApplicationLike.getUserInfo().user_id;
        if (uid == authorUid) {//我自己的创作作品
            isSelfWork = true;
            tvFrom.setVisibility(View.GONE);
            llOtherBottom.setVisibility(View.GONE);
            llMyBottom.setVisibility(View.VISIBLE);
            rvPersonHead.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // detailAdapter is only created in this branch, so it stays null for someone else's
            // work. onSuccess only touches it inside the isSelfWork branch.
            detailAdapter = new SentenceSingleAdapter(R.layout.sentence_single_detail_item, null);
            rvPersonHead.setAdapter(detailAdapter);
            detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // This covers a tap before the detail has loaded, or a position past the end
                    // of the liker list.
                    if (workInfo == null || workInfo.praise_list.size() <= position) {
                        showToast("没有用户作品信息");
                        return;
                    }
                    PraiseListBean praiseListBean = workInfo.praise_list.get(position);
                    if (praiseListBean != null) {
                        SentencesCreationActivity.start(getContext(), praiseListBean.uid);
                    }else {
                        showToast("没有用户作品信息");
                    }
                }
            });
        } else {
            isSelfWork = false;
            tvFrom.setVisibility(View.VISIBLE);
            llOtherBottom.setVisibility(View.VISIBLE);
            llMyBottom.setVisibility(View.GONE);
        }
        // A retry shows the loading state again and reissues request 496.
        rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                rlLoading.showLoading("正在加载，请稍候...");
                loadDetail();
            }
        });
        rlLoading.showLoading("正在加载，请稍候...");
        loadDetail();
    }

    @Override
    public int intLayoutId() {
        return R.layout.sentence_single_detail_dialog;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        // Binding must happen before initData, because initData reads the bound views straight
        // away.
        unbinder = ButterKnife.bind(this, holder.getRootView());
        Bundle args = getArguments();
        if (args != null) {
            // Each stored argument overrides the field. The current field value is the fallback
            // when a key is absent.
            workId = args.getInt("workId", workId);
            authorUid = args.getInt("authorUid", authorUid);
        }
        setupPlayerListener();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void onStart() {
        // Called before super.onStart() so the bottom placement is set when the base class's
        // onStart runs.
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }


    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // When getR() is false, the else branch shows the message as a toast. For request 496 it
        // also shows the message in the loading view.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 496:
                    workInfo = (SentenceWorksInfoEntity) result.getT();
                    // A successful result with a null payload is still shown as a load error, so
                    // nothing below runs on a null work.
                    if (workInfo == null) {
                        rlLoading.showError(result.getMsg());
                        return;
                    }
                    rlLoading.hide();
                    tvTitle.setText(workInfo.title);
                    tvDisc.setText(Html.fromHtml(ContentUtils.getHtmlText(workInfo.content)));
                    // The avatar is cropped to a circle and sized to 120 by 120 px, with a
                    // placeholder while it loads.
                    RequestOptions options = RequestOptions.circleCropTransform().override(120, 120).placeholder(R.drawable.live_user_head);
                    Glide.with(this).load(workInfo.avatar_url).apply(options).into(ivMeHead);

                    tvTime.setText(String.valueOf(workInfo.audio_time) + "”");
                    tvAgreeNumber.setText(PlayCountFormatter.format(workInfo.praise_num));
                    if (!isSelfWork) {
                        String from = "来自" + workInfo.province_name + "\t" + workInfo.city_name + "\t" + workInfo.real_name + "的作品";
                        tvFrom.setText(from);
                    } else {
                        // Whether the line is shown depends on praise_num, while its text is built
                        // from praise_people_num.
                        if (workInfo.praise_num <= 0) {
                            tvPersonNumber.setVisibility(View.GONE);
                        } else {
                            tvPersonNumber.setVisibility(View.VISIBLE);
                            String praiseNum = "";
                            if (workInfo.praise_people_num >= 10) {
                                praiseNum = "共" + workInfo.praise_people_num + "位同学给你点赞(展示最新点赞的10位同学)";
                            } else {
                                praiseNum = "共" + workInfo.praise_people_num + "位同学给你点赞";
                            }
                            tvPersonNumber.setText(praiseNum);
                            // The adapter only receives the list when it is non-empty. Otherwise
                            // it keeps whatever it already shows.
                            if (workInfo.praise_list.size() > 0) {
                                detailAdapter.setNewData(workInfo.praise_list);
                            }
                        }
                    }
                    break;
                // A successful like updates praise_num locally instead of reloading the detail. If
                // the like returns before the detail has loaded, only the toast is shown.
                case 498:
                    showToast("点赞成功");
                    if (workInfo == null) {
                        break;
                    }
                    workInfo.praise_num++;
                    tvAgreeNumber.setText(PlayCountFormatter.format(workInfo.praise_num));
                    UserEntity userEntity = OwnApplicationLike.getUserInfo();
                    if (userEntity != null) {
                        // addPraise runs only when the logged-in user's id, narrowed to int,
                        // equals the work's uid.
                        if ((int) userEntity.user_id == workInfo.uid) {
                            addPraise(userEntity);
                        }
                    }
                    break;
            }
        } else {
            // Only a failed load (496) puts the loading view into its error state. A failed like
            // (498) just shows a toast and leaves the content visible.
            if (request.getRequestCode() == 496) rlLoading.showError(result.getMsg());
            showToast(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        if (request.getRequestCode() == 496) rlLoading.showError(message);
        showToast(message);
    }

    /**
     * Each tap is filtered by DensityUtil2.isFastClick with a 500 ms window for that view id, so
     * quick repeat taps are ignored.
     */
    @OnClick({R.id.iv_agree_big, R.id.iv_agree, R.id.fl_top, R.id.rl_voice_bg, R.id.iv_me_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_top:
                playKeySound();
                dismissAllowingStateLoss();
                break;
            case R.id.iv_agree_big:
                if (!DensityUtil2.isFastClick(R.id.iv_agree_big, 500)) {
                    playAgreeSound();
                    AgreeAnimationHelper.showBigAgreeAnimation(getContext(), ivAgreeBigGif);
                     // Every accepted tap sends another 498 request. The visible count changes
                     // only when onSuccess handles the response.
                     sendRequest(RequestFactory.create(498, workId), this);
                }
                break;
            case R.id.iv_agree:
                if (!DensityUtil2.isFastClick(R.id.iv_agree, 500)) {
                    playKeySound();
                    AgreeAnimationHelper.showAgreeAnimation(getContext(), ivAgreeGif, view);
                     sendRequest(RequestFactory.create(498, workId), this);
                }
                break;
            case R.id.rl_voice_bg:
                if (!DensityUtil2.isFastClick(R.id.rl_voice_bg, 500)) {
                    playKeySound();
                    // The audio only toggles once the detail has loaded with a non-empty audio
                    // url. Otherwise the tap only plays the key sound.
                    if (workInfo != null && !TextUtils.isEmpty(workInfo.audio_url)) {
                        togglePlay(workInfo.audio_url);
                    }
                }
                break;
            case R.id.iv_me_head:
                if (!DensityUtil2.isFastClick(R.id.iv_me_head, 500)) {
                    playKeySound();
                    // Opens the creation page for authorUid, the id passed in at creation, not for
                    // an id from the loaded work.
                    SentencesCreationActivity.start(getContext(),authorUid);
                }
                break;

        }
    }
}
