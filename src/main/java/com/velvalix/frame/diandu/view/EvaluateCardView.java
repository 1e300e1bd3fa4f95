/*
 * Shows one evaluation sentence as a card and runs its speaking test. The user can play the
 * sentence's stretch of the book audio, play back their own recording, or record a new attempt
 * that is scored elsewhere. Taps go through onClick, which calls playSentenceAudio, AudioPlayer or
 * startTest. Playback and scoring report back as EventBus events; playCallback and testCallback
 * match them against the current sentence id to update the icons, the isPlaying and isTesting
 * flags, and the listener. While a test runs, timerHandler counts down a time budget based on the
 * text length and stops the evaluation when it runs out. Audio missing on disk is downloaded,
 * renamed into place and then played.
 */
package com.velvalix.frame.diandu.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.velvalix.frame.bigdata.ums.UmsAgent;
import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateScoreResult;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.event.EvaluatePlayEvent;
import com.velvalix.frame.diandu.event.EvaluateTestEvent;
import com.velvalix.frame.diandu.evaluate.EvaluateFiles;
import com.velvalix.frame.diandu.request.ApiUrls;
import com.velvalix.frame.diandu.thread.EvaluateTaskManager;
import com.velvalix.frame.diandu.utils.AudioPlayer;
import com.velvalix.frame.diandu.utils.ClickUtil;
import com.velvalix.frame.diandu.utils.PRFileUtil;
import com.velvalix.frame.diandu.utils.PrefUtil;
import com.velvalix.frame.diandu.utils.StoragePaths;
import com.velvalix.frame.diandu.utils.TextUtil;
import com.velvalix.frame.diandu.view.autofittextview.AutofitTextView;
import com.velvalix.frame.diandu.webview.bean.SdkDataAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import config.SdkConfig;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the per-card state (current sentence, testing and playing flags, countdown) that the click
 * handler, the timer and both event handlers read and change; all view lookups happen once in
 * init.
 */
