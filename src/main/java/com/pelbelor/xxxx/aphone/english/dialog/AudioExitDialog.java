/*
 * Builds an alert dialog from a message kept in its fragment arguments, so the text survives the
 * system recreating the fragment. Create it with newInstance, because onCreateDialog requires
 * those arguments to exist. Either button reports its code to the listener, and the alert dialog
 * closes after the click.
 */
package com.pelbelor.xxxx.aphone.english.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/** Asks, when the player is left while it plays, whether the audio goes on: button 1 goes on, 0 stops it. */
public class AudioExitDialog extends DialogFragment {

    public interface ExitDialogListener {
        void onDialogClick(int btn);
    }

    private ExitDialogListener listener;

    public static AudioExitDialog newInstance(String message) {
        AudioExitDialog dialog = new AudioExitDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "AudioExitDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setNegativeButton("退出播放", (d, which) -> click(0))
                .setPositiveButton("继续播放", (d, which) -> click(1))
                .create();
    }

    /**
     * A null listener makes the click a no-op, so the dialog can be shown before any listener is
     * set.
     */
    private void click(int btn) {
        if (listener != null) {
            listener.onDialogClick(btn);
        }
    }
}
