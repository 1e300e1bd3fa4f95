package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.content.Context;

import com.pelbelor.xxxx.aphone.R;

/**
 * 未开放内容的提示：某个内容（如“语文同步学”）需开通会员后才能学习。
 * With closePage true the page that showed it finishes when the dialog is closed.
 */
public class ConfirmDialog {

    public static void show(final Context context, final boolean closePage, String title, String period) {
        final com.pelbelor.xxxx.aphone.ui.ConfirmDialog dialog = new com.pelbelor.xxxx.aphone.ui.ConfirmDialog(context);
        dialog.setTitle(context.getString(R.string.locked_content_title));
        String name = title == null || title.isEmpty() ? context.getString(R.string.locked_content_default_name) : "“" + title + "”";
        dialog.setMessage(context.getString(R.string.locked_content_message, name));
        dialog.setPositiveButton(context.getString(R.string.locked_content_ok), v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (closePage && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }

    /** The microphone could not record: asks the user to allow it; with closePage the page then finishes. */
    public static void showRecordErrorDialog(final Context context, final boolean closePage) {
        final com.pelbelor.xxxx.aphone.ui.ConfirmDialog dialog = new com.pelbelor.xxxx.aphone.ui.ConfirmDialog(context);
        dialog.setTitle(context.getString(R.string.record_error_title));
        dialog.setMessage(context.getString(R.string.record_error_message));
        dialog.setPositiveButton(context.getString(R.string.locked_content_ok), v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (closePage && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }
}
