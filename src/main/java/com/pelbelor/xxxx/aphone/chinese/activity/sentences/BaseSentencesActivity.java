/*
 * Sets the window style during onCreate and owns a SoundPool with three preloaded clips.
 * Subclasses play the clips through the public methods until onDestroy releases the pool.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/**
 * The sentence screens' base: a gradient (transparent) status bar and a full screen unless a
 * subclass clears GRADIENT or FULLSCREEN before super.onCreate, and the short sounds of their
 * taps, praises and uploads.
 */
public class BaseSentencesActivity extends BaseActivity {
    /**
     * Both flags are read in onCreate, so a subclass must change them before calling
     * super.onCreate.
     */
    protected boolean GRADIENT = true;
    protected boolean FULLSCREEN = true;
    private SoundPool soundPool;
    private int keySound;
    private int agreeBigSound;
    private int uploadSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transparentStatusBar = GRADIENT;
        super.onCreate(savedInstanceState);
        if (FULLSCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // At most three streams play at once; each load returns the sound id that play uses later.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        keySound = soundPool.load(this, R.raw.right_sound, 1);
        agreeBigSound = soundPool.load(this, R.raw.gethighscore, 1);
        uploadSound = soundPool.load(this, R.raw.ow_result_success, 1);
    }

    public void playKeySound() {
        play(keySound);
    }

    public void playAgreeBigSound() {
        play(agreeBigSound);
    }

    public void playUploadSound() {
        play(uploadSound);
    }

    /**
     * After onDestroy the pool is null and every play call is ignored.
     */
    private void play(int sound) {
        if (soundPool != null) {
            soundPool.play(sound, 1, 1, 1, 0, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the pool and nulling it frees the pool's resources and turns later play calls
        // into no-ops.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
