/*
 * Shows the sentences ranking screen: two ranking pages in a ViewPager, switched by swiping or by
 * a two-button RadioGroup, under a collapsing app bar. The module chosen in start is read from the
 * launch Intent during onCreate and passed, with a page type of 0 or 1, to each
 * SentencesRankFragment the pager builds. Page changes and radio checks update each other, and
 * app-bar scrolling fades the background image out while the title fades in.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.fragment.SentencesRankFragment;
import com.pelbelor.xxxx.aphone.util.ColorUtil;
import com.pelbelor.xxxx.aphone.util.LogUtil2;

import zhl.common.base.BaseActivity;

public class SentencesRankActivity extends BaseSentencesActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.iv_back)
    ImageView         ivBack;
    @BindView(R.id.tv_title)
    TextView          tvTitle;
    @BindView(R.id.toolbar)
    Toolbar           toolbar;
    @BindView(R.id.rl_title)
    RelativeLayout    rlTitle;
    @BindView(R.id.rb_rank_week)
    RadioButton       rbRankWeek;
    @BindView(R.id.rb_rank_good)
    RadioButton       rbRankGood;
    @BindView(R.id.rg_rank_group)
    RadioGroup        rgRankGroup;
    @BindView(R.id.vp_rank)
    ViewPager         vpRank;
    @BindView(R.id.abl)
    AppBarLayout      abl;
    @BindView(R.id.iv_rank_bg)
    ImageView         ivRankBg;

    private static final int TAB_WEEK   = 0;
    private static final int TAB_GOOD   = 1;
    private static final int TAB_COUNT  = 2;
    private int              module     = 0;
    private static final String MODULE_KEY  = "key_module";

    private MyFragmentPagerAdapter adapter;

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added whenever the caller is not a BaseActivity.
     */
    public static void start(Context context, int module) {
        Intent intent = new Intent(context, SentencesRankActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(MODULE_KEY, module);
        context.startActivity(intent);
    }

    @Override
    public void initComponentEvent() {
        if (this.getIntent() != null) {
            // Falls back to 0 when the extra is absent; this must run before initComponentValue
            // because the adapter reads module each time it creates a page.
            module = this.getIntent().getIntExtra(MODULE_KEY, 0);
        }
    }

    @Override
    public void initComponentValue() {
        // The listeners registered here keep the pager, radio group and header in step; the views
        // exist only after ButterKnife.bind in onCreate.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        vpRank.setAdapter(adapter);
        vpRank.addOnPageChangeListener(this);
        rgRankGroup.setOnCheckedChangeListener(this);
        abl.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already in place while the base
        // activity's creation runs.
        GRADIENT = false;
        FULLSCREEN = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_rank);
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @OnClick({R.id.iv_back, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                break;
            case R.id.iv_back:
                playKeySound();
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A swipe also reaches this method, because onPageSelected checks a radio button, so
        // swipes play the key sound as well.
        switch (checkedId) {
            case R.id.rb_rank_good:
                playKeySound();
                vpRank.setCurrentItem(TAB_GOOD);
                break;
            case R.id.rb_rank_week:
                playKeySound();
                vpRank.setCurrentItem(TAB_WEEK);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the pager position back to the radio group; positions other than the two tab
        // constants are ignored.
        switch (position) {
            case TAB_WEEK:
                rbRankWeek.setChecked(true);
                break;
            case TAB_GOOD:
                rbRankGood.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The TAB_GOOD page is built with type 1; TAB_WEEK and any other position fall to the
            // default and are built with type 0.
            switch (position) {
                case TAB_GOOD:
                    return SentencesRankFragment.newInstance(1,module);
                case TAB_WEEK:
                default:
                    return SentencesRankFragment.newInstance(0,module);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed,
        // so percent goes from 0 to 1; with a range of 300 and an offset of -150, percent is 0.5,
        // giving a half-transparent title and a half-faded background.
        float percent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
        LogUtil2.log("percent:" + percent);
        //根据滑动距离的百分比，设置文字颜色
        tvTitle.setTextColor(ColorUtil.getColorWithAlpha(Color.parseColor("#ffffff"), percent));
        //根据滑动距离的百分比，设置图片透明度
        ivRankBg.setAlpha(1 - percent);
    }
}
