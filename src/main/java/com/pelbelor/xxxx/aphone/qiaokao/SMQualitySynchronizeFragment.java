/*
 * Shows a science recommendation screen and drives background audio playback for it. On view setup
 * it requests recommendations (code 680), takes the recommended resource as the current audio,
 * then fetches that resource's full audio list (code 484) and attaches the recommendations to the
 * adapter's current module. Play actions from the list, the dialog and the adapter go through
 * ensureServiceBound. It either acts on the bound AudioPlayBinder at once or records flags and
 * starts a bind, and onServiceConnected then replays the request. EventBus events from the player
 * keep recommendation, list and dialog play states in step and decide when to rebind or unbind.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.entity.IconDetail3Bean;
import com.pelbelor.xxxx.aphone.common.entity.RecommendResourceEntity;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayService;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayBinder;
import com.pelbelor.xxxx.aphone.common.service.AudioPlaybackListener;
import com.pelbelor.xxxx.aphone.databinding.FragmentSmSuyangBinding;
import com.pelbelor.xxxx.aphone.dialog.AudioListDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.SMAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.util.AudioBall.AudioBallManager;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import playevent.PlayExitEvent;
import playevent.PlayStateEvent;

import ballevent.AudioBallEvent;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class SMQualitySynchronizeFragment extends SMBaseFragment implements RequestCallback {
	/**
	 * Category sent with both list requests and passed to AudioCommonActivity when the audio page
	 * is opened.
	 */
	private int categoryId = 109;
	private FragmentSmSuyangBinding binding;

	private AudioPlayBinder audioService;
	private MenuInfo.SecondMenuListBean secondMenu;
	/**
	 * Position of currentAudio in audioList, or -1 when there is no list or no match; recomputed
	 * by findCurrentIndex on every setCurrentAudio.
	 */
	private int currentIndex = -1;
	private ArrayList<AudioListEntity> audioList;
	AudioListDialog audioListDialog;
	private AudioListEntity currentAudio;
	private ArrayList<AudioListEntity> recommendList;
	/**
	 * Index of currentAudio in the latest fetched list. handleAudioList overwrites it only on a
	 * match, so a failed match keeps the earlier value; playFirst plays from an idle service only
	 * once this is not -1.
	 */
	private int initialIndex = -1;
	/**
	 * Set by ensureServiceBound; when true, onServiceConnected opens the audio page for the
	 * service's current index.
	 */
	private boolean startPlayOnConnect = false;
	/**
	 * Holds the result of bindService, which is true once a bind request is accepted and before
	 * onServiceConnected delivers audioService, so callers also check audioService for null.
	 */
	private boolean serviceBound = false;
	/**
	 * When true, onServiceConnected plays currentIndex after pushing the page list.
	 */
	private boolean playSelectedOnConnect = false;
	/**
	 * Checked in onServiceConnected together with list consistency to call play() on the service.
	 */
	private boolean stopOnConnect = false;



	/**
	 * Stores the menu both as menu id and as the serialized argument that onCreate reads back;
	 * initData dereferences secondMenu, so the fragment needs these arguments.
	 */
	public static SMQualitySynchronizeFragment newInstance(MenuInfo.SecondMenuListBean secondMenu) {
		SMQualitySynchronizeFragment smSuyangFragment = new SMQualitySynchronizeFragment();
		smSuyangFragment.setMenuId(secondMenu.id);
		Bundle bundle = new Bundle();
		bundle.putSerializable("secondMenu", secondMenu);
		smSuyangFragment.setArguments(bundle);
		return smSuyangFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//初始化该父类布局
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sm_suyang, container, false);
		// The layout is inflated through data binding and rootView is set before delegating, so
		// the base implementation works on this view.
		rootView = binding.getRoot();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView() {
		// Assigns the base-class ad and indicator views from this layout before listeners and the
		// first request are set up.
		unbinder = ButterKnife.bind(this, rootView);
		adLayout = rootView.findViewById(R.id.rl_ad);
		adViewPager = rootView.findViewById(R.id.vp_ad);
		pointsLayout = rootView.findViewById(R.id.ll_points);
		touchOutsideLayout = rootView.findViewById(R.id.linearWithViewPage);
		initAdapterListeners();
		// Scrolling down (scrollY growing, for example from 120 to 180) shows the floating audio
		// ball; equal values change nothing.
		binding.nsv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
			/**
			 * scrollX:          当前的水平的位置
			 * scrollY:          当前的竖直方向的位置
			 * oldScrollX:       原来的水平的位置
			 * oldScrollY:       原来的竖直方向的位置
			 */
			if (scrollY > oldScrollY) {
				AudioBallManager.getInstance().show();
			}
			//向上滑动
			if (scrollY < oldScrollY) {
				AudioBallManager.getInstance().hide();
			}
		});
		// Starts the request chain: 680 for recommendations, then 484 for the full list inside
		// onSuccess.
		requestRecommendList();

	}

	@Override
	public void initData() {
		loadAd(secondMenu.ad_type);
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragment_sm_suyang;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the event handlers also run between
		// onDestroyView and onDestroy.
		EventBus.getDefault().register(this);
		if (getArguments() != null) {
			secondMenu = (MenuInfo.SecondMenuListBean) getArguments().getSerializable("secondMenu");
			menuId = secondMenu.id;
		}
	}

	/**
	 * Returns true when a bind is already recorded, so the caller may use audioService now.
	 * Otherwise it records what onServiceConnected should do and shows a loading dialog that the
	 * connection hides. It then starts the bind and returns false. Example:
	 * ensureServiceBound(false, true) sets playSelectedOnConnect and startPlayOnConnect, so the
	 * connection plays currentIndex and opens the audio page.
	 */
	private boolean ensureServiceBound(boolean stopFlag, boolean needPlayAt) {
		if (!serviceBound) {
			stopOnConnect = stopFlag;
			// Clearing this routes onServiceConnected to the branch that pushes the page list.
			bindForCurrentAudio = false;
			showLoadingDialog();
			if (stopFlag) {
				playSelectedOnConnect = false;
			} else {
				playSelectedOnConnect = true;
			}
			startPlayOnConnect = needPlayAt ? true : false;
			startAndBindService();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Plays a dialog entry. When bound, openAudioPage unbinds and launches the audio page, the
	 * dialog is marked playing and request 507 is sent with the entry, its errors ignored. When
	 * not bound, the bind flags make the connection play and open the page. The dialog is
	 * dismissed in both cases, so audioListDialog must be non-null.
	 */
	final void playFromDialog(int position) {
		setCurrentAudio(audioList.get(position));
		if (ensureServiceBound(false, true) && audioService != null) {
			openAudioPage(position);
			audioListDialog.selectItem(position, true);
			audioListDialog.startPlay();
			try {
				this.sendRequest(RequestFactory.create(507, audioList.get(position)), null);
			} catch (Exception e) {
			}
		}
		audioListDialog.dismissAllowingStateLoss();
	}

	/**
	 * The service's own index toggles pause and resume, while any other index starts that entry.
	 * While the bind is pending the dialog is dismissed and the connection later plays
	 * currentIndex. audioListDialog is used without a null check.
	 */
	final void togglePlayAt(int position) {
		setCurrentAudio(audioList.get(position));
		if (ensureServiceBound(false, false)) {
			if (audioService != null) {
				if (audioService.getCurrentIndex() == position) {
					if (audioService.isPlaying()) {
						// 暂停播放
						audioService.pause();
						audioListDialog.stopPlay();
					} else {
						// 恢复播放
						audioService.getMediaPlayer().resume();
						audioListDialog.startPlay();
					}
				} else {
					// 播放指定索引
					audioService.playAt(position);
				}
			}
		} else {
			audioListDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * Selects the first entry, then plays index 0 if the service is already playing, or if it is
	 * idle and currentAudio was found in the fetched list. Without a bind, the connection plays
	 * currentIndex, which is 0 here whenever the list is non-empty.
	 */
	final void playFirst() {
		StatisticsUtil.recordPlayStart();
		// 若有列表，默认选中第一条
		if (audioList != null && audioList.size() != 0) {
			setCurrentAudio(audioList.get(0));
		}
		if (ensureServiceBound(false, false) && audioService != null) {
			if (audioService.isPlaying()) {
				if (audioList != null && audioList.size() != 0) {
					audioService.playAt(0);
				}
			} else if (audioList != null && audioList.size() != 0 && initialIndex != -1) {
				// 播放第一首
				audioService.playAt(0);
			}
		}
	}
	/**
	 * Plays an entity chosen from the recommendations, but only when its lock is 1.
	 * isCurrentPlaying is taken before setCurrentAudio replaces currentAudio. While the service
	 * plays, the same entry calls switchTo and another entry pauses first, then playAt. Because
	 * setCurrentAudio falls back to entry 0, currentIndex is -1 only when there is no list.
	 */
	final void playAudioEntity(AudioListEntity audioListEntity) {
		boolean isCurrentPlaying = false;
		if (currentAudio != null) {
			if (currentAudio.id == audioListEntity.id) {
				isCurrentPlaying = true;

			}
		}

		StatisticsUtil.recordPlayStop();
		setCurrentAudio(audioListEntity);
		if (currentAudio.lock == 1) {

			if (ensureServiceBound(false, false) && audioService != null) {
				if (audioService.isPlaying()) {
					if (isCurrentPlaying) {
						if (currentIndex != -1) {
							audioService.switchTo(currentIndex);
						}
					} else {
						audioService.pause();
						if (currentIndex != -1) {
							audioService.playAt(currentIndex);
						}
					}
				} else {
					if (currentIndex != -1) {
						audioService.playAt(currentIndex);
					}
				}
			}

		}

	}
	private void requestRecommendList() {
		// The reply arrives in onSuccess with request code 680.
		sendRequest(RequestFactory.create(680, SubjectEnum.SCIENCE.getSubjectId(), categoryId, 0, 0), this);
	}

	/**
	 * Leaves the bound service and starts AudioCommonActivity for the entry's topic. serviceBound
	 * is cleared first, so the next play action binds again, and audioService is nulled only if
	 * unbindService does not throw. Exactly the chosen entry ends with isSelect true.
	 */
	private void openAudioPage(int index) {
		if (audioList != null && index < audioList.size()) {
			serviceBound = false;
			try {
				if (serviceConnection != null) {
					getActivity().unbindService(serviceConnection);
					audioService = null;
				}
			} catch (Exception e) {

			}
			setCurrentAudio(audioList.get(index));
			for (int i = 0; i < audioList.size(); i++) {
				if (index == i) {
					audioList.get(i).isSelect = true;
				}else{
					audioList.get(i).isSelect = false;
				}
			}
			AudioCommonActivity.start(getActivity(), currentAudio.topic_id, categoryId, 3, SubjectEnum.SCIENCE.getSubjectId());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending callbacks of the base-class handler so none run after the views are gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * On API 26 and later the service is started with startForegroundService, which the platform
	 * requires when the app may be in the background. The bind result is kept as serviceBound, and
	 * onServiceConnected arrives later on the main thread.
	 */
	private void startAndBindService() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), AudioPlayService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().startForegroundService(intent);
		} else {
			getActivity().startService(intent);
		}
		serviceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Linear search by id where the first match wins, so duplicate ids resolve to the earliest
	 * index; currentAudio must be non-null whenever audioList is set.
	 */
	private void findCurrentIndex() {

		currentIndex = -1;
		if (audioList != null) {

			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).id == currentAudio.id) {
					currentIndex = i;
					break;
				}
			}

		}
	}
	/**
	 * Replaces audioList and numbers entries from 1: a list of 3 gets positions 1, 2, 3 and
	 * total_count 3 on each. It then finds currentAudio for initialIndex and calls setCurrentAudio
	 * again so currentIndex refers to the new list.
	 */
	private void handleAudioList(AbsResult result) {
		audioList = (ArrayList<AudioListEntity>) result.getT();
		if (audioList != null) {
			for (int i = 0; i < audioList.size(); i++) {
				audioList.get(i).menu_style = 1;
				audioList.get(i).total_count = audioList.size();
				audioList.get(i).position = i + 1;
			}
		}
		if (audioList != null) {
			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).id == currentAudio.id) {
					initialIndex = i;
					break;
				}
			}
		}
		setCurrentAudio(currentAudio);
	}


	/**
	 * Clears isPlaying on every recommendation except the current audio, which takes the given
	 * state. recommendList is iterated while the module's list is only checked for content; after
	 * request 484 both are the same list. The item is redrawn even when nothing changed.
	 */
	private void updateItemPlaying(boolean isPlaying) {
		SMMultipleEntity sMMultipleEntity = (SMMultipleEntity) adapter.getItem(adapter.getCurrentPosition());
		SMMultipleEntity.ModuleInfo moduleInfo = sMMultipleEntity.moduleInfo;
		if (moduleInfo != null && moduleInfo.recommendResoucesLists != null && moduleInfo.recommendResoucesLists.size() != 0) {
			for (AudioListEntity audioListEntity : recommendList) {
				audioListEntity.isPlaying = false;
				if (audioListEntity.id == currentAudio.id) {
					audioListEntity.isPlaying = isPlaying;
				}
			}
		}
		adapter.notifyItemChanged(adapter.getCurrentPosition());
	}
	/**
	 * Selects index in the dialog and mirrors the service's play state; without a service only the
	 * selection changes.
	 */
	private void showDialogPlayState(int index) {
		audioListDialog.selectItem(index, true);
		if (audioService != null) {
			if (audioService.isPlaying()) {
				audioListDialog.startPlay();
			} else {
				audioListDialog.stopPlay();
			}
		}
	}

	/**
	 * Takes the play state from the caller and does nothing without a dialog.
	 */
	private void updateDialogState(int index, boolean playing) {
		if (audioListDialog == null) {
			return;
		}
		audioListDialog.selectItem(index, true);
		if (playing) {
			audioListDialog.startPlay();
		} else {
			audioListDialog.stopPlay();
		}
	}

	/**
	 * Detail clicks open content_url in a web view through a url built by UrlUtils with the
	 * science subject id, or show a toast when it is empty; audio item clicks go to
	 * AdapterItemListener, which receives this fragment.
	 */
	private void initAdapterListeners() {
		adapter.setDetailListener(new SMAdapter.DetailListener() {

			@Override
			public void onDetailClick(IconDetail3Bean.DetailBean detailBean, int position) {
				if (!TextUtils.isEmpty(detailBean.content_url)) {
					CommonWebViewActivity.start(getContext(), UrlUtils.buildUrl(detailBean.content_url, SubjectEnum.SCIENCE.getSubjectId()), true);
				} else {
					showToast("功能正在开发中");
				}
			}
		});

		//item操作
		adapter.setAudioListener(new AdapterItemListener(SMQualitySynchronizeFragment.this));
	}

	/**
	 * The dialog is updated before the fallback, so with no match it is first given -1 and then,
	 * through the recursive call, index 0. The recursion stops after one level because entry 0
	 * always matches itself at index 0.
	 */
	private void setCurrentAudio(AudioListEntity audioListEntity){
		// 记录并找到当前列表中的位置
		currentAudio = audioListEntity;
		findCurrentIndex();
		if (audioListDialog != null) {
			showDialogPlayState(currentIndex);
		}
		// 未找到时回退到列表第一条
		if (currentIndex == -1 && audioList != null && audioList.size() != 0){
			setCurrentAudio(audioList.get(0));
		}

	}

	/**
	 * start adopts the service's current entry and marks it playing, pause and stop clear the
	 * recommendation flags, and the dialog follows each. Every handler checks audioService because
	 * unbinding sets it to null.
	 */
	private void bindPlaybackCallbacks() {
		audioService.setPlaybackListener(new AudioPlaybackListener() {
			@Override
			public void start() {
				if (audioService != null) {
					// Indexes audioList with the service's index, which relies on the service
					// playing the list pushed in onServiceConnected.
					setCurrentAudio(audioList.get(audioService.getCurrentIndex()));
					markCurrentPlaying();
					adapter.notifyItemChanged(adapter.getCurrentPosition());
					if (audioListDialog != null) {
						audioListDialog.startPlay();
					}
				}
			}

			@Override
			public void pause() {
				if (audioService != null) {
					updateItemPlaying(false);
					if (audioListDialog != null) {
						audioListDialog.stopPlay();
					}
				}
			}

			@Override
			public void stop() {
				if (audioService != null) {
					updateItemPlaying(false);
					if (audioListDialog != null) {
						audioListDialog.stopPlay();
					}
				}
			}

			@Override
			public void finish() {

			}

			@Override
			public void onListRefresh() {
				// 重新请求音频列表并同步到服务
				sendRequest(RequestFactory.create(484, currentAudio.resource_type, categoryId, 0), new RequestCallback() {
					@Override
					public void onSuccess(Request2 request, AbsResult result) {
						if (result.getR()) {
							handleAudioList(result);
							if (audioService != null) {
								audioService.refreshPlayList(audioList);
							}
						}
					}

					@Override
					public void onFailure(Request2 request, String errorMessage) {

					}
				});
			}

			@Override
			public void onUnbind() {
				unbindAudioService();
			}

			@Override
			public void onOpenPage(int position) {
				openAudioPage(position);
			}

			@Override
			public void onPositionChanged(int position) {
			}
		});
	}

	/**
	 * Builds a fresh dialog over audioList each time. The service's index is shown only when its
	 * current url equals that entry's full_audio_url. Exceptions from the comparison, such as a
	 * null url, are ignored and the dialog still opens.
	 */
	final void showAudioDialog() {
		if (audioList == null || audioList.size() == 0) {
			showToast("资源正在准备中");
			return;
		}
		audioListDialog = AudioListDialog.newInstance(audioList);
		audioListDialog.setListener(new DialogListener(this));

		try {
			if (audioService != null) {
				if (audioService.getCurrentIndex() < audioList.size() && audioService.getCurrentUrl().equals(audioList.get(audioService.getCurrentIndex()).full_audio_url)) {
					showDialogPlayState(audioService.getCurrentIndex());
				}
			}
		} catch (Exception e) {

		}

		audioListDialog.show(getActivity().getSupportFragmentManager());
	}

	/**
	 * With bindForCurrentAudio false, the page list is checked against what the service plays. A
	 * mismatch or out-of-range index pauses it and clears all selections; the list is then pushed
	 * and the recorded flags are replayed. With it true, the page adopts the service's current
	 * entry and mirrors its state.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("bindservice", "素养绑定成功");

			hideLoadingDialog();
			audioService = (AudioPlayBinder) service;
			bindPlaybackCallbacks();
			// This fragment's own PlayStateEvent handler ignores state 3, so this post does not
			// unbind it.
			EventBus.getDefault().post(new PlayStateEvent(3));
			if (!bindForCurrentAudio) {
				if (audioList == null || audioList.size() == 0) {
					// 页面列表尚未准备好
					audioService.stop();
				} else {
					boolean serviceListConsistent = true;
					// Example: with 5 entries and service index 2, entry 2's full_audio_url is
					// compared with the service url, while index -1 or 5 counts as inconsistent.
					if (audioService.getCurrentIndex() >= 0 && audioList.size() > audioService.getCurrentIndex()) {
						if (!audioList.get(audioService.getCurrentIndex()).full_audio_url.equals(audioService.getCurrentUrl())) {
							audioService.pause();
							serviceListConsistent = false;
						}
					} else {
						audioService.pause();
						serviceListConsistent = false;
					}
					if (!serviceListConsistent) {
						for (AudioListEntity audioListEntity : audioList) {
							audioListEntity.isSelect = false;
						}
					}
					// 将页面列表推送到服务
					audioService.setPlayList(audioList, true);
					if (playSelectedOnConnect) {
						audioService.playAt(currentIndex);
					}
					if (serviceListConsistent && stopOnConnect) {
						audioService.play();
					}
					if (startPlayOnConnect) {
						openAudioPage(audioService.getCurrentIndex());
					}
				}
				// Returning here skips the trailing updateItemPlaying call and the
				// startPlayOnConnect reset, which only the other branch reaches.
				return;
			} else {
				if (currentAudio != null && !TextUtils.isEmpty(currentAudio.full_audio_url)) {
					if (audioList != null) {
						// Indexes audioList with the service's index, so the service must be
						// playing from a list at least that long.
						setCurrentAudio(audioList.get(audioService.getCurrentIndex()));
						audioService.setPlayList(audioList, false);
					}
					markCurrentPlaying();
					if (audioService.isPlaying()) {
						currentAudio.isPlaying = true;
					} else {
						currentAudio.isPlaying = false;
						audioService.pause();
					}
					adapter.notifyItemChanged(adapter.getCurrentPosition());
					if (audioListDialog != null) {
						showDialogPlayState(currentIndex);
					}
				} else {
					audioService.stop();
				}
			}

			// 更新推荐列表的播放状态
			updateItemPlaying(audioService.isPlaying());
			// 复位标记，避免后续误触发
			startPlayOnConnect = false;




		}


		@Override
		public void onServiceDisconnected(ComponentName name) {//当服务器与Activity之间断开的时候调用 onServiceDisconnected 方法
			// Only logs; audioService and serviceBound keep their values until an unbind path
			// resets them.
			Log.d("onServiceDisconnected", "onServiceDisconnected: " + name.toString());
		}
	};

	// 播放状态监听在 serviceConnection.onServiceConnected 中通过 bindPlaybackCallbacks 绑定

	private void markCurrentPlaying() {
		// Sets isPlaying true on recommendations whose id equals currentAudio's and false on the
		// rest; moduleInfo must be non-null.
		SMMultipleEntity sMMultipleEntity = (SMMultipleEntity) adapter.getItem(adapter.getCurrentPosition());
		SMMultipleEntity.ModuleInfo moduleInfo = sMMultipleEntity.moduleInfo;
		if (moduleInfo.recommendResoucesLists != null && moduleInfo.recommendResoucesLists.size() != 0) {
			for (AudioListEntity audioListEntity : moduleInfo.recommendResoucesLists) {
				if (audioListEntity.id == currentAudio.id) {
					audioListEntity.isPlaying = true;
				} else {
					audioListEntity.isPlaying = false;
				}
			}
		}
	}

	/**
	 * Clears both bind flags; audioService is nulled only when unbindService does not throw, and
	 * exceptions are ignored.
	 */
	private void unbindAudioService() {
		serviceBound = false;
		bindForCurrentAudio = false;
		try {
			if (serviceConnection != null) {
				getActivity().unbindService(serviceConnection);
				audioService = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * True when the bind was triggered by PlayExitEvent; selects the branch of onServiceConnected
	 * that adopts the service's current entry.
	 */
	private boolean bindForCurrentAudio = false;
	/**
	 * Topic id -1 clears every recommendation; otherwise only the recommendation whose id equals
	 * the topic id takes event.isPlaying. audioList entries are matched on topic_id instead.
	 */
	public void onEventMainThread(AudioBallEvent event) {
		SMMultipleEntity sMMultipleEntity = (SMMultipleEntity) adapter.getItem(adapter.getCurrentPosition());
		SMMultipleEntity.ModuleInfo moduleInfo = sMMultipleEntity.moduleInfo;
		if (moduleInfo.recommendResoucesLists != null && moduleInfo.recommendResoucesLists.size() != 0) {
			for (AudioListEntity audioListEntity : recommendList) {
				if (event.getTopicId() == -1) {
					audioListEntity.isPlaying = false;
				}else{
					if (event.getTopicId() == audioListEntity.id){
						if (event.isPlaying()){
							audioListEntity.isPlaying = true;
						}else{
							audioListEntity.isPlaying = false;
						}
					}else {
						audioListEntity.isPlaying = false;
					}
				}
			}

			adapter.notifyItemChanged(adapter.getCurrentPosition());
		}
		// Only the first match is selected, and every other entry is cleared. If
		// nothing matches, the dialog shows index 0 as stopped.
		if (audioList != null && audioList.size() > 0){
			int selectedIndex = -1;
			for (int i = 0; i < audioList.size(); i++) {
				// The matched entry keeps its own isPlaying, and only the dialog receives
				// event.isPlaying. Example: topic ids 7, 9, 9 with event topic 9 select index 1
				// and clear index 2.
				if (selectedIndex == -1 && audioList.get(i).topic_id == event.getTopicId()){
					audioList.get(i).isSelect = true;
					selectedIndex = i;
				}else{
					audioList.get(i).isSelect = false;
					audioList.get(i).isPlaying = false;
				}
			}
			if (selectedIndex != -1){
				updateDialogState(selectedIndex, event.isPlaying());
			}else {
				updateDialogState(0, false);
			}
		}
	}
	/**
	 * Rebinds after the player page exits unless a bind is already recorded, storing the event
	 * flag and choosing the path that adopts the current audio.
	 */
	public void onEventMainThread(PlayExitEvent event) {
		Log.d("onEventMainThread", "onEventMainThread:RegisterAudioPlayerServiceEvent " + serviceBound);

		if (!serviceBound) {
			pendingFlag = event.getFlag();
			bindForCurrentAudio = true;
			startAndBindService();
		}
	}

	/**
	 * Any state other than 3 unbinds, and state 1 also clears recommendation play flags and stops
	 * the dialog.
	 */
	public void onEventMainThread(PlayStateEvent audioPlayerStateChangeEvent) {
		if (audioPlayerStateChangeEvent.getState() != 3) {
			unbindAudioService();
			if (audioPlayerStateChangeEvent.getState() == 1) {
				SMMultipleEntity sMMultipleEntity = (SMMultipleEntity) adapter.getItem(adapter.getCurrentPosition());
				ArrayList<AudioListEntity> audioListEntities = sMMultipleEntity.moduleInfo.recommendResoucesLists;
				if (audioListEntities != null && audioListEntities.size() != 0) {
					for (AudioListEntity audioListEntity : recommendList) {
						audioListEntity.isPlaying = false;
					}
				}
				adapter.notifyItemChanged(adapter.getCurrentPosition());
				if (audioListDialog != null) {
					audioListDialog.stopPlay();
				}
			}
		}
	}

	@Override
	protected void onVisibleLazy() {
		super.onVisibleLazy();

	}
	private boolean pendingFlag = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Appends the dynamic_type 13 and 14 modules to data. It reuses the last instance of each
	 * found in the adapter's data, keeping fields set on it such as recommendResoucesLists, or
	 * creates new ones with weights 102 and 101.
	 */
	@Override
	public List<SMMultipleEntity> addLocalSM(List<SMMultipleEntity> data) {
		boolean containKXBD = false;
		boolean containJDDZK = false;
		SMMultipleEntity sMMultipleEntityKXBD = null;
		SMMultipleEntity sMMultipleEntityJDDZK = null;
		BaseQuickAdapter adapter = this.adapter;
		if (adapter != null) {
			List<SMMultipleEntity> dataCopy = adapter.getData();
			if (dataCopy != null && dataCopy.size() != 0) {

				for (SMMultipleEntity sMMultipleEntity : dataCopy) {
					if (sMMultipleEntity.moduleInfo.dynamic_type == 13) {
						Log.e("科学百科", "存在");
						containKXBD = true;
						sMMultipleEntityKXBD = sMMultipleEntity;
					}
					if (sMMultipleEntity.moduleInfo.dynamic_type == 14) {
						Log.e("大家都在看", "存在");
						containJDDZK = true;
						sMMultipleEntityJDDZK = sMMultipleEntity;
					}
				}
			}
		}
		if (!containKXBD) {
			sMMultipleEntityKXBD = new SMMultipleEntity(new SMMultipleEntity.ModuleInfo(13));
			sMMultipleEntityKXBD.moduleInfo.weight = 102;
		}

		if (!containJDDZK) {
			sMMultipleEntityJDDZK = new SMMultipleEntity(new SMMultipleEntity.ModuleInfo(14));
			sMMultipleEntityJDDZK.moduleInfo.weight = 101;
		}
		// Both are non-null by this point, so data always gains the two modules.
		if (sMMultipleEntityKXBD != null) {
			data.add(sMMultipleEntityKXBD);
		}
		if (sMMultipleEntityJDDZK != null) {
			data.add(sMMultipleEntityJDDZK);
		}

		return data;
	}
	@Override
	public void onFailure(Request2 request, String errorMessage) {

	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		// Code 680 stores the recommendations and, when there are any, takes the recommended
		// resource as currentAudio and requests its list; an empty list ends the chain. Code 484
		// installs the list and attaches count and recommendations to the adapter's current
		// module.
		if (result.getR()) {
			if (request.getRequestCode() == 680) {
				RecommendResourceEntity recommendResourceEntity = (RecommendResourceEntity) result.getT();
				if (recommendResourceEntity != null) {
					recommendList = (ArrayList<AudioListEntity>) recommendResourceEntity.getNew_recommend_list();
					if (recommendList != null && recommendList.size() != 0){
						currentAudio = recommendResourceEntity.getRecommendResource();
						currentAudio.total_count = recommendResourceEntity.getTotal_count();
						sendRequest(RequestFactory.create(484, currentAudio.resource_type, categoryId, 0), this);
					}

				}
			}else if (request.getRequestCode() == 484){
				handleAudioList(result);
				SMMultipleEntity sMMultipleEntity = (SMMultipleEntity) adapter.getItem(adapter.getCurrentPosition());
				SMMultipleEntity.ModuleInfo moduleInfo = sMMultipleEntity.moduleInfo;
				moduleInfo.total_count = audioList.size();
				moduleInfo.recommendResoucesLists = recommendList;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//解注册事件
		EventBus.getDefault().unregister(this);
		try {
			if (serviceConnection != null) {
				if (serviceBound) {
					AudioBallManager.AudioBallController controller = AudioBallManager.getInstance().getController();
					if (controller != null) {
						AudioBallManager.getInstance().clearController();
						controller.dismiss();
					}
					// 解绑并置空
					getActivity().unbindService(serviceConnection);
					audioService = null;
				}
			}
		} catch (Exception e) {
		}
	}

}
