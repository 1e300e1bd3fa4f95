package com.pelbelor.xxxx.aphone.qiaokao;

import com.pelbelor.xxxx.aphone.dialog.AudioListDialog;

/** The science page's list dialog: a row opens the player on it, its play word plays or pauses it. */
class DialogListener implements AudioListDialog.AudioListDialogListener {
    private final SMQualitySynchronizeFragment fragment;

    DialogListener(SMQualitySynchronizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickItem(int position) {
        fragment.playFromDialog(position);
    }

    @Override
    public void openBookPage() {
    }

    @Override
    public void onImgPlayIconClick(int position) {
        fragment.togglePlayAt(position);
    }

    @Override
    public void refreshStatus() {
    }
}
