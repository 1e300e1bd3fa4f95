/*
 * Shows one of four Chinese-course listings (the type comes from the launching Intent or saved
 * state) as a two-level expandable list of units and their sections, with a collapsing header.
 * Loading is a chain: loadData sends request 463, its success stores the study log and sends the
 * unit-list request 433, and that success builds the list, so the study log is always in place
 * before buildItems uses it to pick the unit to expand. Tapping a section either opens
 * ChineseGardenActivity or, for the read-along type, sends request 192 and plays the first
 * returned audio. Each opened section is logged with request 464, whose success posts a
 * CourseChangeEvent.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonInnerActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseFamousReadingAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseCourseEntityChange;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioInfoEntity;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.ConfirmDialog;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;
import event.CourseChangeEvent;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;

/**
 * Description :名家精品、课文跟读、名家朗读、课内同步学
 */
public class FamousReadingActivity extends BaseStatisticsActivity implements RequestCallback{

    /**
     * 课内同步学
     */
    public static final int TYPE_SYNC = 1;
    /**
     * 名家朗读
     */
    public static final int TYPE_FAMOUS = 2;
    /**
     * 课文跟读
     */
    public static final int TYPE_FLOW = 3;
    /**
     * 名师精品课
     */
    public static final int TYPE_TEACHER = 4;
    /**
     * Bundle key shared by start, readExtras and onSaveInstanceState, so a restored activity reads
     * back the same type it was launched with.
     */
    private static final String TYPE_EXTRA_KEY = "EXTRA_TYPE";
    private View titleBarView;
    private ImageView backButton;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView titleView,learnAccountView,sentenceView,sentenceNameView,resourceAccountView;
    private View emptyView;
    private ImageView headImageView;
    /**
     * One of the TYPE_ constants; getInt returns 0 when the extra is absent, and then no switch on
     * type matches, so the title and count text stay unset.
     */
    private int type;

    private SwipeRefreshLayout refreshLayout;
    private ChineseFamousReadingAdapter adapter;
    /**
     * Total number of sections across all units, set by buildItems and shown by updateCountText.
     */
    private int itemCount;
    /**
     * Result of request 463, kept so buildItems can expand the unit holding the last studied
     * section.
     */
    private RspChineseStudyLog studyLog;
    /**
     * Section whose audio request 192 is in flight; onSuccess reads its name and number for the
     * player.
     */
    private FamousReadingLevle2Item selectedItem;

    private void startRefresh() {
        // Posted rather than run at once so the spinner is set after the layout is attached;
        // calling setRefreshing directly from onCreate may not show it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 转换成绑定的对象集合
     * @param reading 课文跟读、名家朗读、名家精品课、课内同步
     * @return 一级标题+二级标题
     */
    private List<MultiItemEntity> buildItems(RspFamousReading reading){
        List<MultiItemEntity> list = new ArrayList<>();
        // Reset on every build so a refresh does not add onto the previous count.
        itemCount = 0;
        // With no log, or a resource_id of 0, there is no last-studied section, so the first unit
        // is opened instead.
        boolean studyFirst = this.studyLog==null || this.studyLog.resource_id==0;
        if(reading!=null){
            for (int i = 0; i < reading.unit_list.size(); i++) {
                FamousReadingLevle1Item item1 = reading.unit_list.get(i);
                // Giving the unit its sections lets the adapter expand and collapse it later; only
                // expanded units also get their sections added to the flat list.
                item1.setSubItems(item1.section_list);
                list.add(item1);
                if(studyFirst){//如果是第一次学习，则默认选中第一个
                    if(i==0) {
                        item1.setExpanded(true);
                        list.addAll(item1.section_list);
                    }
                }else{
                    // If no section matches the logged resource_id, this unit stays collapsed and
                    // only its header row is listed.
                    for (FamousReadingLevle2Item item2:item1.section_list) {
                        if(item2.se_id==this.studyLog.resource_id){//选中最近学习的
                            item1.setExpanded(true);
                            item2.isStudying = true;
                            list.addAll(item1.section_list);
                        }
                    }

                }
                // Counted for every unit, expanded or not; for example, units with 4, 5 and 2
                // sections give itemCount 11.
                itemCount += item1.section_list.size();
            }
        }
        return list;
    }

    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        // Converts the theme's complex dimension value to pixels for the current display metrics.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        // Fallback to the default value if we couldn't load it...
        return getResources().getDimensionPixelSize(R.dimen.actionbar_size);
    }

