/*
 * start packs a ReqVideoPlay and a source code into the intent. onCreate sends the request and, on
 * success, titles the page, saves any skins and puts the player fragment into the video container.
 * The fragment calls back onFragmentInteraction with a skin, and the page paints its root from a
 * cached image file or from a colour. A missing request closes the page before any loading starts.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.fragment.VideoPlayFragmentTest;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.pelbelor.xxxx.aphone.qiaokao.entity.BookVideoEntity;
import com.pelbelor.xxxx.aphone.util.SkinCache;

import java.io.File;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 作业讲解视频页：loads the explained video of the caller's ReqVideoPlay (619), keeps its skins in
 * SkinCache and plays it in VideoPlayFragmentTest; the fragment's skin is the page's background.
 */
public class AssignmentExplainVideoActivity extends BaseActivity
        implements VideoPlayFragmentTest.OnFragmentInteractionListener {
    private static final String EXTRA_REQ_VIDEO = "req_video";
    private static final String EXTRA_FROM = "from";

    /** 来源：书本学习视频（H5 传来的 type 2） */
    public static final int FROM_STUDY_VIDEO = 6;

    /**
     * 播放书本学习视频：讲解视频信息在 bookVideo.video_info 里。
     */
    public static void studyVideoStart(Context context, BookVideoEntity bookVideo) {
        // Copies only the video id, the template and the collection from the book video; nothing
        // else of the BookVideoEntity reaches the page.
        ReqVideoPlay reqVideoPlay = new ReqVideoPlay();
        reqVideoPlay.task_video_id = bookVideo.video_info.task_video_id;
        reqVideoPlay.template = bookVideo.video_info.template;
        reqVideoPlay.reqCollection = bookVideo.collection;
        start(context, reqVideoPlay, FROM_STUDY_VIDEO);
    }

    public static void start(Context context, ReqVideoPlay reqVideoPlay, int from) {
        Intent intent = new Intent(context, AssignmentExplainVideoActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws an exception.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_REQ_VIDEO, reqVideoPlay);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_explain_video);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        ReqVideoPlay reqVideoPlay = (ReqVideoPlay) getIntent().getSerializableExtra(EXTRA_REQ_VIDEO);
        final int from = getIntent().getIntExtra(EXTRA_FROM, 0);
        if (reqVideoPlay == null) {
            toast("视频数据异常");
            finish();
            return;
        }
        showLoadingDialog();
        execute(RequestFactory.create(619, reqVideoPlay), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                RspVideoPlay video = (RspVideoPlay) result.getT();
                // A reply flagged as failed or without a body goes through onFailure, which hides
                // the loading dialog and toasts the server's message.
                if (!result.getR() || video == null) {
                    onFailure(request, result.getMsg());
                    return;
                }
                hideLoadingDialog();
                ((TextView) findViewById(R.id.tv_title)).setText(video.video_name);
                // Skins are saved before the fragment is added; onFragmentInteraction later looks
                // up image skins through SkinCache.localPathOf.
                if (video.skin_list != null) {
                    SkinCache.saveSkins(video.skin_list);
                }
                // The source code from the intent is passed on to the fragment together with the
                // reply's resource id and name.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_video,
                        VideoPlayFragmentTest.newInstance(video, from, video.learning_res_id, video.video_name, false)).commit();
            }

            @Override
            public void onFailure(Request2 request, String message) {
                hideLoadingDialog();
                toast(message);
            }
        });
    }

    @Override
    public void onFragmentInteraction(RspSkin skin) {
        if (skin.type == RspSkin.SKIN_TYPE_IMAGE) {
            // An image skin applies only if its file is already on disk at SkinCache's local path;
            // otherwise the background stays as it was.
            File image = new File(SkinCache.localPathOf(skin.back_img_url));
            if (image.exists()) {
                findViewById(R.id.ll_root).setBackground(Drawable.createFromPath(image.getPath()));
            }
        } else if (!TextUtils.isEmpty(skin.back_img_color)) {
            // A non-image skin uses its colour string; Color.parseColor throws
            // IllegalArgumentException on a value it cannot parse, such as a colour without the
            // leading #.
            findViewById(R.id.ll_root).setBackgroundColor(Color.parseColor(skin.back_img_color));
        }
    }
}