public class EvaluateCardView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private AutofitTextView contentText;
    private LinearLayout originalVoiceLayout;
    private LinearLayout mineVoiceLayout;
    private LinearLayout testVoiceLayout;
    private TextView scoreView;
    private TextView scoreVerView;
    private RelativeLayout totalLayout;
    private ImageView originalImage;
    private ImageView mineImage;
    private RelativeLayout testingLayout;
    private ImageView testingImage;
    private TextView progressView;
    //录音波形
    private AudioWaveView waveView;
    private LinearLayout contentLayout;
    /**
     * Notified when testing starts and stops and when a score arrives; it may be null, and each
     * call site checks for that.
     */
    private EvaluateListener listener;
    //测评开始时间
    private long startTime;
    private boolean isTesting;//是否测评中
    /**
     * Milliseconds left in the countdown, set from calcDuration in startTest and reduced by
     * interval on each tick.
     */
    private long remainingTime; //测评剩余时间
    /**
     * Tick length in milliseconds: both the delay before each tick and the amount subtracted per
     * tick.
     */
    private long interval = 100;//计时器时间间隔

    /**
     * Changed only by playCallback and playCurrent; true while either the original audio or the
     * recording of this sentence plays, so a tap on either play button then stops playback instead
     * of starting it.
     */
    private boolean isPlaying;  //是否在播放
    private EvaluateSentence sentence;  //填充句子
    /**
     * Countdown loop: message 0 is one tick that queues the next tick every interval while
     * isTesting holds, and message 1 ends the recording. testCallback removes all pending messages
     * when a result or failure arrives, so message 1 is only handled if no result came first.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //测评倒计时
                    if (isTesting) {
                        remainingTime -= interval;
                        int pos = msg.arg1;
                        Message message = new Message();
                        if (remainingTime > 0) {
                            message.what = 0;
                        } else {
                            message.what = 1;
                        }
                        // arg1 is carried over unchanged; startTest sends the first message
                        // without setting it, so it stays 0.
                        message.arg1 = pos;
                        showCountdown(remainingTime);
                        timerHandler.sendMessageDelayed(message, interval);
                    }
                    break;
                case 1:
                    Log.i("Evaluate_TAG", "计时完成");
                    // Passing -1 makes showCountdown show 1s as the last value.
                    showCountdown(-1);
                    //计时完成，停止录音
                    EvaluateTaskManager.getInstance().stopEvaluate();
                    break;
            }
        }
    };

    /**
     * All three constructors run the same init, so a card inflated from XML and one built in code
     * start the same way.
     */
    public EvaluateCardView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EvaluateCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvaluateCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private long calcDuration(String text) {
        long test_time;
        if ("12".equals(SdkConfig.subject)) {
            String[] words = text.trim().split("\\s+");
            test_time = words.length * 600;
        } else {
            test_time = text.length() * 500;
        }
        //加点缓冲时间2秒
        test_time += 2 * 1000;
        return test_time;
    }

    /**
     * Shows the remaining time in whole seconds, rounded and then raised by one: 3750 ms shows 5s,
     * 200 ms shows 1s and -1 shows 1s. The view stays visible until testCallback hides it.
     */
    private void showCountdown(long millisUntilFinished) {

        progressView.setVisibility(VISIBLE);
        long seconds = Math.round(millisUntilFinished / 1000.0f) + 1;
        progressView.setText(seconds + "s");

    }

    private void init(Context context) {
        Log.i("Evaluate_TAG", "初始化cardview");
        // Registered here, again on each attach and undone on detach; both event handlers below
        // filter by the current sentence id.
        EventBus.getDefault().register(this);
        this.context = context;
        // Inflates the layout into this FrameLayout, so the findViewById calls below search the
        // card's own children; a failure in any of them is printed and the rest of init is
        // skipped.
        inflate(context, R.layout.view_card_evaluate, this);
        try {
            waveView = findViewById(R.id.awv);
            contentText = findViewById(R.id.tv_content);
            contentLayout = findViewById(R.id.ll_content);
            originalVoiceLayout = findViewById(R.id.rl_voice_original);
            mineVoiceLayout = findViewById(R.id.rl_voice_mine);
            testVoiceLayout = findViewById(R.id.rl_voice_test);
            testingImage = findViewById(R.id.iv_testing);
            scoreView = findViewById(R.id.tv_score);
            progressView = findViewById(R.id.tv_progress);
            scoreVerView = findViewById(R.id.tv_score_ver);
            totalLayout = findViewById(R.id.rl_total);
            originalImage = findViewById(R.id.iv_original);
            mineImage = findViewById(R.id.iv_mine);
            ImageView testImage = findViewById(R.id.iv_test);
            LinearLayout normalLayout = findViewById(R.id.ll_state_normal);
            testingLayout = findViewById(R.id.rl_state_testing);
            mineVoiceLayout.setOnClickListener(this);
            originalVoiceLayout.setOnClickListener(this);
            testVoiceLayout.setOnClickListener(this);

            testingImage.setOnClickListener(this);
            //默认显示 普通状态
            contentLayout.setVisibility(VISIBLE);
            totalLayout.setVisibility(View.GONE);
            testingLayout.setVisibility(View.GONE);

            // A long press on the record button only shows a hint; returning true consumes the
            // press, so no click follows it.
            testVoiceLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showToast("不需要长按，轻轻点击，即可录音！");
                    return true;
                }
            });

            // sentence is still null at this point, so this hides both the content and total
            // layouts until setSentence supplies a sentence.
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放当前句子音频文件
     */
    private void playSentenceAudio() {
        // str_date and end_date hold seconds within the audio file, so "1.5" and "3.25" become a
        // 1500 to 3250 ms range for playRange; a value that is not a number throws
        // NumberFormatException to the caller.
        File audioFile = new File(StoragePaths.getRootPath() + sentence.getFile_path());
        if (audioFile.exists()) {
            int start = (int) (Double.parseDouble(sentence.getStr_date()) * 1000);
            int end = (int) (Double.parseDouble(sentence.getEnd_date()) * 1000);
            Log.i("Evaluate_TAG", "播放文件" + audioFile.getPath());
            AudioPlayer.getInstance(context).playRange(sentence.getS_id(), audioFile, start, end);
        } else {
            //下载文件
            downloadFile(sentence.getFile_path());
        }
    }

    /**
     * Fetches a resource into the storage root on OkHttp's threads. The body is written to a
     * sibling file ending in _tmp and renamed onto the real path only after the whole body is
     * written, so playSentenceAudio's exists() check does not see a partly written file under the
     * real name.
     */
    private void downloadFile(final String filePath) {
        Log.d("Evaluate_TAG", "下载_" + filePath);
        final File sdFile = new File(StoragePaths.getRootPath() + filePath);
        // 建个临时文件，下载完成后再改名
        final File tempFile;
        // The remote address is the resource host plus the same relative path used on disk, with
        // SdkConfig.urlParams as the query; buildUrl then combines it with the user id and the
        // saved token.
        final String bookUrl = ApiUrls.getResourceHost() + filePath + "?" + SdkConfig.urlParams;
        tempFile = new File(sdFile.getAbsolutePath() + "_tmp");
        if (!sdFile.exists()) {
            // 确保父文件夹存在
            try {
                sdFile.getParentFile().mkdirs();
            } catch (Exception e) {
            }
        }
        String url = ApiUrls.buildUrl(SdkConfig.getUserId(),
                PrefUtil.getString(context, SdkConfig.tokenKey),
                bookUrl, "0");
        // FORCE_NETWORK skips OkHttp's response cache, and the built URL goes through
        // PRFileUtil.encodeString before the request is created.
        Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(PRFileUtil.encodeString(url)).build();
        // 异步get网络数据.创建线程下载
        OkHttpClient okHttpClient = PRSDKManager.getInstance().getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        // Both callbacks run on an OkHttp background thread; the finished download is handed to
        // the UI thread with runOnUiThread, and that cast requires the card's context to be an
        // Activity.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                MessageToast.makeText(context, "下载失败，请稍后重试").show();
                Log.i("Evaluate_TAG", "下载失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    Log.i("Evaluate_TAG", "连接成功");
                    if (response.isSuccessful()) {
                        try (InputStream inputStream = response.body().byteStream();
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                        // Copies the body in 10 KB chunks until read signals the end of the
                        // stream.
                        byte[] buff = new byte[1024 * 10];
                        int len;
                        long total = 0, totalLength = response.body().contentLength();
                        int progress, lastProgress = -1;
                        while ((len = inputStream.read(buff)) > 0) {
                            fileOutputStream.write(buff, 0, len);
                            total += len;
                            progress = (int) (total * 100 / totalLength);
                            if (lastProgress != progress) {
                                lastProgress = progress;
                            }
                        }
                        fileOutputStream.close();
                        // An older copy is deleted first because File.renameTo may fail when the
                        // target already exists.
                        if (sdFile.exists()) {
                            sdFile.delete();
                        }
                        tempFile.renameTo(sdFile);
                        inputStream.close();
                        }
                        Log.d("Evaluate_TAG", toString() + "--下载完成");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // played at once: a tap's check would take a quick download for a second tap
                                if (!isTesting) {
                                    playSentenceAudio();
                                }
                            }
                        });
                    } else {
                        Log.d("Evaluate_TAG", toString() + "--下载失败");
                    }
                    if ((response.body() != null)) {
                        response.body().close();
                    }
                } catch (Exception e) {
                    Log.i("Evaluate_TAG", "下载失败");
                    e.printStackTrace();
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }

        });
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // Redraws from the current sentence in one of three states: no sentence hides both
        // layouts, a total sentence shows the summary card, and any other sentence shows its text,
        // score and recording icon.
        if (sentence == null) {
            contentLayout.setVisibility(GONE);
            totalLayout.setVisibility(GONE);
            return;
        }
        if (sentence.isTotal()) {
            contentLayout.setVisibility(GONE);
            totalLayout.setVisibility(VISIBLE);
            // An unfinished total card gets the card_3 background and no score; once finished it
            // switches to card_2 and shows the total score.
            if (!sentence.isTotalFinished()) {
                totalLayout.setBackgroundResource(R.drawable.card_3);
            } else {
                totalLayout.setBackgroundResource(R.drawable.card_2);
                scoreVerView.setText(sentence.getTotalScore() + "");
            }
        } else {
            contentLayout.setVisibility(VISIBLE);
            scoreView.setVisibility(VISIBLE);
            totalLayout.setVisibility(GONE);
            // This is the path startTest records to, so the mine icon switches to its available
            // image once a recording exists for this user and sentence.
            File file = new File(EvaluateFiles.getRecordFilePath(context, SdkConfig.getUserId(), sentence.getS_id()));
            if (file.exists()) {
                mineImage.setBackgroundResource(R.drawable.evaluate_my_1);
            } else {
                mineImage.setBackgroundResource(R.drawable.evaluate_my_0);
            }
            // A null score or a negative integer score counts as not yet scored, and the label
            // stays blank.
            if (sentence.getScore() == null || sentence.getIntScore() < 0) {
                scoreView.setText("");
            } else {
                scoreView.setText(sentence.getScore() + "分");
            }
            try {
                List<EvaluateScoreResult> words = sentence.getScoreResults();
                if (words != null && words.size() != 0) {
                    SpannableString profitText = new SpannableString(sentence.getText());
                    for (int i = 0; i < words.size(); i++) {
                        if (words.get(i).getScore() < 2.5) {
                            profitText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9B29")),
                                    words.get(i).getStartIndex(), words.get(i).getStartIndex() + words.get(i).getWord().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    contentText.setText(profitText);
                } else {
                    contentText.setText(sentence.getText());
                }
            } catch (Exception e) {
                contentText.setText(sentence.getText());
            }

        }

    }

    /**
     * 显示toast
     */
    private void showToast(String str) {
        // Errors from showing the toast are printed and ignored, so they do not escape into the
        // click or event handler that asked for it.
        try {
            MessageToast.makeText(context, str).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始测评环节
     */
    private void startTest() {
        try {
            // Recording needs RECORD_AUDIO. Without it, a dialog explains why; agreeing asks the
            // system with request code 10001, and refusing finishes the Activity. Nothing is
            // recorded in that branch, so the user taps again once permission is granted.
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
                //没有权限
                Log.i("Evaluate_TAG", "获取录音权限");
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示").setMessage("课本点读将访问录音权限，仅用于评测录音功能使用").setCancelable(false).setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                10001);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                });
                builder.create().show();
            } else {
                // isTesting is set first so the download callback and later taps see the test as
                // running; onClick uses it to turn the next record tap into a stop.
                isTesting = true;
                if (listener != null) {
                    listener.onTestStateChanged(true);
                }
                scoreView.setVisibility(GONE);
                waveView.startAnim();
                testingLayout.setVisibility(VISIBLE);
                //测评文本
                String content;
                // The evaluated text uses evaluate_text and falls back to the displayed text when
                // evaluate_text is empty; the same text sets the countdown length.
                if (TextUtil.isEmpty(sentence.getEvaluate_text())) {
                    content = sentence.getText();
                } else {
                    content = sentence.getEvaluate_text();
                }
                // Records to a path built from the user id and sentence id, which refreshView and
                // the mine button read back later.
                String fileName = EvaluateFiles.getRecordFilePath(context, SdkConfig.getUserId(), sentence.getS_id());//录音文件地址
                Log.i("Evaluate_TAG", "开始测评:" + (remainingTime) + "s 录音文件地址：" + fileName);
                if (SdkConfig.debug) {
                    MessageToast.makeText(context, content).show();
                }
                //开始测评
                EvaluateTaskManager.getInstance().startEvaluate(sentence.getText(), content, fileName, sentence.getS_id());
                //开始计时，时长按文本长度计算
                remainingTime = calcDuration(content);
                sentence.setTotalProgress(remainingTime);
                // The countdown is computed only after startEvaluate has been called, and the
                // first tick comes one interval later.
                Message message = new Message();
                message.what = 0;
                timerHandler.sendMessageDelayed(message, interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public way to play this card's original audio without onClick's checks for testing or
     * playing. isPlaying is cleared first and is set again by the player's events. On a total card
     * it only stops the player. sentence must already be set.
     */
    public void playCurrent() {
        if (sentence.isTotal()) {
            AudioPlayer.getInstance(context).stop();
        } else {
            isPlaying = false;
            playSentenceAudio();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isValidClick()) {
            Log.i("Evaluate_TAG", "连续点击");
            return;
        }
        // Taps do nothing before setSentence, on a total card, or when the sentence has no text.
        if (sentence == null || sentence.isTotal() || TextUtil.isEmpty(sentence.getText())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_voice_original) {
            if (isTesting) {
                Log.i("Evaluate_TAG", "测评中 无法播放");
                return;
            }
            // While any audio of this sentence plays, this tap works as a stop button; the next
            // tap starts playback again.
            if (isPlaying) {
                Log.i("Evaluate_TAG", "播放中个 无法播放");
                AudioPlayer.getInstance(context).stop();
                return;
            }
            UmsAgent.onEvent("dd010037", sentence.getS_id(), "", "res_id:" + sentence.getRes_id());
            playSentenceAudio();
        } else if (id == R.id.rl_voice_mine) {
            if (isTesting) {
                Log.i("Evaluate_TAG", "测评中 无法播放");
                return;
            }
            if (isPlaying) {
                AudioPlayer.getInstance(context).stop();
                return;
            }
            File file = new File(EvaluateFiles.getRecordFilePath(context, SdkConfig.getUserId(), sentence.getS_id()));
            Log.i("Evaluate_TAG", "播放文件:" + file.getAbsolutePath());
            UmsAgent.onEvent("dd010038", sentence.getS_id(), "", "res_id:" + sentence.getRes_id());
            // With no recording yet, the tap only logs and sends the analytics event.
            if (file.exists()) {
                AudioPlayer.getInstance(context).play(sentence.getS_id(), file);
            }
        } else if (id == R.id.rl_voice_test) {
            //测评
            if (isPlaying) {
                AudioPlayer.getInstance(context).stop();
            }
            // The record button toggles: during a test it stops the evaluation and stamps
            // startTime for reporting; the card leaves its testing state only when testCallback
            // gets the result.
            if (isTesting) {
                startTime = System.currentTimeMillis();
                EvaluateTaskManager.getInstance().stopEvaluate();
                Log.i("Evaluate_TAG", "点击结束测评");
            } else {
                // The analytics event is sent after startTest even when the permission dialog was
                // shown instead of a recording.
                startTest();
                UmsAgent.onEvent("dd010039", sentence.getS_id(), "", "res_id:" + sentence.getRes_id());
            }
        } else if (id == R.id.iv_testing) {
            // The testing image stops the evaluation the same way a second tap on the record
            // button does.
            startTime = System.currentTimeMillis();
            EvaluateTaskManager.getInstance().stopEvaluate();
        }
        Log.i("Evaluate_TAG", "当前条目:" + sentence.getS_id());
    }

    /**
     * Has no thread mode, so EventBus runs it on the thread that posts the event. isPlaying is
     * cleared for every event, including those for other sentences, and another sentence's event
     * resets both icons to idle. For this sentence, type 1 reports play state: state 2 shows the
     * playing icon and sets isPlaying, and any other state shows the idle one; isMine picks the
     * recording icon over the original one. Types 2 and 3 return the matching icon to idle.
     */
    @Subscribe
    public void playCallback(EvaluatePlayEvent event) {
        try {
            isPlaying = false;
            if (sentence == null || !event.getWordId().equals(sentence.getS_id())) {
                //播放回调不是自己的事情
                originalImage.setBackgroundResource(R.drawable.evaluate_ys_1);
                File file = new File(EvaluateFiles.getRecordFilePath(context, SdkConfig.getUserId(), sentence.getS_id()));
                if (file.exists()) {
                    mineImage.setBackgroundResource(R.drawable.evaluate_my_1);
                } else {
                    mineImage.setBackgroundResource(R.drawable.evaluate_my_0);
                }
                return;
            }
            Log.i("Evaluate_TAG", "播放回调：" + event.getWordId());
            int type = event.getType();
            if (type == 1) {
                if (event.isMine()) {
                    if (event.getPlayState() == 2) {
                        Log.i("Evaluate_TAG", "播放回调：录音播放中");
                        mineImage.setBackgroundResource(R.drawable.evaluate_my_2);
                        isPlaying = true;
                    } else {
                        Log.i("Evaluate_TAG", "播放回调：录音播放结束");
                        isPlaying = false;
                        mineImage.setBackgroundResource(R.drawable.evaluate_my_1);
                    }
                    return;
                }
                if (event.getPlayState() == 2) {
                    Log.i("Evaluate_TAG", "播放回调：资源播放中");
                    originalImage.setBackgroundResource(R.drawable.evaluate_ys_2);
                    isPlaying = true;
                } else {
                    isPlaying = false;

                    Log.i("Evaluate_TAG", "播放回调：资源播放结束");
                    originalImage.setBackgroundResource(R.drawable.evaluate_ys_1);
                }
                return;
            }
            if (type == 2 || type == 3) {
                if (event.isMine()) {
                    mineImage.setBackgroundResource(R.drawable.evaluate_my_1);
                } else {
                    originalImage.setBackgroundResource(R.drawable.evaluate_ys_1);
                }
                isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shown sentence and redraws the card; isTesting, isPlaying and any running
     * countdown are left as they are.
     */
    public void setSentence(EvaluateSentence sentence) {
        this.sentence = sentence;
        Log.i("Evaluate_TAG", "设置:" + sentence.getS_id());
        refreshView();
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setmListerner(EvaluateListener listerner) {
        this.listener = listerner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check is needed because EventBus throws when a subscriber that is already registered
        // registers again, and init has already registered once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops events from reaching a card that is off screen; attaching it again
        // registers it once more.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so it can change views directly. On a result or a failure, the
     * countdown messages are removed, isTesting is cleared and the testing layout, wave and
     * countdown are hidden. The listener is told testing stopped; on a result it first receives
     * the score and per-word results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void testCallback(EvaluateTestEvent event) {
        try {
            if (sentence == null || !event.getWordId().equals(sentence.getS_id())) {
                //测评回调不是自己的事情
                return;
            }
            // Types: 1 is a scored result, 2 is a failure, and 3 is a volume update during
            // recording, where (volume + 8) / 3 sets the wave size, so a volume of 10 gives 6.
            int type = event.getType();
            if (type == 1) {
                if (listener != null) {
                    listener.onEvaluateResult(sentence.getS_id(), event.getWordScore(), event.getScoreResults());
                    listener.onTestStateChanged(false);
                }
                timerHandler.removeCallbacksAndMessages(null);
                isTesting = false;
                testingLayout.setVisibility(GONE);
                waveView.stopAnim();
                progressView.setVisibility(GONE);
                // Reported once per tap-stop, because startTime is reset to 0 afterwards; the
                // countdown never sets startTime.
                if (startTime != 0) {
                    SdkDataAction.onXunfeiEvent("success", startTime + "", "",
                            sentence.getS_id());
                    Log.i("Evaluate_TAG", "测评成功：startEvaluateTime:" + startTime + " getWordId：" + event.getWordId());
                    startTime = 0;
                }

            } else if (type == 2) {

                if (listener != null) {
                    listener.onTestStateChanged(false);
                }
                Log.i("Evaluate_TAG", "测评失败：" + event.getWordId());
                isTesting = false;

                timerHandler.removeCallbacksAndMessages(null);
                testingLayout.setVisibility(GONE);
                waveView.stopAnim();
                progressView.setVisibility(GONE);
                showToast(event.getErrotStr());
                // The failure report carries the error code, startTime even when it is 0, the
                // error text and res_id, while the success report carries the sentence id.
                SdkDataAction.onXunfeiEvent(event.getErrodCode() + "", startTime + "", event.getErrotStr(),
                        sentence.getRes_id());

            } else if (type == 3) {
                //测评中
                waveView.setStandardSize((event.getVolume() + 8) / 3);
            }
        } catch (Exception e) {
            Log.i("Evaluate_TAG", "测评失败：2" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Callbacks to the hosting screen: onEvaluateResult carries the sentence id, its score and the
     * per-word results, and onTestStateChanged gets true when recording starts and false when a
     * result or failure ends it.
     */
    public interface EvaluateListener {
        void onEvaluateResult(String wordId, int wordScore, List<EvaluateScoreResult> wrongWords);

        void onTestStateChanged(boolean isTest);
    }
}
