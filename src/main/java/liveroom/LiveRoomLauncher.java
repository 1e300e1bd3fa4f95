package liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.live.activity.BaseIMLiveActivity;
import com.pelbelor.xxxx.aphone.live.activity.PointLiveActivity;
import com.pelbelor.xxxx.aphone.live.activity.VideoLiveActivity;
import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;

/**
 * Opens a live class's screen: the pen board for a class with a stroke board (bos_object_key),
 * else the video.
 */
public class LiveRoomLauncher {

    public static void launch(LiveInfoEntity info, Context context) {
        Class<?> screen = TextUtils.isEmpty(info.bos_object_key) ? VideoLiveActivity.class : PointLiveActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra(BaseIMLiveActivity.EXTRA_LIVE, info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
