/*
 * Shows one TranslateResultEntity passed through the fragment arguments. newInstance stores it
 * under the "translate" key, and bindView reads it back to fill the word and result views.
 * onDismiss posts an event on the default EventBus each time the dialog goes away.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;

import de.greenrobot.event.EventBus;
import dubevent.TranslateWordEvent;

/** A word's translation; closing it tells the dubbing screen (TranslateWordEvent action 1). */
public class TranslateDialog extends BaseFragmentDialog {

    public static TranslateDialog newInstance(TranslateResultEntity entity) {
        TranslateDialog dialog = new TranslateDialog();
        Bundle args = new Bundle();
        // Kept in the arguments rather than in a field so that it survives the fragment being
        // recreated; bindView reads it back under the same key.
        args.putSerializable("translate", entity);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(Activity activity) {
        // The cast throws ClassCastException if the given activity is not an AppCompatActivity.
        show(((AppCompatActivity) activity).getSupportFragmentManager(), "TranslateDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_translate;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        TranslateResultEntity entity = (TranslateResultEntity) getArguments().getSerializable("translate");
        ((TextView) holder.getView(R.id.tv_word)).setText(entity.word);
        ((TextView) holder.getView(R.id.tv_result)).setText(entity.result);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after the superclass has handled the dismissal, whatever closed the dialog.
        EventBus.getDefault().post(new TranslateWordEvent(1));
    }
}
