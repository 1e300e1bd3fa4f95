package com.pelbelor.xxxx.aphone.chinese.adapter.note;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.chinese.util.NoteTextUtil;

import zhl.richeditor.HtmlUtil;

/**
 * The rows of the study notes: title, text and, for a note taken from a course, the course's label
 * (tapped to open it); share and delete on each row.
 */
public class NoteListAdapter extends BaseQuickAdapter<NoteListItemEntity, BaseViewHolder> {

    public NoteListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteListItemEntity item) {
        boolean hasCourse = item.course_id > 0 || item.book_id > 0;
        helper.setText(R.id.tv_note_title, item.title)
                .setText(R.id.tv_note_content, HtmlUtil.toText(item.content))
                .setGone(R.id.tv_tip_course, hasCourse)
                .addOnClickListener(R.id.tv_tip_course, R.id.iv_share, R.id.iv_delete);
        if (hasCourse) {
            helper.setText(R.id.tv_tip_course, NoteTextUtil.buildCourseText(item.subject_id, item.course_name,
                    item.module_name, item.add_source_type, item.catalog_names));
        }
    }

    /** Ends a load of the next page that is waiting, so that showing the last row asks again. */
    public void resetLoadMore() {
        loadMoreComplete();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < getData().size()) {
            remove(position);
        }
    }
}
