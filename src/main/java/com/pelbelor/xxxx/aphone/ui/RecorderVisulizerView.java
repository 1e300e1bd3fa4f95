package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The record button of a sentence; the recorder (RecordAudioHelper) shows its icons on it. */
public class RecorderVisulizerView extends AppCompatImageView {

    public RecorderVisulizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
