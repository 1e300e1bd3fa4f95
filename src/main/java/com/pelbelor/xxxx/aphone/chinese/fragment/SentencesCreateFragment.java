/*
 * Runs one sentence-reading question: the learner holds a record button, RecordAudioHelper records
 * and scores the reading, the take can be replayed, and then it is submitted; on the last question
 * a coin reward can then be claimed. The question entity comes from the fragment arguments and
 * also serves as shared state, since recorder callbacks write its audio URL, result JSON, score
 * and clamped duration, and submitWorks and setState read them back. The state field decides which
 * buttons setState shows: RECORD_DEFAULT, then RECORD_FINISH once the recorder dismisses after a
 * successful evaluation, then RECORD_REWARD or RECORD_NEXT_PASS after a submit on the last
 * question. Server replies come back through onSuccess and onFailure, sorted by request code.
 * Replay uses the AudioPlayer instance, which is released in onDestroyView.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.BaseSentencesActivity;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceCreateDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionListEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksResponseEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordAudioHelper;
import com.pelbelor.xxxx.aphone.util.recordaudio.RecordEvalListener;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import content.ContentUtils;

import de.greenrobot.event.EventBus;

import event.NextLevelEvent;

import event.RewardEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.utils.AppLog;
import zhl.common.utils.JsonHp;

public class SentencesCreateFragment extends BaseVpFragment implements RequestCallback
{
    /**
     * Bundle key under which newInstance stores the question and initData reads it back.
     */
    private static final String ENTITY_ARG = "sentence_entity";
    @BindView(R.id.ll_refresh)
    LinearLayout llRefresh;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_get_reward)
    TextView tvGetReward;
    @BindView(R.id.tv_next_level)
    TextView tvNextLevel;
    @BindView(R.id.iv_play_status)
    ImageView ivPlayStatus;
    @BindView(R.id.iv_record_voice)
    ImageView ivRecordVoice;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_answer_tip)
    TextView tvAnswerTip;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;
    @BindView(R.id.iv_me_head)
    ImageView ivMeHead;
    @BindView(R.id.tv_submit_tip)
    TextView tvSubmitTip;
    @BindView(R.id.ll_record_voice)
    LinearLayout llRecordVoice;
    @BindView(R.id.rl_voice_bg)
    RelativeLayout rlVoiceBg;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private RecordAudioHelper recordHelper;
    private SentenceQuestionListEntity question;

    /**
     * Screen modes switched only through setState; the click handlers and onSuccess branch on the
     * current value.
     */
    public enum StateType
    {
        RECORD_DEFAULT,  //语音评测默认状态
        RECORD_FINISH,   //语音评测结束
        RECORD_REWARD,   //领取智慧币
        RECORD_NEXT_PASS, //下一关
    }

    private StateType state = StateType.RECORD_DEFAULT;
    /**
     * Obtained through getInstance, so this fragment reattaches its own listener before each play.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private ZHLMediaPlayer.PlaybackListener playerListener;
    /**
     * Upper limit in milliseconds, used both to clamp the stored duration and as the evaluation
     * time limit in startEvaluation.
     */
    private int maxRecordMs = 60 * 1000; //60s
    /**
     * Mirrors whether tvAnswer is shown; only setAnswerVisible changes it, so the tip toggle stays
     * in step with the view.
     */
    private boolean answerVisible = false;

    /**
     * Routes every clickable view here; most branches first drop a repeat click that isFastClick
     * flags for the same view id within 500 ms.
     */
    @OnClick({R.id.ll_refresh, R.id.tv_submit, R.id.tv_next_level, R.id.rl_voice_bg, R.id.tv_answer_tip, R.id.tv_get_reward})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_refresh:
                if (DensityUtil2.isFastClick(R.id.ll_refresh, 500L))
                    return;
                playKeySound();
                // Goes back to the record layout and stops any replay; the question fields are not
                // cleared here, so the next evaluation overwrites them.
                setState(StateType.RECORD_DEFAULT);
                audioPlayer.stop();
                break;
            case R.id.tv_submit:
                if (DensityUtil2.isFastClick(R.id.tv_submit, 500L))
                    return;
                // On the last question a submit happens only from RECORD_FINISH, so a tap in any
                // other state sends nothing but is still counted below; other questions submit on
                // every tap.
                if (question.isLast)
                {
                    switch (state)
                    {
                        case RECORD_FINISH:
                            submitWorks();
                            break;
                    }
                } else
                {
                    submitWorks();
                }
                StatisticsUtil.recordClick("上传录音");
                break;
            case R.id.tv_next_level:
                playKeySound();
                StatisticsUtil.recordClick("下一关");
                // Moving to the next level is left to whoever subscribes to NextLevelEvent on the
                // default bus.
                EventBus.getDefault().post(new NextLevelEvent());
                break;
            case R.id.rl_voice_bg:
                if (DensityUtil2.isFastClick(R.id.rl_voice_bg, 500L))
                    return;
                playKeySound();
                // Replay needs a recorded URL, which is only set by onEvalSuccess and is emptied
                // by evalError.
                if (question != null && !TextUtils.isEmpty(question.record_audio_url))
                    togglePlayback(question.record_audio_url);
                break;
            case R.id.tv_answer_tip:
                playKeySound();
                // Toggles the reference answer and swaps the tip label to match; only the opening
                // tap is reported to statistics.
                if (answerVisible)
                {
                    tvAnswerTip.setText("参考示例");
                    setAnswerVisible(false);
                } else
                {
                    tvAnswerTip.setText("收起示例");
                    setAnswerVisible(true);
                    StatisticsUtil.recordAnswerClick();
                }
                break;
            case R.id.tv_get_reward:
                if (DensityUtil2.isFastClick(R.id.tv_get_reward, 500L))
                    return;
                // The reward request is sent only while RECORD_REWARD is showing, so a stale tap
                // in another state does nothing.
                switch (state)
                {
                    case RECORD_REWARD:
                        showLoadingDialog();
                        // The reply arrives in onSuccess under code 786, which moves the screen to
                        // RECORD_NEXT_PASS.
                        sendRequest(RequestFactory.create(786, question.module_id), this);
                        StatisticsUtil.recordClick("领取智慧币");
                        break;
                }
                break;
        }
    }

    /**
     * Copies the evaluation data stored on the question into a submit request; the loading dialog
     * it opens is hidden in onSuccess or onFailure.
     */
    private void submitWorks()
    {
        SubmitWorksEntity worksEntity = new SubmitWorksEntity();
        worksEntity.question_id = question.question_id;
        worksEntity.audio_url = question.record_audio_url;
        worksEntity.guid = question.guid;
        worksEntity.grade_id = question.grade_id;
        worksEntity.volumn = question.volumn;
        worksEntity.module_id = question.module_id;
        worksEntity.result_json = question.result_json;
        // Converts the clamped milliseconds to whole seconds by integer division, so 3200 ms is
        // sent as 3.
        worksEntity.audio_time = question.last_audio_span_time / 1000;
        showLoadingDialog();
        // Request code 497 is matched in onSuccess to choose the next state.
        sendRequest(RequestFactory.create(497, worksEntity), this);
    }

    /**
     * 语音评测出错
     */
    private void evalError(Object msg_data)
    {
        // Clears the stored audio and result so that replay and a later submit find no recording
        // from this attempt.
        AppLog.log("===============evalError=================");
        question.result_json = "";
        question.record_audio_url = "";
        question.progress_score = -1;
        recordHelper.setScore(0);
    }

    /**
     * 录音结束
     */
    private void onRecordFinished()
    {
        setState(StateType.RECORD_FINISH);
    }

    /**
     * 语音评测成功
     */
    private void onEvalSuccess(String result_str, String audio_url, Object msg_data)
    {
        // If parsing throws, the preset empty PCResult is kept, and its lines are only read when
        // not null.
        PCResult result = new PCResult();
        try
        {
            result = JsonHp.getGson().fromJson(result_str, PCResult.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        int score = 0;
        if (result.lines != null)
        {
            // The += converts each scaled line score to int, and the total is averaged by integer
            // division; line scores 0.8 and 0.65 give 80 + 65 = 145, then 145 / 2 = 72.
            for (int j = 0; j < result.lines.size(); j++)
            {
                score += result.lines.get(j).score * 100.0;
            }
            score = score / result.lines.size();
        }
        // These fields are what replay, submitWorks and the request body read later.
        question.result_json = result_str;
        question.record_audio_url = audio_url;
        question.progress_score = score;
        int progress = score / 100;
        recordHelper.showResult(progress, true);
    }

    /**
     * Passes the question as a Parcelable argument so that initData can read it from getArguments.
     */
    public static SentencesCreateFragment newInstance(SentenceQuestionListEntity entity)
    {
        Bundle args = new Bundle();
        args.putParcelable(ENTITY_ARG, entity);
        SentencesCreateFragment sentencesCreateFragment = new SentencesCreateFragment();
        sentencesCreateFragment.setArguments(args);
        return sentencesCreateFragment;
    }

    /**
     * Needs ivRecordVoice to be bound already, which initView does first; the listener links
     * recorder events to this fragment's state.
     */
    private void initRecorder()
    {
        recordHelper = new RecordAudioHelper((BaseActivity) getContext(), ivRecordVoice);
        recordHelper.setNormalIcon(R.drawable.record_audio_normal_big);
        recordHelper.setPressedIcon(R.drawable.record_audio_press_big);
        recordHelper.setRecordEvalListener(new RecordEvalListener()
        {
            @Override
            public void onStartInvokeEvent()
            {
                // Evaluation begins when the recorder reports that recording has started.
                startEvaluation();
            }

            @Override
            public void onStartCallbackEvent()
            {

            }

            @Override
            public void onTouchEvent()
            {
                // A replay still running is stopped as soon as the record button is touched.
                if (audioPlayer.isPlaying())
                    audioPlayer.stop();
            }

            @Override
            public void onStopRecordEvent(int recordTime)
            {
                // Stores the duration within 1000 to maxRecordMs: 500 becomes 1000, 75000 becomes
                // 60000, and 3200 stays 3200.
                if (recordTime < 1000)
                    question.last_audio_span_time = 1000;
                else if (recordTime > maxRecordMs)
                    question.last_audio_span_time = maxRecordMs;
                else
                    question.last_audio_span_time = recordTime;
            }

            @Override
            public void onCancelRecordEvent(int recordTime)
            {

            }

            @Override
            public void onSuccessDismissEvent()
            {
                // Only this success-dismiss callback moves the screen to RECORD_FINISH; an
                // evaluation error does not change state.
                onRecordFinished();
            }

            @Override
            public void onEvalSuccessEvent(String result, String audio_url, Object msg_data)
            {
                onEvalSuccess(result, audio_url, msg_data);
            }

            @Override
            public void onEvalInfoErrorEvent(Object msg_data)
            {
                evalError(msg_data);
            }

            @Override
            public void onSDKEvalErrorEvent(int errorCode)
            {
                // Codes -1001 and -1002 both show the record error dialog; any other code just
                // stops recording.
                if (errorCode == -1001)
                {
                    ConfirmDialog.showRecordErrorDialog((BaseActivity) getContext(), true);
                } else if (errorCode == -1002)
                {
                    ConfirmDialog.showRecordErrorDialog((BaseActivity) getContext(), true);
                } else
                {
                    recordHelper.stopRecord();
                }
            }
        });
    }

    /**
     * All four callbacks only swap the play/pause icon; the listener is kept in a field so
     * togglePlayback can reattach it.
     */
    private void initPlayer()
    {
        playerListener = new ZHLMediaPlayer.PlaybackListener()
        {
            @Override
            public void start()
            {
                showPauseIcon();
            }

            @Override
            public void pause()
            {
                showPlayIcon();
            }

            @Override
            public void stop()
            {
                showPlayIcon();
            }

            @Override
            public void finish()
            {
                showPlayIcon();
            }
        };
        audioPlayer.setPlaybackListener(playerListener);
    }

    private void togglePlayback(String url)
    {
        // Reattached on every tap, since the shared player may hold another listener by now.
        audioPlayer.setPlaybackListener(playerListener);
        if (audioPlayer.isPlaying())
        {
            audioPlayer.stop();
        } else
        {
            // Starts from position 0 each time; a tap while playing stops rather than pauses.
            audioPlayer.play(url, null, 0);
        }
    }

    private void playKeySound()
    {
        // These sound helpers assume the host activity is a BaseSentencesActivity and skip the
        // sound when the fragment is detached.
        BaseSentencesActivity activity = (BaseSentencesActivity) getActivity();
        if (activity != null)
        {
            activity.playKeySound();
        }
    }

    private void playUploadSound()
    {
        BaseSentencesActivity activity = (BaseSentencesActivity) getActivity();
        if (activity != null)
        {
            activity.playUploadSound();
        }
    }

    private void showPauseIcon()
    {
        if (ivPlayStatus != null)
        {
            ivPlayStatus.setImageResource(R.drawable.cn_rank_pause);
        }
    }

    private void showPlayIcon()
    {
        if (ivPlayStatus != null)
        {
            ivPlayStatus.setImageResource(R.drawable.cn_rank_play);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.sentence_create_layout;
    }

    private void startEvaluation()
    {
        if (question != null)
        {
            // The answer's plain text is the reference the recording is scored against; oral_ratio
            // is divided by 100, so 80 gives 0.8f.
            String str = ContentUtils.getPlainText(question.answer);
            LogUtil2.log("录音str：" + str);
            recordHelper.startEval("", str, question.oral_ratio / 100f, maxRecordMs, "cn.sent.score");
        } else
        {
            // With no question there is nothing to score against, so the recording just started is
            // stopped.
            showToast(getResources().getString(R.string.record_fail_check_retry));
            recordHelper.stopRecord();
        }

    }

    @Override
    public void initView()
    {
        // Binding must come before initRecorder and setState, because both use the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initRecorder();
        initPlayer();
        // RECORD_DEFAULT reads no question fields, unlike the other cases of setState, which
        // dereference question.
        setState(StateType.RECORD_DEFAULT);
        setAnswerVisible(false);
    }

    public void setAnswerVisible(boolean show)
    {
        this.answerVisible = show;
        if (show)
        {
            tvAnswer.setVisibility(View.VISIBLE);
        } else
        {
            tvAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the stored state, then shows or hides every action view for it, so each case sets the
     * full set of views and not just the ones that change.
     */
    public void setState(StateType state)
    {
        this.state = state;
        switch (state)
        {
            case RECORD_DEFAULT:
                tvGetReward.setVisibility(View.GONE);
                tvNextLevel.setVisibility(View.GONE);
                llRecordVoice.setVisibility(View.GONE);
                llRefresh.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                if (ivRecordVoice != null)
                {
                    ivRecordVoice.setVisibility(View.VISIBLE);
                }
                tvSubmitTip.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("按住, 大声朗读出来");
                break;
            case RECORD_FINISH:
                tvNextLevel.setVisibility(View.GONE);
                tvGetReward.setVisibility(View.GONE);
                llRecordVoice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.VISIBLE);
                // On the last question the button submits the work; otherwise it reads as a
                // next-question button, though both paths call submitWorks.
                if (question.isLast)
                {
                    tvSubmit.setText("提交作品");
                } else
                {
                    tvSubmit.setText("\t下一题");
                }
                if (ivRecordVoice != null)
                {
                    ivRecordVoice.setVisibility(View.GONE);
                }
                tvSubmitTip.setVisibility(View.GONE);
                // Shows the stored duration in whole seconds, for example 3200 ms as 3.
                tvTime.setText((question.last_audio_span_time / 1000) + "”");
                break;
            case RECORD_NEXT_PASS:
                tvNextLevel.setVisibility(View.VISIBLE);
                tvGetReward.setVisibility(View.GONE);
                llRecordVoice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                if (ivRecordVoice != null)
                {
                    ivRecordVoice.setVisibility(View.GONE);
                }
                tvSubmitTip.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("去完成下一关，领取更多智慧币吧");
                break;

            case RECORD_REWARD:
                tvGetReward.setVisibility(View.VISIBLE);
                // gold is shown divided by 100 with integer division, so 500 gives 5 coins.
                tvGetReward.setText("领取智慧币x" + question.gold / 100);

                llRecordVoice.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.GONE);
                tvNextLevel.setVisibility(View.GONE);
                if (ivRecordVoice != null)
                {
                    ivRecordVoice.setVisibility(View.GONE);
                }
                tvSubmitTip.setVisibility(View.VISIBLE);
                tvSubmitTip.setText("恭喜你完成学习，可领取" + question.gold / 100 + "个智慧币");
                break;
        }
    }

    @Override
    public void initData()
    {
        // Fills the title, content and answer from the question, and loads the user avatar cropped
        // to a 120 by 120 circle.
        if (getArguments() != null)
        {
            question = getArguments().getParcelable(ENTITY_ARG);
            if (question != null)
            {
                tvTitle.setText(question.title);
                LogUtil2.log("句子内容str：" + ContentUtils.getHtmlText(question.content));
                // The content and answer go through ContentUtils.getHtmlText and are then rendered
                // as HTML.
                tvContent.setText(Html.fromHtml(ContentUtils.getHtmlText(question.content)));
                tvAnswer.setText(Html.fromHtml(ContentUtils.getHtmlText(question.answer)));
                UserEntity loginResponseEntity = OwnApplicationLike.getUserInfo();
                RequestOptions options = RequestOptions.circleCropTransform()
                        .override(120, 120)
                        .placeholder(R.drawable.live_user_head);
                Glide.with(context).load(loginResponseEntity.avatar_url).apply(options).into(ivMeHead);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops and releases the player when the view goes away so that replay does not outlive
        // the screen.
        if (audioPlayer != null)
        {
            if (audioPlayer.isPlaying())
            {
                audioPlayer.stop();
            }
            audioPlayer.release();
        }
    }

    @Override
    public void onFailure(Request2 request, String errorMsg)
    {
        // Errors show a toast and close the loading dialog; the state stays as it was.
        showToast(errorMsg);
        hideLoadingDialog();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result)
    {
        // A false result only shows the server message; either way the loading dialog is closed at
        // the end.
        if (result.getR())
        {
            switch (request.getRequestCode())
            {
                case 497:
                    SubmitWorksResponseEntity entity = (SubmitWorksResponseEntity) result.getT();
                    if (entity != null)
                    {
                        /**上传成功**/
                        playUploadSound();
                        // After a submit on the last question the next state depends on the state
                        // at the time of the reply.
                        if (question.isLast)
                        {
                            ToastUtils2.showShortToast("提交成功");
                            switch (state)
                            {
                                case RECORD_FINISH:
                                    // The reward step appears only if gold / 100 is at least 1;
                                    // gold 50 gives 0, so the screen goes straight to
                                    // RECORD_NEXT_PASS.
                                    if (question.gold / 100 > 0)
                                    {
                                        setState(StateType.RECORD_REWARD);
                                    } else
                                    {
                                        setState(StateType.RECORD_NEXT_PASS);
                                    }
                                    break;
                                case RECORD_DEFAULT:
                                    setState(StateType.RECORD_FINISH);
                                    break;
                            }
                        } else
                        {
                            // On other questions the parent fragment, cast to
                            // SentenceCreateDialog, is told that the submit succeeded so it can go
                            // on.
                            setState(StateType.RECORD_FINISH);
                            SentenceCreateDialog dialog = (SentenceCreateDialog) getParentFragment();
                            if (dialog != null)
                            {
                                dialog.onSubmitSuccess();
                            }
                        }
                    } else
                    {
                        showToast(result.getMsg());
                    }
                    break;

                // Both reward codes share one path: sound, toast, RECORD_NEXT_PASS, and a
                // RewardEvent on the default bus.
                case 491:
                case 786:
                    /**领取智慧币**/
                    playUploadSound();
                    ToastUtils2.showShortToast("领取成功");
                    setState(StateType.RECORD_NEXT_PASS);
                    EventBus.getDefault().post(new RewardEvent());
                    break;
            }
        } else
        {
            showToast(result.getMsg());
        }
        // Runs after every reply, whatever the result code.
        hideLoadingDialog();
    }
}
