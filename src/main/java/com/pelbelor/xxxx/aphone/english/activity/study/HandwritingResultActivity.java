/*
 * Shows the score of a handwriting dictation passed in through the launch intent, lists each
 * written word with a correct or wrong mark, and routes the user onward. initComponentValue reads
 * the extras and, only when a score entity arrived, builds the view: the summary text, the
 * buttons, the sounds, a counting score animation and the word list. Practice results (homework_id
 * 0) offer retry and next-unit buttons and play a pass or fail sound. Homework results offer
 * submit and redo, both enabled only by the canSubmit extra. Navigation choices are posted as
 * EventBus StudyActionEvents before the screen finishes.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;

import events.EventLogger;
import events.LoginExpiredEvent;
import events.StudyActionEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;

public class HandwritingResultActivity extends BaseActivity implements RequestCallback {
	public static final String KEY_SCORE_ENTITY = "KEY_SCORE_ENTITY";
	public static final String KEY_CAN_SUBMIT = "KEY_CAN_SUBMIT";
	public static final String KEY_NEXT_UNIT = "KEY_NEXT_UNIT";

	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.rpb_score)
	private RoundProgressBar scoreProgressBar;
	@ViewInject(R.id.tv_score_num)
	private TextView scoreText;
	@ViewInject(R.id.tv_result)
	private TextView resultText;
	@ViewInject(R.id.btn_dictate_again)
	private Button dictateAgainButton;

	@ViewInject(R.id.btn_next_unit)
	private Button nextUnitButton;
	@ViewInject(R.id.ll_next)
	private LinearLayout nextLayout;

	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	@ViewInject(R.id.ll_submit)
	private LinearLayout submitLayout;
	@ViewInject(R.id.btn_do_again)
	private Button doAgainButton;

	@ViewInject(R.id.lv_words)
	private ListView wordsListView;

	private Context context;

	private HandwritingScoreEntity scoreEntity;
	private boolean canSubmit;
	private CourseCatalogEntity nextUnit;
	/**
	 * Value shown by the score animation; it starts at 0 and is advanced only by scoreHandler.
	 */
	private int scoreCounter;

	private SoundPool soundPool;
	private int successSoundId;
	private int failSoundId;

	/**
	 * Counts the displayed score up by one every 10 ms until it reaches scoreEntity.score, then
	 * stops rescheduling. For a score of 75 the text and ring go 1, 2, … 75, and the message that
	 * raises the counter to 76 posts nothing further.
	 */
	Handler scoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scoreCounter++;
			if (scoreCounter <= scoreEntity.score) {
				scoreText.setText(String.valueOf(scoreCounter));
				scoreProgressBar.setProgress(scoreCounter);
				sendEmptyMessageDelayed(0, 10);
			}
		}
	};

	/**
	 * Packs the three values under the KEY_ constants that initComponentValue reads back. nextUnit
	 * may be null, in which case updateButtons hides the next-unit button.
	 */
	public static void start(BaseActivity activity, HandwritingScoreEntity handwritingScoreEntity, boolean canSubmit, CourseCatalogEntity nextUnit) {
		Intent intent = new Intent(activity, HandwritingResultActivity.class);
		intent.putExtra(KEY_SCORE_ENTITY, handwritingScoreEntity);
		intent.putExtra(KEY_CAN_SUBMIT, canSubmit);
		intent.putExtra(KEY_NEXT_UNIT, nextUnit);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handwriting_result);
		// Injection must run after setContentView so the @ViewInject fields resolve against this
		// layout; every later step uses those fields.
		ViewUtils.inject(this);

		initComponentValue();
		initComponentEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending count-up ticks so none touches the views after destruction. soundPool
		// stays null when no score entity arrived, since loadSounds then never ran.
		scoreHandler.removeCallbacksAndMessages(null);
		if (soundPool != null) {
			soundPool.release();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key takes the same path as the back icon, so it also posts the StudyActionEvent
		// before finishing.
		ivBack.performClick();
	}

	@Override
	public void initComponentEvent() {
		EventLogger.log(1, 2);
		dictateAgainButton.setOnClickListener(this);
		nextUnitButton.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		doAgainButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			EventBus.getDefault().post(new StudyActionEvent(2));
			finish();
			break;
		case R.id.btn_dictate_again:
		case R.id.btn_do_again:
			EventBus.getDefault().post(new StudyActionEvent(1));
			finish();
			break;
		case R.id.btn_next_unit:
			// nextUnit is non-null here because updateButtons only shows this button when it is. A
			// unit with lock 1 or an available period goes straight to the next unit; otherwise a
			// period dialog is shown and this screen stays open.
			if (nextUnit.lock == 1 || PeriodChecker.isAvailable(nextUnit.period)) {
				EventBus.getDefault().post(new StudyActionEvent(0, nextUnit.catalog_id, nextUnit.catalog_en_text));
				finish();
			} else {
				com.pelbelor.xxxx.aphone.dialog.ConfirmDialog.show(this, false, "单词听写", nextUnit.period);
			}
			break;
		case R.id.btn_submit:
			showLoadingDialog();
			// The loading dialog is hidden again in onSuccess or onFailure, whichever this request
			// ends in.
			execute(RequestFactory.create(233, scoreEntity), this);
			break;
		}
	}

	@Override
	public void initComponentValue() {
		context = this;
		scoreEntity = (HandwritingScoreEntity) getIntent().getSerializableExtra(KEY_SCORE_ENTITY);
		nextUnit = (CourseCatalogEntity) getIntent().getSerializableExtra(KEY_NEXT_UNIT);
		canSubmit = getIntent().getBooleanExtra(KEY_CAN_SUBMIT, false);
		// Without a score entity no view is built and no sound is loaded; the screen stays up with
		// only a toast.
		if (null != scoreEntity) {
			initView();
		} else {
			toast("分数还没计算出来，请再试一次");
		}
	}

	private void initView() {
		// The right and wrong counts are rendered in an accent color between black labels, so for
		// 8 right and 2 wrong only the 8 and the 2 are highlighted.
		String resultStr = "<font color=\"#000000\">正确 </font><font color=\"#F35C3D\">" + String.valueOf(scoreEntity.right_count)
				+ "</font><font color=\"#000000\"> 个，错误 </font><font color=\"#F35C3D\">" + String.valueOf(scoreEntity.wrong_count)
				+ "</font><font color=\"#000000\"> 个</font>";
		resultText.setText(Html.fromHtml(resultStr));

		updateButtons();

		loadSounds();
		showScore();
		setupWordList();
	}

	private void setupWordList() {
		wordsListView.setAdapter(new HandwritingResultAdapter());
	}

	private class HandwritingResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null result list is treated as empty, so the list shows no rows.
			if (scoreEntity.resultList == null) {
				return 0;
			}
			return scoreEntity.resultList.size();
		}

		@Override
		public HandwritingResultEntity getItem(int position) {
			return scoreEntity.resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WordViewHolder viewHolder;
			HandwritingResultEntity resultEntity = getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.word_handwriting_result_lv_item, parent, false);
				viewHolder = new WordViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WordViewHolder) convertView.getTag();
			}

			if (resultEntity != null) {
				viewHolder.wordText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ENGLISHLING-REGULAR.ttf"));
				viewHolder.wordText.setText(resultEntity.result);
				if (resultEntity.isCorrect) {
					viewHolder.markImage.setImageResource(R.drawable.handwriting_mark_correct);
					// Both branches reset the answer line to invisible because rows are recycled;
					// a row reused from a wrong word would otherwise keep showing that word's old
					// answer.
					viewHolder.answerText.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.markImage.setImageResource(R.drawable.handwriting_mark_wrong);
					viewHolder.answerText.setVisibility(View.INVISIBLE);
					setAnswerText(viewHolder.answerText, resultEntity.answer);
				}
			}

			return convertView;
		}

		private void setAnswerText(TextView textView, String answer) {
			// An empty or null answer leaves the line invisible, as the caller set it.
			if (!TextUtils.isEmpty(answer)) {
				textView.setText(getResources().getText(R.string.answer_is) + answer);
				textView.setVisibility(View.VISIBLE);
			}
		}

		private class WordViewHolder {
			@ViewInject(R.id.tv_word)
			private TextView wordText;
			@ViewInject(R.id.iv_mark)
			private ImageView markImage;
			@ViewInject(R.id.tv_answer)
			private TextView answerText;

			public WordViewHolder(View view) {
				ViewUtils.inject(this, view);
			}
		}
	}

	private void loadSounds() {
		//传递在应用中可以播放的音频*大流的数量*，渲染或原始流的默认音频质量
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		successSoundId = soundPool.load(this, R.raw.ow_result_success, 1);
		failSoundId = soundPool.load(this, R.raw.ow_result_fail, 1);
	}

	private void playSoundDelayed(final int soundId) {
		// SoundPool.load returns before the sample is decoded, and play on a sample that is not
		// yet loaded gives no sound; this delay of 500 ms runs on the base activity's mainHandler
		// after loadSounds.
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
			}
		}, 500);
	}

	private void showScore() {
		// Zero or negative scores skip the animation and show 0 directly; practice results still
		// play the fail sound.
		if (scoreEntity.score <= 0) {
			scoreText.setText("0");
			scoreProgressBar.setProgress(0);
			if (scoreEntity.homework_id == 0) {
				playSoundDelayed(failSoundId);
			}
			return;
		}

		// Only practice results (homework_id 0) play a sound: below 60 fails and 60 or above
		// succeeds, so 59 plays fail and 60 plays success.
		if (scoreEntity.homework_id == 0) {
			if (scoreEntity.score < 60) {
				playSoundDelayed(failSoundId);
			} else {
				playSoundDelayed(successSoundId);
			}
		}

		// The ring runs on a 0–100 scale matching the score, and counting starts after 400 ms.
		scoreProgressBar.setMax(100);
		scoreHandler.sendEmptyMessageDelayed(0, 400);
	}

	private void updateButtons() {
		// Practice results get the retry/next panel. The next-unit button needs a score of at
		// least 80 and a non-null next unit, so 80 shows it and 79 hides it.
		if (scoreEntity.homework_id == 0) {
			submitLayout.setVisibility(View.GONE);
			nextLayout.setVisibility(View.VISIBLE);
			nextUnitButton.setVisibility(scoreEntity.score >= 80 && (null != nextUnit) ? View.VISIBLE : View.GONE);
		} else {
			// Homework results get the submit/redo panel, with both buttons disabled unless the
			// caller passed canSubmit as true.
			submitLayout.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.GONE);
			submitButton.setEnabled(canSubmit);
			doAgainButton.setEnabled(canSubmit);
		}
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		hideLoadingDialog();
		// Only request code 233 is handled on success: it posts a StudyActionEvent and shows the
		// confirmation dialog.
		if (result.getR()) {
			switch (request.getRequestCode()) {
			case 233:
				EventBus.getDefault().post(new StudyActionEvent(4));
				showSuccessDialog();
				break;
			}
		} else {
			// Result code 2 additionally posts LoginExpiredEvent; the server message is toasted in
			// every failed case.
			if (result.getCode() == 2) {
				EventBus.getDefault().post(new LoginExpiredEvent());
			}
			toast(result.getMsg());
		}
	}

	private void showSuccessDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("恭喜你，听写单词作业已提交成功！");
		// The dialog cannot be cancelled, so the only way out is its button, which posts
		// HomeworkDoneEvent and then closes both the dialog and this screen.
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HomeworkDoneEvent());
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onFailure(Request2 request, String msg) {
		hideLoadingDialog();
		toast(msg);
	}
}
