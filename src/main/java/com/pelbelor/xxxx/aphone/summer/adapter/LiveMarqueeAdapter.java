/*
 * Fills the rows of a scrolling marquee from a list of LiveInfoEntity items, setting the teacher
 * text, two status images and an enter button for each position. An entry with status 1 shows the
 * live badge. Any other status shows the next-lesson icon and the start time as hours and minutes.
 * Tapping enter records the click and asks the server for that entry by its id. The reply then
 * leads to a toast or to the live room.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.tools.ToastUtils;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.xxxx.aphone.util.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import liveroom.LiveRoomLauncher;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.request.Request2;

public class LiveMarqueeAdapter extends XMarqueeViewAdapter<LiveInfoEntity> {

    /**
     * Kept for the toasts and the room launch in the click callbacks, which run after binding; row
     * inflation uses the parent's context instead.
     */
    private Context context;

    public LiveMarqueeAdapter(List<LiveInfoEntity> list, Context context) {
        super(list);
        this.context=context;
    }


    @Override
    public View onCreateView(XMarqueeView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marqueeview_adapter, null);
    }

    @Override
    public void onBindView(View parent, View view, int position) {
        // An index past the end of the list leaves the row as it was instead of throwing from
        // mDatas.get.
        if(position>=mDatas.size()){
            return;
        }
        final LiveInfoEntity item = mDatas.get(position);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_live_teacher);
        ImageView ivWave = (ImageView) view.findViewById(R.id.iv_live_wave);
        ImageView ivLiveStatus = (ImageView) view.findViewById(R.id.iv_liveing);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);

        // 1: 正在直播
        if (item.live_status == 1) {

            ivLiveStatus.setVisibility(View.VISIBLE);
            ivWave.setImageResource(R.drawable.icon_live);
            tvContent.setText(item.teacher_name + "老师正在直播中…");

        } else {

            ivLiveStatus.setVisibility(View.GONE);
            ivWave.setImageResource(R.drawable.icon_live_next2);

            // start_time is in seconds, and multiplying by 1000L does the sum in long
            // milliseconds, so 3600 becomes 3,600,000 and is formatted as hour and minute in the
            // device's default time zone.
            String sDate = new SimpleDateFormat("HH:mm").format(new Date(item.start_time*1000L));
            tvContent.setText(item.teacher_name + "老师将于" + sDate + "进行直播…");

        }

        // Each bind sets a new listener, replacing the one from the row's earlier item, so a tap
        // always acts on the item now shown.
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHelper.recordLiveClick();
                Request2 request = RequestFactory.create(671, item.id);
                RequestSender.send(request,new RequestCallback(){
                    @Override
                    public void onFailure(Request2 request, String message) {
                        ToastUtils.s(context,message);
                    }

                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        // A false getR() shows the server's message; a true one reads the fresh
                        // entry from the reply and decides between a toast and launching the room.
                        if(result.getR()){

                            LiveInfoEntity info = (LiveInfoEntity) result.getT();
                            // 4: 直播课已取消
                            if (info !=null&&info.live_status == 4){
                                ToastUtils.s(context,context.getResources().getString(R.string.live_class_cancle));

                            }else {
                                LiveRoomLauncher.launch(info,context);

                            }
                        }else{
                            ToastUtils.s(context,result.getMsg());
                        }
                    }
                });
            }
        });
    }
}
