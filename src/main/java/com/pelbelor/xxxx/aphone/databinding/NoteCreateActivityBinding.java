/*
 * Binds the note editing layout, whose root is a LinearLayout. bind casts the root, and the
 * constructor resolves every field through the checked find helper. Construction therefore either
 * sets all fields or stops at the first missing id. The fields include a title EditText, an
 * Editor, a SignSeekBar, many TextView controls, several LinearLayout containers and a plain View,
 * and callers use them directly.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.util.Editor;
import com.pelbelor.xxxx.aphone.ui.seekbar.SignSeekBar;

/** Data binding of layout note_create_activity, written by hand as the Android Gradle plugin would generate it. */
public final class NoteCreateActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etTitle;

    @NonNull
    public final FrameLayout flEditLayout;

    /**
     * These iv-prefixed fields are TextView, not ImageView. find casts to the declared type, so
     * the matching layout views must be TextView or a subclass.
     */
    @NonNull
    public final TextView ivAlign;

    @NonNull
    public final TextView ivAlignCenter;

    @NonNull
    public final TextView ivAlignLeft;

    @NonNull
    public final TextView ivAlignRight;

    @NonNull
    public final TextView ivBold;

    @NonNull
    public final TextView ivDeleteline;

    @NonNull
    public final TextView ivExpClose;

    @NonNull
    public final TextView ivIndentLeft;

    @NonNull
    public final TextView ivIndentRight;

    @NonNull
    public final TextView ivItalics;

    @NonNull
    public final TextView ivPrint;

    @NonNull
    public final TextView ivRedo;

    @NonNull
    public final TextView ivSize;

    @NonNull
    public final TextView ivUnderline;

    @NonNull
    public final TextView ivUndo;

    @NonNull
    public final LinearLayout llAlignLayout;

    @NonNull
    public final LinearLayout llSizeLayout;

    @NonNull
    public final LinearLayout llTopStateEdit;

    @NonNull
    public final LinearLayout llTopStatePreview;

    /**
     * Editor is a class of this app. The field type only decides what find casts the rich_editor
     * view to.
     */
    @NonNull
    public final Editor richEditor;

    @NonNull
    public final SignSeekBar sizeSeekBar;

    @NonNull
    public final TextView tvBack;

    @NonNull
    public final TextView tvContentCourse;

    @NonNull
    public final TextView tvContentCoursePreview;

    @NonNull
    public final TextView tvFinish;

    @NonNull
    public final TextView tvRowSpace10;

    @NonNull
    public final TextView tvRowSpace15;

    @NonNull
    public final TextView tvRowSpace20;

    @NonNull
    public final TextView tvRowSpace25;

    @NonNull
    public final TextView tvRowSpace30;

    @NonNull
    public final TextView tvRowSpace35;

    @NonNull
    public final TextView tvRowSpace40;

    @NonNull
    public final TextView tvRowSpace45;

    @NonNull
    public final TextView tvRowSpace50;

    @NonNull
    public final TextView tvRowSpace55;

    @NonNull
    public final TextView tvRowSpace60;

    /**
     * vLine is typed as plain View, so a view of any class under v_line satisfies the lookup.
     */
    @NonNull
    public final View vLine;

    /**
     * Lookups run in declaration order. Because find throws on absence, the error always names the
     * first missing id in this sequence.
     */
    private NoteCreateActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        etTitle = find(rootView, R.id.et_title);
        flEditLayout = find(rootView, R.id.fl_edit_layout);
        ivAlign = find(rootView, R.id.iv_align);
        ivAlignCenter = find(rootView, R.id.iv_align_center);
        ivAlignLeft = find(rootView, R.id.iv_align_left);
        ivAlignRight = find(rootView, R.id.iv_align_right);
        ivBold = find(rootView, R.id.iv_bold);
        ivDeleteline = find(rootView, R.id.iv_deleteline);
        ivExpClose = find(rootView, R.id.iv_exp_close);
        ivIndentLeft = find(rootView, R.id.iv_indent_left);
        ivIndentRight = find(rootView, R.id.iv_indent_right);
        ivItalics = find(rootView, R.id.iv_italics);
        ivPrint = find(rootView, R.id.iv_print);
        ivRedo = find(rootView, R.id.iv_redo);
        ivSize = find(rootView, R.id.iv_size);
        ivUnderline = find(rootView, R.id.iv_underline);
        ivUndo = find(rootView, R.id.iv_undo);
        llAlignLayout = find(rootView, R.id.ll_align_layout);
        llSizeLayout = find(rootView, R.id.ll_size_layout);
        llTopStateEdit = find(rootView, R.id.ll_top_state_edit);
        llTopStatePreview = find(rootView, R.id.ll_top_state_preview);
        richEditor = find(rootView, R.id.rich_editor);
        sizeSeekBar = find(rootView, R.id.size_seek_bar);
        tvBack = find(rootView, R.id.tv_back);
        tvContentCourse = find(rootView, R.id.tv_content_course);
        tvContentCoursePreview = find(rootView, R.id.tv_content_course_preview);
        tvFinish = find(rootView, R.id.tv_finish);
        // Eleven row-space texts follow, with ids tv_row_space_10 to tv_row_space_60 in steps of
        // five. Each needs its own matching layout entry.
        tvRowSpace10 = find(rootView, R.id.tv_row_space_10);
        tvRowSpace15 = find(rootView, R.id.tv_row_space_15);
        tvRowSpace20 = find(rootView, R.id.tv_row_space_20);
        tvRowSpace25 = find(rootView, R.id.tv_row_space_25);
        tvRowSpace30 = find(rootView, R.id.tv_row_space_30);
        tvRowSpace35 = find(rootView, R.id.tv_row_space_35);
        tvRowSpace40 = find(rootView, R.id.tv_row_space_40);
        tvRowSpace45 = find(rootView, R.id.tv_row_space_45);
        tvRowSpace50 = find(rootView, R.id.tv_row_space_50);
        tvRowSpace55 = find(rootView, R.id.tv_row_space_55);
        tvRowSpace60 = find(rootView, R.id.tv_row_space_60);
        vLine = find(rootView, R.id.v_line);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteCreateActivityBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout for this cast to succeed.
        return new NoteCreateActivityBinding((LinearLayout) rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // The full resource name of the absent id is built only on this failure path.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