    private void readExtras(Bundle extras) {
        // A saved-state Bundle takes priority, since onSaveInstanceState writes the type into it;
        // otherwise the launching Intent's extras are used.
        if (extras == null) {
            extras = this.getIntent().getExtras();
        }

        if (extras != null) {
            type = extras.getInt(TYPE_EXTRA_KEY);
        }
    }
    private void openItem(FamousReadingLevle2Item item){
        Intent intent = null;
        // Sections of se_type 2 open ChineseGardenActivity for any list type; other sections act
        // only on the read-along list and do nothing elsewhere.
        if(item.se_type==2){
            intent = new Intent(this, ChineseGardenActivity.class);
            intent.putExtra("extra_tag_first", item.se_id);
        }else{
            if(type==TYPE_FLOW){//课文跟读
                // Stored before the request goes out, because the 192 success handler reads it to
                // label the audio.
                selectedItem = item;
                execute(RequestFactory.create(192, item.se_id, 0, 15,false), this);
                logItemClick(item);
                adapter.setStudyingItem(item);
            }
        }
        // The log call and the studying marker run here only for the garden path; the read-along
        // path already did both above.
        if(intent!=null) {
            startActivity(intent);
            logItemClick(item);
            adapter.setStudyingItem(item);
        }
    }
    private void setupAppBarListener(){
        /**
         * offset：列表偏移量，可用于计算滑动渐变
         * totalScrollRange：列表总长度
         */
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is zero or negative as the bar collapses, so offset runs from 0 (expanded) to
                // 1 (collapsed); with a scroll range of 200 and i of -150, offset is 0.75, giving
                // a white toolbar at alpha 191.
                float offset = Math.abs(i*1f) / appBarLayout.getTotalScrollRange();
                toolbar.setBackgroundColor(changeAlpha(0xFFFFFFFF,offset));
                // Past halfway the toolbar is mostly white, so the title turns dark and the back
                // icon black; below it the title stays white, fading as 1 - offset, over the
                // header image.
                if(offset>0.5) {
                    titleView.setTextColor(changeAlpha(getResources().getColor(R.color.chinese_class_text_default), offset));
                    backButton.setImageResource(R.drawable.ic_chinese_title_black_back);
                }else{
                    titleView.setTextColor(changeAlpha(getResources().getColor(R.color.white), 1- offset));
                    backButton.setImageResource(R.drawable.white_left_arrow);
                }
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        getLayoutInflater().inflate(R.layout.activity_chinses_famous_reading_header,(ViewGroup)recyclerView.getParent(),false);
        learnAccountView = (TextView) findViewById(R.id.tv_learn_account);
        resourceAccountView = (TextView) findViewById(R.id.tv_resource_account);
        sentenceView = (TextView) findViewById(R.id.tv_famous_sentence);
        sentenceNameView = (TextView) findViewById(R.id.tv_famous_sentence_name);
        // Created with no data; the rows arrive through setNewData once request 433 succeeds.
        adapter = new ChineseFamousReadingAdapter(this,null,type);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer activity's adapter is used because the listener parameter of the same
                // name hides the field.
                Object item = FamousReadingActivity.this.adapter.getItem(position);
                if(item instanceof MultiItemEntity) {
                    int type = ((MultiItemEntity) item).getItemType();
                    switch (type){
                        case 1://一级标题点击展开、收起
                            FamousReadingLevle1Item item1 = (FamousReadingLevle1Item) item;
                            if(item1.isExpanded()) {
                                // The position is shifted by the adapter's header count before it
                                // is passed to collapse and expand.
                                FamousReadingActivity.this.adapter.collapse(position + FamousReadingActivity.this.adapter.getHeaderLayoutCount());
                            }else{
                                FamousReadingActivity.this.adapter.expand(position + FamousReadingActivity.this.adapter.getHeaderLayoutCount());
                            }
                            break;
                        case 2://二级标题打开视频、名家朗读
                            FamousReadingLevle2Item item2 = (FamousReadingLevle2Item) item;
                            // lock 3 marks a section gated by a period; when PeriodChecker rejects
                            // that period, a dialog is shown instead of opening the section.
                            if (item2.lock==3) {
                                if (!PeriodChecker.isAvailable(item2.period)){
                                    // Stays empty for TYPE_SYNC, as that case sets no label.
                                    String type_name = "";
                                    switch (FamousReadingActivity.this.type) {
                                        case TYPE_SYNC:
                                            break;
                                        case TYPE_FAMOUS:
                                            type_name = "语文名家朗读";
                                            break;
                                        case TYPE_FLOW:
                                            type_name = "语文课文跟读";
                                            break;
                                        case TYPE_TEACHER:
                                            type_name = "语文名师精品课";
                                            break;
                                    }
                                    ConfirmDialog.show(context,false, type_name, item2.period);
                                }else {
                                    openItem(item2);
                                }
                            }else {
                                openItem(item2);
                            }
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }
    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reruns the whole chain from request 463, so the study log and
                // the list are both reloaded.
                loadData();
            }
        });
    }

    private void requestUnitList(){
        // The Chinese book chosen in the application supplies the grade, volume, edition and book
        // type that filter the unit list.
        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        //根据条件查询同步学内容，获取课程单元
        execute(RequestFactory.create(433, bookInfo.grade_id, bookInfo.volume, bookInfo.edition_id, SubjectEnum.CHINESE.getSubjectId(),0,bookInfo.book_type), this);
    }

    /**
     * 记录栏目点击
     */
    private void logItemClick(FamousReadingLevle2Item item){
        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        // Sends the list type, subject, section id and the book's grade and volume; its success
        // handler then notifies other screens through EventBus.
        execute(RequestFactory.create(464, type, SubjectEnum.CHINESE.getSubjectId(), item.se_id,bookInfo.grade_id, bookInfo.volume), this);
    }

    /**
     * 更新文字信息
     * @param count 资源数量
     */
    private void updateCountText(int count){
        // Any type outside the four constants leaves the count text unchanged.
        switch (type) {
            case TYPE_SYNC:
                resourceAccountView.setText("共"+count+"个课程");
                break;
            case TYPE_FAMOUS:
                resourceAccountView.setText("共"+count+"个视频");
                break;
            case TYPE_FLOW:
                resourceAccountView.setText("共"+count+"个音频");
                break;
            case TYPE_TEACHER:
                resourceAccountView.setText("共"+count+"个课程");
                break;
        }

    }

    private void updateTitleAlpha() {

        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();
        View itemView = lm.findViewByPosition(firstVisibleItem);
        // Only the first row's scroll is measured: once it has scrolled past a third of its
        // height, its offset is mapped to the title bar's background alpha.
        int height = itemView.getHeight();
        if(firstVisibleItem==0) {
            int scrollValue = -itemView.getTop();
            int targetHeight = (int) height / 3;
            if (scrollValue > targetHeight) {
                //将滚动的高度转换为alpha值，显示title的透明度
                int alpha = 255 - (int) (((float)Math.abs(scrollValue - height) / height)*255);
                titleBarView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                Log.d("recycleview-y", "scrollheight:" + scrollValue + ",targetHeight:" + targetHeight + ",h:" + (scrollValue - height) + ",alpha;" + alpha);
            }
        }
    }

    /**
     * Keeps the RGB channels and scales only the alpha by fraction, so 0xFFFFFFFF with 0.5 gives
     * alpha 127; fraction is expected in the range 0 to 1.
     */
    public int changeAlpha(int color, float fraction) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        return Color.argb((int) (fraction * a), r, g, b);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Set before super.onCreate, which is presumably where the base class reads it.
        transparentStatusBar = true;
        super.onCreate(arg0);
        // Must run before init, because initView and the adapter both read type.
        readExtras(arg0);
        setContentView(R.layout.activity_chinses_famous_reading);
        init();
        // Starts the load chain once the views and listeners exist.
        startRefresh();

    }

    private void init(){
        initView();
        setupRecyclerView();
        setupRefreshListener();
        setupAppBarListener();
    }

    private void initView() {
        titleBarView = findViewById(R.id.view_title);
        backButton = (ImageView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        titleView = (TextView) findViewById(R.id.tv_title);
        headImageView = (ImageView) findViewById(R.id.img_head);
        switch (type) {
            case TYPE_SYNC:
                titleView.setText("课内同步学");
                break;
            case TYPE_FAMOUS:
                titleView.setText("名家朗读");
                break;
            case TYPE_FLOW:
                titleView.setText("课文跟读");
                break;
            case TYPE_TEACHER:
                titleView.setText("名师精品课");
                break;
        }
        // Kept ready and passed to the adapter only when request 433 returns no units.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty,(ViewGroup)recyclerView.getParent(),false);
    }
    private void loadData(){
        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        execute(RequestFactory.create(463, type, SubjectEnum.CHINESE.getSubjectId(), bookInfo.grade_id, bookInfo.volume), this);

    }

    public static void start(Context from, int type){
        Intent intent = new Intent(from,FamousReadingActivity.class);
        intent.putExtra(TYPE_EXTRA_KEY,type);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, such as the application context.
        if (!(from instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }


	@Override
	public void onFailure(Request2 req, String msg) {
        // Any failed request in the chain ends the spinner, so it never keeps turning after an
        // error.
        stopRefresh();
		toast(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Only the reading and read-along types track time; the other two types start no
        // statistics.
        switch (type) {
            case TYPE_FAMOUS:
                StatisticsUtil.startFamousReading();
                break;
            case TYPE_FLOW:
                StatisticsUtil.startFollowReading();
                break;
        }
	}

	@Override
	public void onPause() {
		super.onPause();
        // Ends the reading statistics that onResume starts for TYPE_FAMOUS and TYPE_FLOW.
        switch (type) {
            // The title is also set again here for each type.
            case TYPE_SYNC:
                titleView.setText("课内同步学");
                break;
            case TYPE_FAMOUS:
                titleView.setText("名家朗读");
                StatisticsUtil.endFamousReading();
                break;
            case TYPE_FLOW:
                titleView.setText("课文跟读");
                StatisticsUtil.endFollowReading();
                break;
            case TYPE_TEACHER:
                titleView.setText("名师精品课");
                break;
        }
	}
	

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_EXTRA_KEY, type);
    }

	@Override
	public void onSuccess(Request2 request, AbsResult r) {
		// A false result from any request shows its message and clears both the spinner and any
		// loading dialog.
		if (r.getR()) {
			switch (request.getRequestCode()) {
                case 463:
                    studyLog = (RspChineseStudyLog) r.getT();
                    // The unit list is requested only after the study log is stored, so buildItems
                    // sees the current log.
                    requestUnitList();
                    break;
                case 433:
                    // The spinner stops here rather than at 463, because 433 is the last step of
                    // the load chain.
                    stopRefresh();
                    RspFamousReading reading = ChineseCourseEntityChange.getRspFamousReading((List)r.getT());
                    // With no units, the empty view is shown and the header image, counts and
                    // sentence are left unchanged.
                    if(reading.unit_list==null || reading.unit_list.size()==0){//没有数据
                        adapter.setEmptyView(emptyView);
                        return;
                    }
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_famous_reading_head_bg)
                            .error(R.drawable.ic_famous_reading_head_bg)
                            .centerCrop();
                    Glide.with( this )
                            .load(reading.back_image_url)
                            .apply(requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(headImageView);
                    // setNewData replaces the whole list, and updateCountText must run after
                    // buildItems, which is where itemCount is set.
                    adapter.setNewData(buildItems(reading));
                    updateCountText(itemCount);
                    learnAccountView.setText(String.format(getResources().getString(R.string.famous_reading_account), reading.read_num));
                    if(!TextUtils.isEmpty(reading.sentence)) {
                        String sentence = reading.sentence;
                        // The last "--" splits quote from source; "A--B" shows "A" as the saying
                        // and "--B", dashes included, as the name.
                        int separator = sentence.lastIndexOf("--");
                        if (separator >= 0) {
                            String name = sentence.substring(separator);
                            String sayings = sentence.substring(0, separator);
                            sentenceView.setText(sayings);
                            sentenceNameView.setText(name);
                        } else {
                            sentenceView.setText(sentence);
                        }
                    }
                    // The read count is made visible only once real data has arrived.
                    if(learnAccountView.getVisibility()!=View.VISIBLE) {
                        learnAccountView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 192:
                    List<CourseResourceEntity> courseResourceEntities = (List<CourseResourceEntity>) r.getT();
                    AudioInfoEntity audioInfoEntity = new AudioInfoEntity();
                    // Every level is checked, because the audio URL comes from the first content
                    // of the first resource and any empty level would fail the get(0) calls below.
                    if(courseResourceEntities==null || courseResourceEntities.size()==0 || courseResourceEntities.get(0).content==null || courseResourceEntities.get(0).content.size()==0){//没有数据
                        toast("资源正在准备中");
                        return;
                    }

                    audioInfoEntity.audio_url = courseResourceEntities.get(0).content.get(0).audio_url;
                    // A null check, since the player can still run with just the URL if no section
                    // was stored.
                    if(selectedItem != null) {//设置音频播放
                        audioInfoEntity.disc_name = selectedItem.se_name;
                        audioInfoEntity.se_num = selectedItem.se_num;
                    }
                    AudioCommonInnerActivity.start(this,audioInfoEntity, SubjectEnum.CHINESE.getSubjectId());
                    break;
                case 464:
                    //更新主界面课程
                    EventBus.getDefault().post(new CourseChangeEvent(SubjectEnum.CHINESE));
                    break;
			}
		} else {
			toast(r.getMsg());
			stopRefresh();
			hideLoadingDialog();
		}
	}
}
