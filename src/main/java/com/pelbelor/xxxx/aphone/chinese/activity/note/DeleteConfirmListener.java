package com.pelbelor.xxxx.aphone.chinese.activity.note;

import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.common.dialog.CommomTipDialog;

/** The delete prompt of a note in the list: confirming deletes the note at its row. */
public class DeleteConfirmListener implements CommomTipDialog.ConfirmListener {
    private final NoteListActivity activity;
    private final NoteListItemEntity item;
    private final int position;

    public DeleteConfirmListener(NoteListActivity activity, NoteListItemEntity item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        activity.deleteNote(item.id, position);
    }

    @Override
    public void onCancel() {
    }
}
