/*
 * Shows one unit's words split into a studied tab and an unstudied tab, with a studied/total
 * progress bar. The book id and unit come from the launch bundle. initMetadata builds both
 * fragments, initComponentEvent wires the pager and tab strip, and initComponentValue starts the
 * word load with request 791. Each successful load replaces the shared words list, recomputes
 * progress and the default tab, pushes the list to both fragments and reports progress with
 * request 795. Word status changes from either fragment go through updateWordStatus (request 793),
 * and returning from any started activity reloads the words.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.databinding.ActivityReciteUnitBinding;
import com.pelbelor.xxxx.aphone.english.entity.words.ReciteUnitEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.StudiedFragment;
import com.pelbelor.xxxx.aphone.english.fragment.study.UnstudiedFragment;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import java.util.ArrayList;
import java.util.List;

import events.EventLogger;

import zhl.common.base.BaseFragment;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;

public class ReciteUnitActivity extends BaseStatisticsActivity implements RequestCallback
{
	private static final String bookIdKey = "KEY_BOOK_ID";
	private static final String unitKey = "KEY_UNIT";
	public static final int REQUEST_CODE_STUDY_ALL = 101;//全部学习
	public static final int REQUEST_CODE_STUDY_IMPORTANT = 102;//重点记忆
	public static final int REQUEST_CODE_REVIEW_WORD = 103;//复习
	public static final int REQUEST_CODE_WORD_SETTING = 104;//设置
	public static final int REQUEST_CODE_GOTO_WORDS_BOOK = 110;//去词汇本
	public static final int REQUEST_CODE_GOTO_WORD_INTRODUCE = 111;//去词汇介绍

	public static final int RESULT_CODE_STUDY_CANCEL = 201;//取消了学习
	public static final int RESULT_CODE_REVIEW_WORD_CANCEL = 202;//取消了复习单词
	public static final int RESULT_CODE_NEXT_ROUND = 203;//下一轮
	public static final int RESULT_CODE_DONE = 204;//完成

	private ReciteUnitEntity unit;
	private int bookId;

	private ActivityReciteUnitBinding binding;

	private List<String> titles = new ArrayList();
	private List<BaseFragment> fragments = new ArrayList<>();
	private VpUnitAdapter pagerAdapter;

	private UnstudiedFragment unstudiedFragment;
	private StudiedFragment studiedFragment;
	/**
	 * Shared copy of the last loaded words; it is cleared and refilled on each successful load,
	 * and this same list object is what both fragments receive.
	 */
	private List<ReciteWordEntity> words = new ArrayList<>();

	private int studiedCount = 0;
	private int totalCount = 0;

	/**
	 * 0 is the studied tab and 1 the unstudied one, matching the order of titles and fragments.
	 */
	private int currentTab;

	/**
	 * Uses its own callback rather than this activity. On success, status 0 and status 1 each
	 * toast their own message and other values show none; a failed request toasts the message.
	 */
	private void updateWordStatus(int wordId, int bookId, int status) {
		showLoadingDialog();
		execute(RequestFactory.create(793, wordId, bookId, status), new RequestCallback() {
			@Override
			public void onFailure(Request2 request, String msg) {
				hideLoadingDialog();
				toast(msg);
			}

			@Override
			public void onSuccess(Request2 request, AbsResult result) {
				hideLoadingDialog();
				if (result.getR()) {
					switch (request.getRequestCode()) {
					case 793:
						if (status == 0) {
							toast("已加入生词本");
						} else if (status == 1) {
							toast("已移出生词本");
						}
						break;
					default:
						break;
					}
				} else {
					toast(result.getMsg());
				}
			}
		});
	}

	/**
	 * Shows the inline loading view, which onSuccess hides or replaces with an empty-state message
	 * and onFailure replaces with the error.
	 */
	private void loadWords(int catalog_id) {
		binding.layoutIncludeLoading.rlLoading.showLoading("正在加载单词，请稍候...");
		execute(RequestFactory.create(791, catalog_id), this);
	}

	private void reportStudyProgress(int book_id, int catalog_id, int progress) {
		// Sent without any loading indicator; onSuccess ignores its result apart from toasting a
		// failure message.
		execute(RequestFactory.create(795, book_id, catalog_id, progress), this);
	}

	private List<ReciteWordEntity> filterUnstudied(List<ReciteWordEntity> all) {
		List<ReciteWordEntity> unstudied = new ArrayList<>();
		for (ReciteWordEntity word : all) {
			// Only status 0 counts as unstudied; every other value is dropped.
			if (word.learning_status != 0) {
				continue;
			}
			unstudied.add(word);
		}
		return unstudied;
	}

	/**
	 * Statuses 1, 2 and 3 count as studied, and any other value counts only toward the total. This
	 * runs only with a non-empty list, so totalCount is never 0 here. For 3 studied out of 7 the
	 * text reads 3/7 and the bar gets round(42.86) = 43.
	 */
	private void refreshProgress() {
		studiedCount = 0;
		totalCount = words.size();
		for (ReciteWordEntity w : words) {
			if (w.learning_status == 1 || w.learning_status == 2 || w.learning_status == 3) {
				studiedCount++;
			}
		}

		// The screen opens on the studied tab when any word has been studied, otherwise on the
		// unstudied tab.
		if (studiedCount > 0) {
			currentTab = 0;
		} else {
			currentTab = 1;
		}

		binding.tvProgress.setText(studiedCount + "/" + totalCount);
		binding.pbStudy.setProgress(Math.round(((float) studiedCount / (float) totalCount) * 100));
	}

	/**
	 * Extras go through a Bundle under the private keys that initMetadata reads back; unitEntity
	 * must be non-null because initMetadata dereferences it.
	 */
	public static void start(Context context, ReciteUnitEntity unitEntity, int bookId) {
		Intent intent = new Intent(context, ReciteUnitActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(bookIdKey, bookId);
		bundle.putSerializable(unitKey, unitEntity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_recite_unit, null, false);
		setContentView(binding.getRoot());
		// Order matters: initMetadata creates the titles and fragments handed to the adapter in
		// initComponentEvent, and initComponentValue needs unit.
		initMetadata();
		initComponentEvent();
		initComponentValue();
	}

	public void initMetadata() {
		bookId = getIntent().getExtras().getInt(bookIdKey);
		unit = (ReciteUnitEntity) getIntent().getExtras().getSerializable(unitKey);

		titles.add("已学");
		titles.add("未学");

		// Both fragments forward status changes to updateWordStatus, so those requests are sent
		// from this activity.
		studiedFragment = StudiedFragment.newInstance(bookId, unit.catalog_id);
		studiedFragment.setOnWordStatusListener(new OnWordStatusListener() {
			@Override
			public void onWordStatusChanged(int wordId, int bookId, int status) {
				updateWordStatus(wordId, bookId, status);
			}
		});
		unstudiedFragment = UnstudiedFragment.newInstance(bookId, unit.catalog_id);
		unstudiedFragment.setOnWordStatusListener(new OnWordStatusListener() {
			@Override
			public void onWordStatusChanged(int wordId, int bookId, int status) {
				updateWordStatus(wordId, bookId, status);
			}
		});

		fragments.add(studiedFragment);
		fragments.add(unstudiedFragment);
	}

	@Override
	public void initComponentEvent() {
		// 设置每个tab的占比是否相等
		binding.stlUnit.setTabSpaceEqual(true);
		// The adapter holds these same lists, so their order defines the tab positions.
		pagerAdapter = new VpUnitAdapter(getSupportFragmentManager(), titles, fragments);
		binding.vpUnit.setAdapter(pagerAdapter);
		binding.stlUnit.setViewPager(binding.vpUnit);
		pagerAdapter.notifyDataSetChanged();


		binding.ivBack.setOnClickListener(this);
		binding.tvWordsBook.setOnClickListener(this);

		binding.vpUnit.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each page change records the tab and reports progress 2 for the studied tab or 1
				// for the unstudied one.
				currentTab = position;
				reportStudyProgress(bookId, unit.catalog_id, currentTab == 0 ? 2 : 1);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void initComponentValue() {
		binding.tvTitle.setText(unit.catalog_en_text);
		binding.layoutIncludeLoading.rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
			@Override
			public void retry() {
				// Retry from the loading view repeats the same word request.
				loadWords(unit.catalog_id);
			}
		});
		loadWords(unit.catalog_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_words_book:
			startActivityForResult(new Intent(this, WordsBookActivity.class), REQUEST_CODE_GOTO_WORDS_BOOK);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity result, whatever its codes, reloads the words without showing the
		// loading view, so statuses changed elsewhere appear in both tabs.
		execute(RequestFactory.create(791, unit.catalog_id), this);
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		hideLoadingDialog();
		if (result.getR()) {
			switch (request.getRequestCode()) {
			case 791:
				List<ReciteWordEntity> words = (List<ReciteWordEntity>) result.getT();

				// A null or empty list keeps the loading view up with an empty-state message and
				// leaves the previous words and tabs unchanged.
				if (null != words && words.size() > 0) {
					binding.layoutIncludeLoading.rlLoading.hide();
					this.words.clear();
					this.words.addAll(words);
					refreshProgress();
					if (null != studiedFragment) {
						studiedFragment.updateWords(this.words);
					}
					if (null != unstudiedFragment) {
						unstudiedFragment.updateWords(this.words);
					}

					// When no word has status 0 and the unit has isSync set, an EventLogger entry
					// is recorded.
					if (filterUnstudied(this.words).size() == 0 && unit.isSync) {
						EventLogger.log(26, 2);
					}

					// Switches to the tab chosen in refreshProgress and reports progress for that
					// tab.
					binding.stlUnit.setCurrentTab(currentTab);
					reportStudyProgress(bookId, unit.catalog_id, currentTab == 0 ? 2 : 1);
				} else {
					binding.layoutIncludeLoading.rlLoading.showMessage("暂无单词");
				}
				break;
			case 793:
				result.getT();
				break;
			case 795:
				result.getT();
				break;
			}
		} else {
			toast(result.getMsg());
		}
	}

	@Override
	public void onFailure(Request2 request, String msg) {
		hideLoadingDialog();
		// Only a failed word load replaces the inline loading view with the message; other
		// failures just toast it.
		if (request.getRequestCode() != 791) {
			toast(msg);
			return;
		}
		binding.layoutIncludeLoading.rlLoading.showMessage(msg);

	}

	/**
	 * Callback the fragments use to report a word id, a book id and the new status.
	 */
	public interface OnWordStatusListener {
		void onWordStatusChanged(int wordId, int bookId, int status);
	}

	public class VpUnitAdapter extends FragmentPagerAdapter {

		private List<String> titles = new ArrayList<>();
		private List<BaseFragment> fragments = new ArrayList<>();

		@SuppressLint("WrongConstant")
		public VpUnitAdapter(@NonNull FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
			// BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach the resumed
			// state, while the others stay started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			// Keeps references to the activity's lists rather than copies, so the tab titles and
			// pages follow those lists.
			this.titles = titles;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
