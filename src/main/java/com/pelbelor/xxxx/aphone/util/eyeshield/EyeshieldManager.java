package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import android.app.AlertDialog;

import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;
import n3.EyeStateEvent;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.PreferenceUtil;

/**
 * Eye protection: while attached to the home screen it checks once a minute how long the app has
 * been in use and posts the eye state (EyeStateEvent "type0_15" under 15 minutes, "type15_30" up
 * to 30, "type30" beyond). With the reminder switched on (the default) it also asks the user, over
 * the screen in front, to rest the eyes when 15 and when 30 minutes are reached.
 */
public class EyeshieldManager {

    public static final String STATE_0_15 = "type0_15";
    public static final String STATE_15_30 = "type15_30";
    public static final String STATE_30 = "type30";

    private static final String KEY_ENABLED = "KEY_EYESHIELD_ENABLED";
    private static final long CHECK_INTERVAL_MS = 60_000L;
    private static final EyeshieldManager INSTANCE = new EyeshieldManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> frontActivity = new WeakReference<>(null);
    private boolean attached;
    private String lastState;
    private String remindedState;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkUsage();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private EyeshieldManager() {
    }

    public static EyeshieldManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PreferenceUtil.getBoolean(OauthApplicationLike.getOauthApplicationContext(), KEY_ENABLED, true);
    }

    /** Switches the rest reminder on or off (the eye state is posted either way). */
    public void setEnabled(boolean enabled) {
        PreferenceUtil.putBoolean(OauthApplicationLike.getOauthApplicationContext(), KEY_ENABLED, enabled);
    }

    /** Follows which screen is in front, so the reminder shows over it. */
    public Application.ActivityLifecycleCallbacks getCallbacks(Application application) {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                frontActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (frontActivity.get() == activity) {
                    frontActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    /** Starts the checks (the home screen calls this once it is up); the first runs at once. */
    public void attach(Activity home) {
        if (attached) {
            return;
        }
        attached = true;
        if (frontActivity.get() == null) {
            frontActivity = new WeakReference<>(home);
        }
        handler.post(check);
    }

    /** Stops the checks. */
    public void release() {
        attached = false;
        handler.removeCallbacks(check);
    }

    /** Forgets the state posted and the reminders shown (for the next user). */
    public void reset() {
        lastState = null;
        remindedState = null;
    }

    private void checkUsage() {
        int seconds = DateFormatUtil.getUsedSeconds();
        String state = seconds < 15 * 60 ? STATE_0_15 : seconds < 30 * 60 ? STATE_15_30 : STATE_30;
        if (!state.equals(lastState)) {
            lastState = state;
            EventBus.getDefault().post(new EyeStateEvent(state));
        }
        if (!STATE_0_15.equals(state) && !state.equals(remindedState) && isEnabled()) {
            Activity activity = frontActivity.get();
            if (activity != null && !activity.isFinishing()) {
                remindedState = state;
                new AlertDialog.Builder(activity)
                        .setTitle("护眼提醒")
                        .setMessage("你已经用了" + (seconds / 60) + "分钟了，休息一下眼睛吧！")
                        .setPositiveButton("好的", null)
                        .show();
            }
        }
    }
}
