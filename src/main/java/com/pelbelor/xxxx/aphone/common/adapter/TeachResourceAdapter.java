/*
 * Binds teaching-resource download rows: each row shows a Word or PDF icon chosen by resource
 * type, the resource name, a VIP badge chosen by lock state, and a download button. The button
 * holds its row's entity as a tag, so its click listener reads the entity back, records a
 * statistics event, and starts the download only when the period check passes.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.download.teach.TeachDownloadHelper;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import zhl.common.utils.CommonUtils;

public class TeachResourceAdapter extends BaseQuickAdapter<TeachDownLoadEntity, BaseViewHolder> {
    public TeachResourceAdapter() {
        super(R.layout.assistant_resource_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeachDownLoadEntity teachDownLoadEntity) {
        ImageView iv_source_img = holder.getView(R.id.iv_source_img);
        // Type 2 gets the PDF icon; every other value, including 0, gets the Word icon.
        if (teachDownLoadEntity.resource_type != 2) {
            iv_source_img.setImageResource(R.drawable.teach_resource_word);
        } else {
            iv_source_img.setImageResource(R.drawable.teach_resource_pdf);
        }
        holder.setText(R.id.tv_source_name, teachDownLoadEntity.name);
        ImageView iv_source_vip = holder.getView(R.id.iv_source_vip);
        int lock = teachDownLoadEntity.lock;
        // Lock values 0 and 1 hide the badge and any other value shows it; INVISIBLE rather than
        // GONE keeps the row layout the same either way.
        if (lock != 1 && lock != 0) {
            iv_source_vip.setVisibility(View.VISIBLE);
        } else {
            iv_source_vip.setVisibility(View.INVISIBLE);
        }
        TextView tv_download = holder.getView(R.id.tv_download);
        tv_download.setTag(teachDownLoadEntity);
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the same view id within 500 ms are ignored, so a double tap does not
                // start two downloads.
                if (!DensityUtil2.isFastClick(v.getId(),500)) {
                    TeachDownLoadEntity downLoadEntity = (TeachDownLoadEntity) v.getTag();
                    if (downLoadEntity == null) {
                        ToastUtils2.showShortToast("下载资源不存在");
                        return;
                    }
                    // The event is recorded before the period check, so it also counts taps that
                    // the check then blocks.
                    StatisticsUtil.onResourceDownload(downLoadEntity.resource_url_id);
                    // The check runs against the English subject with an empty extra argument; a
                    // false result stops the download.
                    if (PeriodChecker.check(mContext, downLoadEntity.lock, downLoadEntity.period,
                            SubjectEnum.ENGLISH.getSubjectId(), "")) {
                        TeachDownloadHelper.download(mContext, downLoadEntity);
                    }
                }
            }
        });
    }
}
