/*
 * Binds each grid cell of classmate dubbing entries. A cell shows a rounded cover image, an
 * English title that falls back to the Chinese one, the Chinese hint, a formatted play count, up
 * to three overlapping classmate avatars and a line with the number of classmates who finished.
 * convert reads the catalog bean nested in each item, then passes the avatar URL list to
 * showClassmateAvatars. That method rebuilds the avatar row with views from createAvatarItem:
 * non-empty URLs go through createBorderedAvatar and loadAvatar, and empty ones get a local
 * default head image.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.ClassHotHubEntity;
import com.pelbelor.xxxx.aphone.summer.utils.RoundCornerTransform;
import com.pelbelor.xxxx.aphone.util.PlayCountFormatter;

import de.hdodenhof.circleimageview.CircleImageView;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.List;

import zhl.common.utils.CommonUtils;

public class DubClassmateAdapter extends BaseQuickAdapter<ClassHotHubEntity.CourseCatalogListBean,BaseViewHolder> {

    public DubClassmateAdapter() {
        // Every cell uses this one grid layout, and the constructor leaves the data empty, so
        // items are supplied later through the base adapter.
        super(R.layout.dub_classmate_grid_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassHotHubEntity.CourseCatalogListBean item) {

        ImageView imgItem = helper.getView(R.id.sdv_item_img);
        CourseCatalogEntity bean = item.course_catalog_resp_en;
        // With a null course_catalog_resp_en, the cover, titles and play count are cleared so the
        // views do not keep whatever they last showed.
        if (bean!=null){
            //图片
            RequestOptions options = new RequestOptions()
                    .transform(new RoundCornerTransform(mContext, 10))
                    .placeholder(R.drawable.ic_load_book);
            // asBitmap loads the cover as a still bitmap, so the corner transform and the book
            // placeholder built above apply to the decoded image.
            Glide.with(mContext).asBitmap().load(bean.image_url).apply(options).into(imgItem);
            //英语标题
            if (!TextUtils.isEmpty(bean.catalog_en_text)){
                // A null or empty English text falls back to the Chinese text, so the title view
                // always gets whichever text is present.
                helper.setText(R.id.tv_item_title,bean.catalog_en_text);
            }else {
                helper.setText(R.id.tv_item_title,bean.catalog_zh_text);
            }
            //中文标题
            helper.setText(R.id.tv_item_hint,bean.catalog_zh_text);
            //播放数量
            helper.setText(R.id.tv_play_num,PlayCountFormatter.format(bean.play_count));
        }else {
            // Clearing the Glide request first cancels any load still pending for this recycled
            // view, so a cover for an earlier item cannot land after the placeholder is set.
            Glide.with(mContext).clear(imgItem);
            imgItem.setImageResource(R.drawable.ic_load_book);
            helper.setText(R.id.tv_item_title,"");
            helper.setText(R.id.tv_item_hint,"");
            helper.setText(R.id.tv_play_num,"");
        }

        //同学头像展示
        LinearLayout linearLayout = helper.getView(R.id.ll_user_head);
        // The avatar row is rebuilt on every bind, because cells are recycled and would otherwise
        // keep avatars from another item.
        showClassmateAvatars(item.classmates,linearLayout);
        // The count comes from finish_count, not from the list size, so it can exceed the avatars
        // drawn; e.g. finish_count 12 with 5 URLs draws 3 avatars and shows 12.
        helper.setText(R.id.tv_classmate_num,"等"+item.finish_count+"个同学配过");

    }
    private View createAvatarItem(String avatarUrl, int index) {
        // Avatar side is 20dp converted to pixels for this screen, and it is used for both the
        // wrapper and the image inside it.
        int AVATAR_SIZE=DensityUtil.dip2px(mContext,20);
        RelativeLayout finalLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(AVATAR_SIZE, AVATAR_SIZE);
        // Every avatar after the first gets a -5dp left margin so it overlaps the previous one;
        // e.g. three avatars take 20+15+15 = 50dp of width instead of 60dp.
        if (index!=0){
            params.leftMargin=DensityUtil.dip2px(mContext,-5);
        }
        finalLayout.setLayoutParams(params);
        // A null or empty URL skips the network load and uses the local default head image,
        // without the yellow border.
        if(!TextUtils.isEmpty(avatarUrl)) {

            ImageView imageView = createBorderedAvatar(mContext);

            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
                    AVATAR_SIZE, AVATAR_SIZE);
            borderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(borderParams);

            finalLayout.addView(imageView);

            loadAvatar(mContext,avatarUrl,imageView);
        } else {
            // 如果avatarUrl为null或空字符串，则使用默认头像
            ImageView imageView = new ImageView(mContext);
            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
                    AVATAR_SIZE, AVATAR_SIZE);
            borderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(borderParams);
            imageView.setImageResource(R.drawable.live_user_head);
            finalLayout.addView(imageView);

        }
        return finalLayout;
    }

    public ImageView createBorderedAvatar(Context context) {
        // 创建CircleImageView
        CircleImageView circleImageView = new CircleImageView(context);
        circleImageView.setBorderWidth (CommonUtils.dp2px(context.getApplicationContext(),1.0F));
        // Border is 1dp, converted through the application context, in a fixed yellow; the
        // circular crop comes from CircleImageView itself.
        circleImageView.setBorderColor(Color.parseColor("#FBD233"));
        return circleImageView;
    }

    public void loadAvatar(Context context, String avatarUrl, ImageView imageView) {
        // The same user-head drawable shows while loading and when the load fails, so a broken URL
        // still leaves a visible avatar.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.user_head) // 设置占位图
                .error(R.drawable.user_head); // 设置错误图

        Glide.with(context)
                .load(avatarUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * A null or empty list clears the container and adds nothing.
     */
    public void showClassmateAvatars(List<String> classmateAvatars,LinearLayout llHead) {
        //清空布局
        llHead.removeAllViews();
        // 确保classmateAvatars不为null
        if (classmateAvatars!=null){
            // At most three avatars are drawn: a list of 5 yields indices 0 to 2, a list of 2
            // yields 0 and 1, and an empty list adds nothing.
            int maxDisplay =  classmateAvatars.size()>3 ? 3 : classmateAvatars.size();
            for (int i = 0; i < maxDisplay; i++) {
                String avatarUrl = classmateAvatars.get(i);

                View avatarItem = createAvatarItem(avatarUrl, i);
                llHead.addView(avatarItem);
            }
        }
    }

}
