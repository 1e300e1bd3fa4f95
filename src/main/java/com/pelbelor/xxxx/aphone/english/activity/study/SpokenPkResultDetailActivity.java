/*
 * Shows one spoken-lesson result: a header with the total score, stars and a share button, then
 * one list row per English sentence with its translation, per-word coloured text and sentence
 * score. onCreate reads the intent extras in initComponentValue before initComponentEvent builds
 * the header, adapter and listeners, because all of these dereference pkResult. Tapping a row
 * plays that sentence's recording. playingPosition and currentProgressBar are shared by the click
 * handler, the adapter and the playback listener, so the right row's progress bar moves and stays
 * right when rows are recycled. Sharing is a request with code 27 whose reply type picks the share
 * content builder, and shareCallback grants a reward after a share.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareCallback;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.GetRewardUtil;
import com.pelbelor.xxxx.aphone.util.ScoreAdjustUtil;
import com.pelbelor.xxxx.aphone.util.ShareContentUtil;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;
import com.pelbelor.xxxx.aphone.util.recordaudio.OralEvalUtil;

import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

/**
 * 口语PK结果详情
 */
public class SpokenPkResultDetailActivity extends BaseStatisticsActivity implements RequestCallback{

    /**
     * Both keys are written by start and read back from getIntent; IS_PK_RESULT_KEY, defaulting to
     * false, picks the title, the share request sub-type and the reward type.
     */
    private static final String PK_RESULT_KEY = "pk_result";
    private static final String IS_PK_RESULT_KEY = "is_pk_result";

