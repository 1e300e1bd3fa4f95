/*
 * Bottom dialog that shows a text description and plays its audio through the player from
 * AudioPlayer.getInstance. The URL and description travel in the arguments Bundle, are read in
 * initData after ButterKnife binds the views, and playback starts at once when a URL is present.
 * The voice icon toggles pause, resume and restart, the other clickable areas close the dialog,
 * and tearing down the view stops and releases the player.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.BaseSentencesActivity;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

public class SentenceIntroduceDialog extends BaseBottomDialogFragment {
    @BindView(R.id.view_top)
    ImageView     viewTop;
    @BindView(R.id.fl_top_image)
    FrameLayout   flTopImage;
    @BindView(R.id.fl_top)
    FrameLayout   flTop;
    @BindView(R.id.iv_voice)
    ImageView     ivVoice;
    @BindView(R.id.tv_disc)
    TextView      tvDisc;
    @BindView(R.id.tv_get)
    TextView      tvGet;
    private Unbinder         unbinder;
    public static final String DESCRIPTION_KEY="description";
    public static final String AUDIO_URL_KEY ="audio_url";
    private String  audioUrl ;
    private String  description ;
    private AudioPlayer player = AudioPlayer.getInstance();

    /**
     * Values in the arguments Bundle are restored when the framework recreates the fragment.
     */
    public static SentenceIntroduceDialog newInstance(String audioUrl,String description) {
        SentenceIntroduceDialog sentenceExchangeCoinDialog = new SentenceIntroduceDialog();
        Bundle bundle=new Bundle();
        bundle.putString(AUDIO_URL_KEY,audioUrl);
        bundle.putString(DESCRIPTION_KEY,description);
        sentenceExchangeCoinDialog.setArguments(bundle);
        return sentenceExchangeCoinDialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.sentence_introduce_dialog;
    }

    private void togglePlayback() {
        // Three cases: playing pauses; the paused state calls resume; any other state starts the
        // URL again through play. An empty or null URL only shows a toast.
        if (!TextUtils.isEmpty(audioUrl)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                if (player.getMediaState() == ZHLMediaPlayer.MediaState.MEDIA_PAUSED)
                    player.resume();
                else
                    player.play(audioUrl, null, 0);
            }
        }else{
            showToast("暂无音频资源");
        }
    }

    private void playClickSound() {
        BaseSentencesActivity activity = (BaseSentencesActivity) getActivity();
        if (activity != null) {
            activity.playKeySound();
        }
    }

    private void initData() {
        if (getArguments()!=null){
            audioUrl=getArguments().getString(AUDIO_URL_KEY);
            description=getArguments().getString(DESCRIPTION_KEY);
            if (!TextUtils.isEmpty(audioUrl)) {
                player.play(audioUrl, null, 0);
            } else {
                showToast("暂无音频资源");
            }
            // An empty description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(description)){
                tvDisc.setText(description);
            }
            // Each of the four callbacks sets the same drawable; the null checks matter because
            // ButterKnife's unbind clears the bound fields, and player events can still arrive
            // after that.
            player.setPlaybackListener(new ZHLMediaPlayer.PlaybackListener() {
                @Override
                public void start() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }

                @Override
                public void stop() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }

                @Override
                public void pause() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }

                @Override
                public void finish() {
                    if (ivVoice != null) {
                        ivVoice.setImageResource(R.drawable.book_voice);
                    }
                }
            });
        }
    }


    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        unbinder= ButterKnife.bind(this,holder.getRootView());
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the player is stopped, so the listener's null checks cover any
        // callback that stop fires.
        unbinder.unbind();
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            // release runs even when nothing was playing, whereas stop is only called for active
            // playback.
            player.release();
        }
    }

    @OnClick({R.id.fl_top,  R.id.fl_top_image, R.id.iv_voice, R.id.tv_get})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_top:
            case R.id.fl_top_image:
            case R.id.tv_get:
                playClickSound();
                dismissAllowingStateLoss();
                break;
            case R.id.iv_voice:
                togglePlayback();
                break;
        }
    }
    @Override
    public void onStart() {
        // Set before super.onStart so the flag is already in place when the base dialog's start
        // logic runs.
        setShowBottom(true);
        super.onStart();
    }
}
