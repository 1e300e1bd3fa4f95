/*
 * Builds a homework list that mixes online items (view type 1) and offline items (view type 2),
 * styling each row by comparing its item type with its neighbours in the data list. convert first
 * binds the group tag and then branches on the view type. Online rows look at the next item to
 * choose rounded corners, and they show either a score or a to-do label. Offline rows look at the
 * previous item for corners and header, and the last row also shows a bottom bar whose button
 * opens another app or a web page.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

/**
 * 作业列表的适配器
 */
public class HomeworkDetailAdapter extends BaseMultiItemQuickAdapter<HomeworkItemCommonEntity, BaseViewHolder> {
    //签字个数
    int signedCount=0;

    public HomeworkDetailAdapter(@Nullable List<HomeworkItemCommonEntity> data) {
        super(data);
        //初始化所有作业布局。1：在线作业，2：线下作业
        addItemType(1, R.layout.item_online_homework_detail);
        // The values 1 and 2 must match what each entity returns from getItemType, because convert
        // switches on the same numbers.
        addItemType(2, R.layout.item_offline_homework_detail);
    }
    //设置分数，或者去完成
    private void setScoreText(TextView tv, HomeworkItemCommonEntity item) {
        // A score of -1 or lower means the item is unfinished, so any score from 0 up counts as
        // done.
        if (item.score > -1) {
            //显示分数
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.homework_score_text));
            // The stored score is divided by 100 with integer division, so 9550 shows as 95分; the
            // 17dp span then covers every character except the trailing 分.
            SpannableString spannableString = new SpannableString(String.valueOf(item.score/100) + "分");
            spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
        } else {
            //显示去完成
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.homework_status_text_not_finished));
            tv.setText("去完成");
        }
    }

    //类型标签
    private void bindTypeTag(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        // Row 0 always shows its tag with no divider. Later rows compare their itemTypeId with the
        // previous item and hide the tag when it repeats, so a run of equal ids shares one tag.
        if (helper.getLayoutPosition() > 0) {
            if (item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType())
                helper.getView(R.id.view_divider).setVisibility(View.GONE);
            //相同，隐藏标签
            if (item.itemTypeId == getData().get(helper.getLayoutPosition() - 1).itemTypeId) {
                helper.getView(R.id.ll_tag).setVisibility(View.GONE);
                helper.getView(R.id.view_divider).setVisibility(View.GONE);
            } else {//不同，需要变化
                helper.getView(R.id.ll_tag).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_divider).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_tag, item.itemTypeName);
            }
        } else {
            helper.getView(R.id.view_divider).setVisibility(View.GONE);
            helper.getView(R.id.ll_tag).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_tag, item.itemTypeName);
        }
    }

    //item的背景图
    private void bindItemBackground(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        //如果是最后一个，并且和上一个不是同一种类型，单独处理为四个角的背景图
        if (helper.getLayoutPosition() == (getItemCount()-1) &&(getItemCount() == 1 || item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType()) ) {
            // The last row is a one-item group when it is the only row or its type differs from
            // the previous row, and it gets all four corners rounded. The getItemCount()==1 test
            // comes first, so row 0 never reads index -1.
            helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_yellow_5dp));
            return;
        }
        //是第一个，或者和上一个不是同一种类型：顶部圆角背景图
        if (helper.getLayoutPosition() == 0 || item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType()) {
            // A new group starts at row 0 or at a type change from the previous row. E.g. with
            // types [1,2,2], row 1 gets the top-rounded shape, and row 2 is last and matches row
            // 1, so it gets the bottom-rounded shape.
            helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_top_round_yellow_5dp));
        } else {
            //和上一个是同一种类型
            if (helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < getItemCount()-1) {
                //这个时候如果是中间的，直接设置背景色
                helper.getView(R.id.ll_item_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.content_yellow_bg));
            } else {
                // Reached only for the last row of a group with more than one row.
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bottom_round_yellow_5dp));
            }
        }
    }


    //标题
    private void bindTitle(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        helper.setText(R.id.tv_title, item.title);
    }

    //在线作业，背景
    private void bindOnlineBackground(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        //如果是第一个，并且下一个的项目类型不同于当前项目类型，单独处理为四个角的背景图
        if (helper.getLayoutPosition() == 0) {
            // Online rows pick their shape from the next item rather than the previous one. Row 0
            // gets top corners only when another item follows with the same type, otherwise it is
            // a group of one with all corners rounded. The getItemCount()!=1 check guards the read
            // of index 1.
            if (getItemCount() != 1 && getData().get(helper.getLayoutPosition()).getItemType() == getData().get(helper.getLayoutPosition() + 1).getItemType()) {
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_top_round_yellow_5dp));
            } else {
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_yellow_5dp));
            }
        } else {
            //不是第一个，需要判断两条数据。当前item的项目类型是否同于下一个项目的项目类型
            //如果是中间，需要单独处理
            if (helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < getItemCount() - 1 && item.getItemType() == getData().get(helper.getLayoutPosition() + 1).getItemType()) {
                //这个时候如果是中间的，直接设置背景色
                helper.getView(R.id.ll_item_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.content_yellow_bg));
            } else {
                // A later row that is the last row, or whose next item has another type, closes
                // its group with bottom corners; e.g. with types [1,1,2], row 1 is followed by
                // type 2, so it gets bottom corners.
                helper.getView(R.id.ll_item_container).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_bottom_round_yellow_5dp));
            }
        }
    }

    //在线作业内容
    private void bindItemContent(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.score > -1 ? R.drawable.ic_homework_done : R.drawable.ic_homework_working);
        // The done or working icon set above and this score text both key on score > -1, so a
        // finished item shows the done icon together with its score.
        setScoreText((TextView) helper.getView(R.id.tv_score), item);
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_subtitle, item.subtitle);
        // GONE rather than INVISIBLE, so an empty subtitle takes no space under the title.
        helper.getView(R.id.tv_subtitle).setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
    }
    //绑定item
    @Override
    protected void convert(BaseViewHolder helper, HomeworkItemCommonEntity item) {
        // The tag is bound before the type switch because both layouts contain the tag and divider
        // views.
        bindTypeTag(helper, item);
        // Registers the row container for the base adapter's child-click callback, so taps go to
        // that listener and are not handled in this class.
        helper.addOnClickListener(R.id.ll_item);
        switch (helper.getItemViewType()) {
            case 1: {//在线作业
                // The online header is shown only on row 0, so it appears only when the list
                // starts with an online item.
                if (helper.getLayoutPosition() == 0) {//第一个
                    //显示标题
                    helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_type, "在线作业");
                } else {//第一个以后的
                    //不显示标题
                    helper.getView(R.id.tv_type).setVisibility(View.GONE);
                }
                //设置左侧类型icon
                helper.getView(R.id.view_tag).setBackgroundColor(ContextCompat.getColor(mContext, R.color.homework_tag_orange));
                //设置背景
                bindOnlineBackground(helper, item);
                bindItemContent(helper, item);
            }
            break;
            case 2: {//线下作业
                // The offline header marks the start of each run of offline rows: row 0, or any
                // row whose previous item has another type.
                if (helper.getLayoutPosition() == 0 || (helper.getLayoutPosition() > 0 && item.getItemType() != getData().get(helper.getLayoutPosition() - 1).getItemType())) {
                    //显示标题
                    helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_type, "线下作业");
                } else {
                    helper.getView(R.id.tv_type).setVisibility(View.GONE);
                }
                //设置左侧类型icon
                helper.getView(R.id.view_tag).setBackgroundColor(ContextCompat.getColor(mContext, R.color.homework_tag_blue));
                //设置item的背景图
                bindItemBackground(helper, item);
                //标题
                bindTitle(helper, item);
                //如果是最后一个作业：显示底部
                if (helper.getLayoutPosition() == getItemCount() - 1) {
                    // Only the very last row shows the bottom bar, and every other offline row
                    // hides it in the else branch so recycled views do not keep it.
                    helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
                    helper.getView(R.id.btn_go_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开已安装的应用
                            PackageManager pm = mContext.getPackageManager();
                            String packageName = "com.pelbelor.hyw.aphone";
                            // getLaunchIntentForPackage returns null when no launchable app with
                            // that fixed package name is installed, and that null selects the web
                            // fallback below.
                            Intent intent = pm.getLaunchIntentForPackage(packageName);
                            if (intent != null) {
                                mContext.startActivity(intent);
                            } else {//未安装：打开活动页
                                Intent intent2 = new Intent();
                                intent2.setAction(Intent.ACTION_VIEW);
                                // The fallback hands a fixed web address to whatever app handles
                                // ACTION_VIEW.
                                Uri uri = Uri.parse("https://app.example?businessid=30");
                                intent2.setData(uri);
                                mContext.startActivity(intent2);
                            }
                        }
                    });
                    // Signing needs score > 0, stricter than the > -1 used for finished.
                    // signedCount is reset on every bind of the last row, so it reflects only
                    // that row's score.
                    signedCount=0;
                    if(item.score>0){
                        signedCount++;
                    }
                    // With a score of 0 or -1 the button stays enabled and reads 去完成, while any
                    // positive score disables it and switches the label.
                    if(signedCount>0){
                        helper.getView(R.id.btn_go_finish).setEnabled(false);
                        helper.setText(R.id.btn_go_finish, "已签字");
                    }else{
                        helper.getView(R.id.btn_go_finish).setEnabled(true);
                        helper.setText(R.id.btn_go_finish, "去完成");
                    }
                } else {
                    helper.getView(R.id.ll_bottom).setVisibility(View.GONE);
                }
            }
            break;
        }
    }
}