    @ViewInject(R.id.tv_back)
    private TextView tvBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_header_score)
    private TextView tvHeaderScore;

    @ViewInject(R.id.rb_speaking_stars)
    private RatingBar ratingBar;

    @ViewInject(R.id.tv_share)
    private TextView tvShare;

    @ViewInject(R.id.lv_results)
    private ListView lvResults;

    /**
     * The instance from AudioPlayer.getInstance(); stopped in onPause and released in onDestroy.
     */
    private AudioPlayer audioPlayer;
    /**
     * 播放线程
     */
    private Thread progressThread;

    /**
     * 播放监听器
     */
    private ZHLMediaPlayer.PlaybackListener playbackListener;
    
    /**
     * Built in initComponentEvent and passed to every share dialog opened from onSuccess.
     */
    private ShareCallback shareCallback;

    /**
     * PK结果
     */
    private LessonPKResultEntity pkResult;
    /**
     * 正在播放的句子索引值
     */
    private int playingPosition = -1;

    /**
     * Points at the progress bar of the row being played; set on tap and again by bindItem when
     * the playing row is rebound, and null until the first tap.
     */
    private ProgressBar currentProgressBar = null;

    /**
     * pkResult is read back with getSerializableExtra, so it travels as a Serializable extra; a
     * missing isPkResult reads as false.
     */
    public static void start(Context context, LessonPKResultEntity pkResult, boolean isPkResult) {
        Intent intent = new Intent(context, SpokenPkResultDetailActivity.class);
        intent.putExtra(PK_RESULT_KEY, pkResult);
        intent.putExtra(IS_PK_RESULT_KEY, isPkResult);
        context.startActivity(intent);
    }

    /**
     * ViewUtils.inject fills ratingBar, tvHeaderScore and tvShare from the header view, so these
     * fields are only usable after this runs.
     */
    private void addHeader() {
        View header = View.inflate(this, R.layout.spoken_em_result_header, null);
        ViewUtils.inject(this, header);

        // The stored total is divided by 100; the 100F divisor forces float division for the star
        // lookup.
        ratingBar.setRating(ScoreAdjustUtil.getStars(pkResult.total_score / 100F, ScoreAdjustUtil.EvaluationType.Emigrated));
        // Sharing is offered only at one star or more; a zero rating hides the button.
        if(ratingBar.getRating() >= 1) {
            tvShare.setVisibility(View.VISIBLE);
        } else {
            tvShare.setVisibility(View.GONE);
        }
        tvHeaderScore.setText(String.valueOf(pkResult.total_score / 100));
        // The header becomes list position 0, which is why item clicks subtract one to get the
        // sentence index.
        lvResults.addHeaderView(header);

    }

    @Override
    public void initComponentEvent() {
        // Must run first: it injects tvShare, which gets its click listener on the next line.
        addHeader();
        tvShare.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        lvResults.setAdapter(new ResultAdapter());
        lvResults.setOnItemClickListener(new ItemClickListener());
        audioPlayer = AudioPlayer.getInstance();
        // start sizes the bar to the clip length and polls the play position on a background
        // thread; finish and stop interrupt that thread, reset the bar and set playingPosition
        // back to -1 so rebound rows hide their bars.
        playbackListener = new ZHLMediaPlayer.PlaybackListener() {
            @Override
            public void start() {
                currentProgressBar.setMax(audioPlayer.getDuration());
                currentProgressBar.setProgress(0);
                currentProgressBar.setVisibility(View.VISIBLE);
                // Polls every 50 ms while audio plays and a bar is set; an interrupt during sleep
                // ends the loop and zeroes the bar.
                progressThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (audioPlayer.isPlaying() && currentProgressBar != null) {
                                currentProgressBar.setProgress(audioPlayer.getCurrentPosition());
                                Thread.sleep(50);
                            }
                        } catch (InterruptedException e) {
                            if (currentProgressBar != null) {
                                currentProgressBar.setProgress(0);
                            }
                            e.printStackTrace();
                        }
                    }
                };
                progressThread.start();
            }

            @Override
            public void finish() {
                if (progressThread != null)
                    progressThread.interrupt();
                currentProgressBar.setProgress(0);
                currentProgressBar.setVisibility(View.INVISIBLE);
                playingPosition = -1;
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
                currentProgressBar.setVisibility(View.INVISIBLE);
                if (progressThread != null)
                    progressThread.interrupt();
                currentProgressBar.setProgress(0);
                playingPosition = -1;
            }
        };
        
        // onResult runs the base handling first, then grants PK_SHARE for PK results and
        // RESULT_SHARE otherwise.
        shareCallback = new ShareCallback(String.valueOf(pkResult.lesson_id), "PK成绩单页") {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                super.onResult(share_media);
                //PK结果分享
                if(getIntent().getBooleanExtra(IS_PK_RESULT_KEY, false)) {
                    GetRewardUtil.reward(GetRewardUtil.RewardType.PK_SHARE, 0, 0);
                } else {
                    GetRewardUtil.reward(GetRewardUtil.RewardType.RESULT_SHARE, 0, 0);
                }
            }
        };
    }

    @Override
    public void initComponentValue() {
        // Only PK results change the title; otherwise the layout's own title stays.
        if(getIntent().getBooleanExtra(IS_PK_RESULT_KEY, false)) {
            tvTitle.setText("PK结果");
        }
        // Every later method dereferences pkResult, so this must run before initComponentEvent.
        pkResult = (LessonPKResultEntity) getIntent().getSerializableExtra(PK_RESULT_KEY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK so it receives the outcome of the screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        // Sharing sends request code 27 with a sub-type: for a PK result if_win 1 gives 38, 0
        // gives 39 and any other value 40; a plain result uses 34. onSuccess reads the same values
        // back as entity.type.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_share:
                StatisticsUtil.recordShare();
                if(getIntent().getBooleanExtra(IS_PK_RESULT_KEY, false)) {
                    if(pkResult.if_win == 1) {
                        executeLoadingCanStop(RequestFactory.create(27, 38),this);
                    } else if(pkResult.if_win == 0) {
                        executeLoadingCanStop(RequestFactory.create(27, 39),this);
                    } else {
                        executeLoadingCanStop(RequestFactory.create(27, 40),this);
                    }
                } else {
                    executeLoadingCanStop(RequestFactory.create(27, 34),this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_em_result_acticity);
        // Views must be injected before initComponentValue sets the title.
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onDestroy() {
        // Releases the player obtained from AudioPlayer.getInstance().
        audioPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // A failed request only closes the loading dialog; no message is shown.
        hideLoadingDialog();
    }

    @Override
    public void onPause() {
        // Stops audio so playback does not continue after the activity is paused.
        audioPlayer.stop();
        super.onPause();
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // Only request code 27 is handled; an empty or null list shows a retry toast and opens no
        // dialog.
        if(request.getRequestCode() == 27) {
            hideLoadingDialog();
            List<SocializeShareEntity> list = (List<SocializeShareEntity>) result.getT();
            if(list == null || list.isEmpty()) {
                toast("分享内容获取失败，请重试");
                return;
            }
            SocializeShareEntity entity = list.get(0);
            // Type 34 uses the PK share builder, 38 to 40 the PK result builder; any other type
            // opens no dialog.
            switch (entity.type) {
                case 34:
                    ShareDialogHelper.showShareDialog(ShareContentUtil.buildPkShare(entity,pkResult.pk_id,pkResult.lesson_title), this, shareCallback);
                    break;
                case 38:
                case 39:
                case 40:
                    ShareDialogHelper.showShareDialog(ShareContentUtil.buildPkResultShare(entity,pkResult.pk_id,pkResult.lesson_title), this, shareCallback);
                    break;
            }
        }
    }


    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header row added in addHeader.
            if(position == 0)
                return;
            // Stops the current clip before switching; index shifts past the header, so the first
            // sentence row, position 1, becomes index 0.
            audioPlayer.stop();
            final int index = position - 1;
            // The tapped row's bar becomes the one the playback listener drives.
            currentProgressBar = ((ViewHolder)view.getTag()).playProgress;
            currentProgressBar.setProgress(0);
            audioPlayer.setPlaybackListener(playbackListener);
            Handler handler = new Handler();
            // Playback starts 100 ms later on a Handler created on the main thread;
            // playingPosition is set only at that point.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = index;
                    // Plays only when a non-empty URL exists for this sentence; the start offset
                    // comes from audio_span_times when that array covers the index, else 0.
                    if(pkResult.audio_url.length > playingPosition && !CommonUtils.isEmpty(pkResult.audio_url[playingPosition])) {
                        int start = 0;
                        if(pkResult.audio_span_times != null && pkResult.audio_span_times.length > playingPosition) {
                            start = pkResult.audio_span_times[playingPosition];
                        }
                        audioPlayer.play(pkResult.audio_url[playingPosition], null, start);
                    }
                }
            }, 100);
        }
    }

    private class ResultAdapter extends BaseAdapter {

        /**
         * ch_text may be shorter than en_text, so a missing translation shows empty text; en_text
         * needs no check because getCount uses its length.
         */
        private void bindItem(int position, final ViewHolder holder) {
            if(pkResult.ch_text.length > position) {
                holder.chineseText.setText(pkResult.ch_text[position].trim());
            } else {
                holder.chineseText.setText("");
            }
            holder.englishText.setText(pkResult.en_text[position].trim());
            // A positive sentence score restores the default English colour captured in getView,
            // since a recycled row may still be red, then applies word colours when word_score has
            // an entry for this sentence.
            if(pkResult.sentence_score.length > position &&pkResult.sentence_score[position] > 0) {
                holder.resultText.setVisibility(View.VISIBLE);
                holder.englishText.setTextColor(holder.defaultEnglishColor);
                if(pkResult.word_score.size() > position) {
                    setWordColors(position, pkResult.word_score.get(position), holder);
                }
                setScore((int) pkResult.sentence_score[position], holder);
            } else {
                holder.englishText.setTextColor(OralEvalUtil.OralColor.RED.color);
                setScore(0, holder);
                holder.resultText.setText("");
                holder.resultText.setBackgroundResource(R.drawable.practice_side_face);
            }
            // Only the playing row shows its bar and takes over currentProgressBar, so progress
            // follows the playing sentence after scrolling.
            holder.playProgress.setProgress(0);
            if(position != playingPosition) {
                holder.playProgress.setProgress(0);
                holder.playProgress.setVisibility(View.INVISIBLE);
            } else {
                currentProgressBar = holder.playProgress;
                holder.playProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The number is shown only when the score earns at least one star; otherwise the text is
         * blanked and the face background is used.
         */
        private void setScore(int score, ViewHolder holder) {
            if(ScoreAdjustUtil.getStars(score, ScoreAdjustUtil.EvaluationType.PracticeSentence) > 0) {
                holder.resultText.setText(String.valueOf(score));
                holder.resultText.setBackgroundResource(R.drawable.practice_score_icon);
            } else {
                holder.resultText.setText("");
                holder.resultText.setBackgroundResource(R.drawable.practice_side_face);
            }
        }

        /**
         * Runs of spaces collapse to one before splitting, then each word gets one of three font
         * colours by its score level: 2, 0, or any other. Words past the end of scores count as
         * 0.0, so "I  like it" with a single score gives three words and the last two are scored
         * 0.0.
         */
        private void setWordColors(int position, float[] scores, ViewHolder holder) {
            String text = pkResult.en_text[position].replaceAll("[ ]+", " ");
            String[] words = text.split(" ");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                float score = 0.0F;
                if(scores.length > i) {
                    score = scores[i];
                }
                if(ScoreAdjustUtil.getScoreLevel(score, ScoreAdjustUtil.EvaluationType.PracticeWord) == 2) {
                    sb.append("<font color='#00C205'>");
                } else if(ScoreAdjustUtil.getScoreLevel(score, ScoreAdjustUtil.EvaluationType.PracticeWord) == 0) {
                    sb.append("<font color='#E60013'>");
                } else {
                    sb.append("<font color='#3C3C3C'>");
                }
                sb.append(words[i]);
                sb.append("</font> ");
            }
            holder.englishText.setText(Html.fromHtml(sb.toString()));
        }

        /**
         * A null en_text gives an empty list below the header.
         */
        @Override
        public int getCount() {
            if(pkResult.en_text != null) {
                return pkResult.en_text.length;
            } else {
                return 0;
            }

        }

        @Override
        public String getItem(int position) {
            return pkResult.en_text[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Builds one ViewHolder per inflated row and keeps it in the tag; the English text's
            // colours are captured here, before bindItem can turn them red.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.spoken_em_result_item, parent, false);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                holder.defaultEnglishColor = holder.englishText.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(position, holder);
            return convertView;
        }
    }

    /**
     * Views of one sentence row, injected from the item layout, plus the English text's original
     * colours.
     */
    public class ViewHolder {

        @ViewInject(R.id.tv_english)
        TextView englishText;

        @ViewInject(R.id.tv_chinese)
        TextView chineseText;

        @ViewInject(R.id.tv_result)
        TextView resultText;

        @ViewInject(R.id.pb_play)
        ProgressBar playProgress;

        ColorStateList defaultEnglishColor;
    }
}
