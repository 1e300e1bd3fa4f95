/*
 * Shows a lesson's weekly and monthly leaderboards as the two pages of a ViewPager, with two tabs
 * kept in step with the selected page. Loading is chained: request 109 fills the week view and, on
 * success, starts request 143 for the month view, and the loading view hides only when that second
 * reply arrives. Switching pages by swipe or tab stops audio in both views. A StarChangeEvent from
 * EventBus recomputes the lesson's lock state and sets needRefresh, and onResume then reloads both
 * boards.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.StarChangeEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.SpokenLessonController;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 口语天梯榜Activity
 * 
 */
public class SpokenRankListActivity extends BaseStatisticsActivity implements RequestCallback {

	/**
	 * Intent extra key for the LessonEntity written by start and read in initComponentValue.
	 */
	private static final String LEVEL_ENTITY_KEY = "level_entity";
	@ViewInject(R.id.ib_back)
	private TextView backButton;
	@ViewInject(R.id.tv_week_billboard)
	private TextView weekBillboard;
	@ViewInject(R.id.tv_month_billboard)
	private TextView monthBillboard;

	@ViewInject(R.id.vp_billboard)
	private ViewPager billboardPager;

	/**
	 * Created in onCreate and released and set to null in onDestroy.
	 */
	public SpokenLessonController mSpokenDataUtil;

	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;

	/**
	 * Created in initComponentValue; the pager adapter returns weekView for page 0 and monthView
	 * for page 1.
	 */
	private SpokenRankListView weekView;
	private SpokenRankListView monthView;
	private LessonEntity lesson;

	/**
	 * Set from the replies to requests 109 and 143 and passed to the matching view.
	 */
	private LessonBillboardEntity weekBillboardEntity;
	private LessonBillboardEntity monthBillboardEntity;

	private boolean needRefresh = false; // 星星变化后在onResume时重新请求数据

	public static void start(Context context, LessonEntity lessonEntity) {
		Intent intent = new Intent(context, SpokenRankListActivity.class);
		intent.putExtra(LEVEL_ENTITY_KEY, lessonEntity);
		context.startActivity(intent);
	}

