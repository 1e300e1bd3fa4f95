/*
 * The list arrives through newInstance, both as a field and as parcelable arguments, and
 * onCreateDialog takes it back from the arguments when the field is empty after recreation. The
 * adapter draws every row from audioList, selectedIndex and playing. That is why selectItem,
 * startPlay and stopPlay only change state and call notifyDataSetChanged. The listener is a plain
 * field, so after recreation it stays null until setListener is called again.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;

import java.util.ArrayList;

/**
 * The player's playlist: a row per entry (a book's chapter, menu_style 4, as a header that can't be
 * tapped), the selected one marked with its play/pause state. A row tap goes to clickItem, its play
 * word to onImgPlayIconClick.
 */
public class AudioListDialog extends DialogFragment {

    public interface AudioListDialogListener {
        void clickItem(int position);

        void openBookPage();

        void onImgPlayIconClick(int position);

        void refreshStatus();
    }

    private ArrayList<AudioListEntity> audioList;
    private AudioListDialogListener listener;
    /**
     * -1 means no row is selected, so every row shows as unselected and offers "播放".
     */
    private int selectedIndex = -1;
    private boolean playing;
    private ListView listView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // audioList must be set before the ListView asks for rows, which happens once
            // onCreateDialog has run.
            return audioList.size();
        }

        @Override
        public Object getItem(int position) {
            return audioList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // ListView delivers no item clicks for disabled rows, and getView hides their play
            // button as well.
            return audioList.get(position).menu_style != 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every piece of row state is set again on each call, so a recycled convertView
            // carries nothing over from its earlier row.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_list, parent, false);
            AudioListEntity entry = audioList.get(position);
            ((TextView) row.findViewById(R.id.tv_audio_name)).setText(entry.cn_name);
            row.setSelected(position == selectedIndex);
            TextView play = row.findViewById(R.id.tv_audio_play);
            play.setVisibility(isEnabled(position) ? View.VISIBLE : View.GONE);
            // Only the selected row shows pause while playing. For example, with selectedIndex 2
            // and playing true, row 2 reads "暂停" and every other row reads "播放".
            play.setText(position == selectedIndex && playing ? "暂停" : "播放");
            // The click listener is set again on every bind, so a recycled row reports its current
            // position.
            play.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImgPlayIconClick(position);
                }
            });
            return row;
        }
    };

    public static AudioListDialog newInstance(ArrayList<AudioListEntity> audioList) {
        AudioListDialog dialog = new AudioListDialog();
        dialog.audioList = audioList;
        Bundle args = new Bundle();
        args.putParcelableArrayList("audioList", audioList);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(AudioListDialogListener listener) {
        this.listener = listener;
    }

    public ArrayList<AudioListEntity> getAudioList() {
        return audioList;
    }

    public void selectItem(int index, boolean scroll) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        // listView is null until onCreateDialog runs, and a negative index has nothing to scroll
        // to.
        if (scroll && listView != null && index >= 0) {
            listView.setSelection(index);
        }
    }

    public void startPlay() {
        playing = true;
        adapter.notifyDataSetChanged();
    }

    public void stopPlay() {
        playing = false;
        adapter.notifyDataSetChanged();
    }

    public void show(FragmentManager manager) {
        show(manager, "AudioListDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation only the arguments survive, so the field is null and is restored from
        // them.
        if (audioList == null) {
            audioList = requireArguments().getParcelableArrayList("audioList");
        }
        listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.clickItem(position);
            }
        });
        // Applies a selection that was made before the dialog was created.
        if (selectedIndex >= 0) {
            listView.setSelection(selectedIndex);
        }
        return new AlertDialog.Builder(requireContext()).setTitle("播放列表").setView(listView).create();
    }
}
