package com.pelbelor.xxxx.aphone.summer.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * "Go read": picks an article of the reading book to read aloud. No request of the app lists a
 * book's articles yet, so it shows its title and closes.
 */
public class ReadChooseArticleDialog extends DialogFragment {

    public static ReadChooseArticleDialog newInstance(int bookId, int subjectId) {
        ReadChooseArticleDialog dialog = new ReadChooseArticleDialog();
        Bundle args = new Bundle();
        args.putInt("book_id", bookId);
        args.putInt("subject_id", subjectId);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择朗读文章")
                .setNegativeButton("关闭", null)
                .create();
    }
}