	/**
	 * Called before initComponentValue, so the page listener may refer to weekView and monthView
	 * that are only created afterwards; they exist before any page change can occur.
	 */
	@Override
	public void initComponentEvent() {
		backButton.setOnClickListener(this);
		weekBillboard.setOnClickListener(this);
		monthBillboard.setOnClickListener(this);
		// 把第一个标签设为选中状态
		weekBillboard.setSelected(true);
		// 设置vp的页面切换监听
		billboardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// 根据当前页设置标签选中状态
				if (i == 0) {
					weekBillboard.setSelected(true);
					monthBillboard.setSelected(false);
				} else {
					weekBillboard.setSelected(false);
					monthBillboard.setSelected(true);
				}
				//切换viewpager时停止各自view正在播放的音频
				weekView.stopPlayback();
				monthView.stopPlayback();
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@Override
	public void initComponentValue() {
		billboardPager.setCurrentItem(0); // 设置当前item是0
		lesson = (LessonEntity) getIntent().getSerializableExtra(LEVEL_ENTITY_KEY);
		// The lesson extra must be present; its grade and volume name is recorded for statistics.
		StatisticsUtil.recordSpokenRank(Constants.getGradeVolumeName(lesson.grade_id, lesson.volume));
		// 设置vp适配器
		weekView = new SpokenRankListView(this);
		monthView = new SpokenRankListView(this);
		billboardPager.setAdapter(new BillboardPagerAdapter());
		//设置重试模式
		loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
			@Override
			public void retry() {
				loadingView.showLoading("正在加载排行榜，请稍候...");
				execute(RequestFactory.create(109, lesson.lesson_id, 1), SpokenRankListActivity.this);
			}
		});
		loadingView.setBackgroundColor(getResources().getColor(R.color.white_xx));
		loadingView.showLoading("正在加载排行榜，请稍候...");
		execute(RequestFactory.create(109, lesson.lesson_id, 1), SpokenRankListActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 后退
		case R.id.ib_back:
			StatisticsUtil.recordBack();
			finish();
			break;
		// 周排行榜
		case R.id.tv_week_billboard:
			// Audio is stopped only when the tab actually changes the page; tab selection itself
			// is updated by onPageSelected.
			if (billboardPager.getCurrentItem() == 1) {
				weekView.stopPlayback();
				monthView.stopPlayback();
			}
			billboardPager.setCurrentItem(0);
			break;
		// 月排行榜
		case R.id.tv_month_billboard:
			StatisticsUtil.recordMonthTab();
			if (billboardPager.getCurrentItem() == 0) {
				weekView.stopPlayback();
				monthView.stopPlayback();
			}
			billboardPager.setCurrentItem(1);
			break;
		}

	}

	/**
	 * Two fixed pages: position 0 shows weekView and 1 monthView.
	 */
	class BillboardPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a page matches only its
			// own view.
			return view.equals(object) ? true : false;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SpokenRankListView pointsPrivilegeView = position == 0 ? weekView : monthView;
			container.addView(pointsPrivilegeView);
			return pointsPrivilegeView;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoken_rank_list_activity);
		// Registered before any other setup and unregistered in onDestroy after super.onDestroy().
		EventBus.getDefault().register(this);
		mSpokenDataUtil = new SpokenLessonController(this);
		ViewUtils.inject(this);
		// Listeners are wired before initComponentValue creates the views and starts loading.
		initComponentEvent();
		initComponentValue();
	}

	@Override
	protected void onDestroy() {
		// Each view may be null if setup ended before initComponentValue created it.
		if (weekView != null) {
			weekView.release();
		}
		if (monthView != null) {
			monthView.release();
		}
		if (mSpokenDataUtil != null) {
			mSpokenDataUtil.release();
			mSpokenDataUtil = null;
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 星星变化时刷新当前课程的锁定状态
	 *
	 * @param event
	 */
	public void onEventMainThread(StarChangeEvent event) {
		// Marks a reload for onResume, then finds the first lesson without a star; lessons up to
		// that index are open and later ones locked. With stars 3, 2, 0, 0, allowId is 2, so index
		// 3 is locked; with no zero-star lesson the last index is allowed, and 0 for an empty
		// list.
		needRefresh = true;
		NewUserBookInfoEntity bookEntity = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());

		List<LessonEntity> lessons = LessonDao.getInstance().queryLessons(bookEntity.grade_id, bookEntity.volume,
				OwnApplicationLike.getUserInfo().book_type, 30);
		// 没有未得星的课程时，最后一课为最大允许的课程
		int allowId = lessons.isEmpty() ? 0 : lessons.size() - 1;
		for (int i = 0; i < lessons.size(); i++) {
			// 找到最大允许的课程
			if (lessons.get(i).star == 0) {
				allowId = i;
				break;
			}
		}

		// Replaces lesson with the freshly queried entity of the same id, so later requests use
		// its current data.
		for (int i = 0; i < lessons.size(); i++) {
			if (lessons.get(i).lesson_id == lesson.lesson_id) {
				lesson = lessons.get(i);
				if (i > allowId) {
					lesson.isLock = true;
				} else {
					lesson.isLock = false;
				}
				break;
			}
		}
	}

	@Override
	public void onFailure(Request2 request, String msg) {
		// The error view's retry listener reissues the week request.
		loadingView.showError(msg);
		hideLoadingDialog();
	}

	@Override
	protected void onResume() {
		// The flag is cleared first so one star change causes one reload.
		if (needRefresh) {
			needRefresh = false;
			loadingView.showLoading("正在加载排行榜，请稍候...");
			execute(RequestFactory.create(109, lesson.lesson_id, 1), SpokenRankListActivity.this);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Stops audio in both views when the activity is no longer visible.
		if(weekView != null) {
			weekView.stopPlayback();
		}
		if (monthView != null) {
			monthView.stopPlayback();
		}
		super.onStop();
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		// When the result flag is false, the returned message is shown in the error view.
		if (result.getR()) {
			switch (request.getRequestCode()) {
			case 109:
				weekBillboardEntity = (LessonBillboardEntity) result.getT();
				weekView.setData(weekBillboardEntity, lesson, 1);
				// 加载月榜单
				execute(RequestFactory.create(143, lesson.lesson_id, 2), SpokenRankListActivity.this);
				break;
			case 143:
				monthBillboardEntity = (LessonBillboardEntity) result.getT();
				monthView.setData(monthBillboardEntity, lesson, 2);
				loadingView.hide();
				break;
			}
		} else {
			loadingView.showError(result.getMsg());
		}

		hideLoadingDialog();
	}
}
