package com.pelbelor.xxxx.aphone.chinese.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseActivity;

/** The 语文园地 of a catalogue section (a plain page: the section's id, extra extra_tag_first). */
public class ChineseGardenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_garden);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.chinese_garden_title, getIntent().getIntExtra("extra_tag_first", 0)));
    }
}
