// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): the pen-trace replay view.
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;

import java.util.List;

/**
 * Shows the question and answer images through the image loader, the pen points replayed so far
 * ("笔迹 k/n") and the anchors (a tap tells the listener); the skin's colour is the background.
 */
public class TsdVideoPlayView extends LinearLayout {
    public interface AnchorPopupWindowListener {
        void onAnchorClick(AnchorEntity anchor);
    }

    private final ZHLVideoPlayer player = new ZHLVideoPlayer(this);
    private final TextView trace;
    private TsdImageLoader imageLoader;
    private AnchorPopupWindowListener anchorListener;
    private List<TsdBezierPointEntity> points;

    public TsdVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        trace = new TextView(context);
        addView(trace);
    }

    public void setImageLoader(TsdImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setVideoPlayerController(ZHLVideoPlayerController controller) {
        controller.player = player;
        player.controller = controller;
    }

    public void setAnchorPopupWindowListener(AnchorPopupWindowListener listener) {
        anchorListener = listener;
    }

    public ZHLVideoPlayer getZhlVideoPlayer() {
        return player;
    }

    public void setContainerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setVideoData(TsdVideoEntity video, RspSkin skin) {
        points = video.points;
        showImages(video.subjectList, 1);
        showImages(video.answerList, 2);
        player.setDuration(points == null || points.isEmpty() ? 0 : points.get(points.size() - 1).time);
        changeSkin(skin);
        drawUntil(0);
    }

    private void showImages(List<String> paths, int type) {
        for (int i = 0; paths != null && i < paths.size(); i++) {
            TsdImageInfo info = new TsdImageInfo();
            info.img_local_path = paths.get(i);
            info.img_type = type;
            ImageView image = new ImageView(getContext());
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 150));
            imageLoader.displayImage(getContext(), info, image);
        }
    }

    public void setAnchor(List<AnchorEntity> anchors) {
        for (int i = 0; anchors != null && i < anchors.size(); i++) {
            final AnchorEntity anchor = anchors.get(i);
            TextView view = new TextView(getContext());
            view.setText("讲解" + anchor.task_video_id);
            view.setOnClickListener(v -> anchorListener.onAnchorClick(anchor));
            addView(view);
        }
    }

    public void changeSkin(RspSkin skin) {
        if (skin != null && !TextUtils.isEmpty(skin.back_img_color)) {
            setBackgroundColor(Color.parseColor(skin.back_img_color));
        }
    }

    void drawUntil(long position) {
        int drawn = 0;
        while (points != null && drawn < points.size() && points.get(drawn).time <= position) {
            drawn++;
        }
        trace.setText("笔迹 " + drawn + "/" + (points == null ? 0 : points.size()) + "  " + position / 1000 + "s");
    }

    public void release() {
        player.release();
    }
}
