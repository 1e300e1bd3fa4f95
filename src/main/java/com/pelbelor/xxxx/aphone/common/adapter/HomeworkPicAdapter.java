/*
 * Binds homework pictures to rows of a caller-given layout, each forced to a fixed size. Each
 * entry is either a photo, shown with its delete mark, or the continue tile; clicks on both go to
 * the child click listener.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicEntity;

/** The homework photos, each of the given size with its delete mark, and the "continue shooting" tile. */
public class HomeworkPicAdapter extends BaseQuickAdapter<HomeworkPicEntity, BaseViewHolder> {
    private final int itemWidth;
    private final int itemHeight;

    public HomeworkPicAdapter(int layoutResId, int itemWidth, int itemHeight) {
        super(layoutResId);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeworkPicEntity item) {
        // Every row gets the size given to the constructor, overriding the size in the layout.
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        helper.itemView.setLayoutParams(params);
        // isPic chooses the row kind: a photo shows the image and delete mark, otherwise only the
        // continue tile shows.
        helper.setGone(R.id.iv_pic, item.isPic)
                .setGone(R.id.iv_del, item.isPic)
                .setGone(R.id.rl_continue, !item.isPic)
                .addOnClickListener(R.id.iv_del, R.id.rl_continue);
        if (item.isPic) {
            ImageView pic = helper.getView(R.id.iv_pic);
            // The file at path is decoded again each time the row binds.
            pic.setImageBitmap(BitmapFactory.decodeFile(item.path));
        }
    }
}
