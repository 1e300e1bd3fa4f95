/*
 * Lists nearby Bluetooth printers and connects the phone to one of them, picked from the list or
 * given by MAC through the TAG extra or a scan-to-connect result. onCreate registers a Bluetooth
 * state receiver and the connection and scan listeners with BluetoothHelper. It then either
 * connects straight to the given MAC or starts a scan. Scan results come back through
 * DeviceScanCallback into updateScanResults, which rebuilds the shared devices list. Connection
 * events come back through connectCallback into updateConnectStatus, which changes only the row
 * whose isSelect is true, so each connect path must set isSelect before it connects.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.DeviceAdapter;
import com.pelbelor.xxxx.aphone.common.entity.BluetoothDeviceInfo;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.databinding.ActivityConnectDeviceBinding;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;

import java.util.ArrayList;
import java.util.List;

import bluetooth.DeviceScanListener;
import printer.PrintConnectionListener;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.JsonHp;
import zhl.common.utils.PreferenceUtil;

public class ConnectDeviceActivity extends BaseStatisticsActivity {
	public static final String VALUE_PAGE_DRAWER_FRAGMENT = "VALUE_PAGE_DRAWER_FRAGMENT"; // 侧滑进入连接页
	public static final String VALUE_PAGE_DEVICE_LIST = "VALUE_PAGE_DEVICE_LIST";
	public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
	/**
	 * Doubles as the intent extra key for a MAC that is connected as soon as Bluetooth is on.
	 */
	public static final String TAG = "macStr";

	/**
	 * Request codes that onActivityResult switches on.
	 */
	public final int REQUEST_CODE_OPEN_BLUETOOTH = 1001;
	public final int REQUEST_CODE_DEVICE_MANAGE = 1002;
	public final int REQUEST_CODE_SCAN_TO_CONNECT = 1003;

	private BluetoothAdapter bluetoothAdapter;
	private ActivityConnectDeviceBinding binding;
	private DeviceAdapter deviceAdapter;
	private List<BluetoothDeviceInfo> devices = new ArrayList<>();

	/**
	 * MAC remembered by BluetoothHelper; scan rows with this MAC get autoConnect set, and deleting
	 * a device clears it.
	 */
	private String lastMac = "";
	/**
	 * Set in onBackPressed and onDestroy so that failure callbacks arriving after the user leaves
	 * show no toast.
	 */
	private boolean exiting = false;
	/**
	 * MAC from the TAG extra; when it is non-empty, updateBluetoothState connects directly instead
	 * of scanning.
	 */
	private String initialMac = "";
	/**
	 * initMetadata overwrites this default with the extra, which may be null, so readers check it
	 * with TextUtils.isEmpty first.
	 */
	private String fromWhere = VALUE_PAGE_DRAWER_FRAGMENT;
	private BluetoothManager bluetoothManager;

	private DeviceScanListener deviceScanCallback = new DeviceScanCallback(this);

	/**
	 * Turns each connection event into a numeric status for updateConnectStatus, for example
	 * onConnecting gives 4 and onConnected gives 6; stop and close also dismiss the loading
	 * dialog.
	 */
	private PrintConnectionListener connectCallback = new PrintConnectionListener() {

		@Override
		public void onConnecting() {
			updateConnectStatus(4);
		}

		@Override
		public void onScanStarted() {
			updateConnectStatus(1);
		}

		@Override
		public void onStopped() {
			updateConnectStatus(2);
			hideLoadingDialog();
			if (!exiting) {
				toast("连接失败");
			}
		}

		@Override
		public void onPrintProgress(int i, int i1) {
		}

		@Override
		public void onPowerActiveChanged(boolean b) {
		}

		@Override
		public void onConnectClosed() {
			updateConnectStatus(5);
			hideLoadingDialog();
			if (!exiting) {
				toast("连接失败");
			}
		}

		@Override
		public void onConnected(String s) {
			updateConnectStatus(6);
		}

		@Override
		public void onPaperChanged(boolean b) {
		}

		@Override
		public void onDisconnected() {
			updateConnectStatus(7);
		}

		@Override
		public void onBluetoothStateChanged(boolean b) {
		}

		@Override
		public void onStateChanged(int i) {
		}

		@Override
		public void onElectricityChanged(boolean b, int i) {
		}
	};

	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields ERROR, which matches no case; the turning-on and turning-off
			// states are ignored as well.
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			switch (blueState) {
				// 蓝牙打开
				case BluetoothAdapter.STATE_ON:
					updateBluetoothState(true);
					break;
				// 蓝牙关闭
				case BluetoothAdapter.STATE_OFF:
					// When Bluetooth goes off, the printer link is dropped before the panels
					// switch.
					VsonPtBlue.getInstance().disconnect();
					updateBluetoothState(false);
					break;
			}
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, ConnectDeviceActivity.class);
		context.startActivity(intent);
	}

	/**
	 * @param macStr  传入一个待连接设备的Mac进来,进入后自动连接
	 */
	public static void start(Context context, String macStr) {
		Intent intent = new Intent(context, ConnectDeviceActivity.class);
		intent.putExtra(TAG, macStr);
		context.startActivity(intent);
	}

	@SuppressLint("MissingPermission")
	private void addAndConnect(String macStr) {
		// The key joins the user id and the MAC, so a stored custom name is per user; the default
		// name applies when none is stored.
		String shareValKey = OauthApplicationLike.getCurrentUserId() + macStr;
		String ptDeviceName = PreferenceUtil.getString(mContext, shareValKey, "DemoPrint_P1");

		boolean isFind = false;
		// A listed device is reused rather than added twice; either way it gets autoConnect and
		// status 0, is selected and connected.
		for (BluetoothDeviceInfo item : devices) {
			if (item.device_mac.equals(macStr)) {
				isFind = true;
				item.connectStatus = 0;
				item.autoConnect = true;
				break;
			}
		}

		if (!isFind) {
			BluetoothDeviceInfo device = new BluetoothDeviceInfo();
			device.device_mac = macStr;
			device.device_name = ptDeviceName;
			device.autoConnect = true;
			device.connectStatus = 0;
			devices.add(device);
		}

		// The list is shown even if an earlier scan found nothing.
		binding.llSearchFailed.setVisibility(View.GONE);
		binding.rvDevices.setVisibility(View.VISIBLE);
		deviceAdapter.notifyDataSetChanged();
		showLoadingDialog("设备连接中");
		for (BluetoothDeviceInfo item : devices) {
			// The target row was just given autoConnect, so it is the one selected; every other
			// row is deselected, which keeps later status updates on this row.
			item.isSelect = item.autoConnect && item.device_mac.equals(macStr);
		}
		connectToDevice(macStr);
	}

	/**
	 * 加载Banner
	 */
	private void loadBanners() {
		// The result is cast to a list of CourseAdEntity; a failed request is ignored, leaving the
		// banner as laid out.
		execute(RequestFactory.create(200, 80), new RequestCallback() {
			@Override
			public void onSuccess(Request2 request, final AbsResult result) {
				if (result.getR()) {
					final List<CourseAdEntity> banners = (List<CourseAdEntity>) result
							.getT();
					// A null or empty list hides both banner containers and attaches no adapter.
					if (banners == null || banners.size() <= 0) {
						binding.flBanner.setVisibility(View.GONE);
						binding.banner.setVisibility(View.GONE);
						return;
					}

					binding.flBanner.setVisibility(View.VISIBLE);
					binding.banner.setVisibility(View.VISIBLE);

					BannerImageAdapter mBannerImageAdapter = new BannerImageAdapter<CourseAdEntity>(banners) {

						@Override
						public void onBindView(BannerImageHolder holder, CourseAdEntity data, int position, int size) {
							//图片加载自己实现
							Glide.with(holder.itemView)
									.load(data.image_url)
									.into(holder.imageView);

						}
					};

					binding.banner.setAdapter(mBannerImageAdapter);
					binding.banner.setIndicator(new CircleIndicator(mContext));
					binding.banner.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(Object o, int position) {
							// A jump_op that is not valid JSON is logged and the click does
							// nothing.
							try {
								CourseAdEntity ad = (CourseAdEntity) o;
								if (ad != null && !TextUtils.isEmpty(ad.jump_op)) {
									JumpOpEntity jumpOpEntity = JsonHp.getGson()
											.fromJson(ad.jump_op, JumpOpEntity.class);
									if (jumpOpEntity != null) {
										JumpOpHelper.jump(mContext, jumpOpEntity, false);
									}
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			@Override
			public void onFailure(Request2 request, String error) {
			}
		});
	}

	/**
	 * 更新设备连接状态
	 */
	@SuppressLint("NotifyDataSetChanged")
	private void updateConnectStatus(final int connectStatus) {
		// Connection callbacks may arrive on other threads, so the list changes and the refresh
		// run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (BluetoothDeviceInfo item : deviceAdapter.getData()) {
					if (item.isSelect) {
						item.connectStatus = connectStatus;
						// On status 6 the firmware version is stored and the device is saved as
						// last MAC and connected device; when opened from the device list, the
						// page closes 500 ms later.
						if (connectStatus == 6) {
							item.version = VsonPtConfig.firmwareVersion;
							BluetoothHelper.saveLastMac(mContext, item.device_mac); // 连接成功自动绑定
							BluetoothHelper.saveConnectedDevice(mContext, item);
							hideLoadingDialog();
							if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals(VALUE_PAGE_DEVICE_LIST)) {
								mainHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
							}
						} else if (connectStatus == 7) { // 断开连接
							// The refresh handlers set this flag, and while it is set a disconnect
							// shows no toast.
							if (!BluetoothHelper.manualOperation) {
								toast("已断开连接");
							}
						}
					} else {
						// 其他列表项取消所有进行中的操作
						if (item.connectStatus == 4 || item.connectStatus == 6) {
							item.connectStatus = 0;
						}
					}
				}

				deviceAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 更新本机蓝牙状态
	 */
	private void updateBluetoothState(boolean isOpen) {
		// The open-Bluetooth prompt and the content panel are shown one at a time.
		binding.llOpenBluetooth.setVisibility(isOpen ? View.GONE : View.VISIBLE);
		binding.llContent.setVisibility(isOpen ? View.VISIBLE : View.GONE);

		if (isOpen) {
			// 跳过列表的进来
			if (!TextUtils.isEmpty(initialMac)) {
				binding.llSearchDevices.setVisibility(View.GONE);
				binding.ivRefresh.setVisibility(View.VISIBLE);
				addAndConnect(initialMac);
			} else {
				// The scan starts 500 ms later, posted on llContent.
				binding.llContent.postDelayed(new Runnable() {
					@Override
					public void run() {
						startScan();
					}
				}, 500);

			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initMetadata() {
		// This must run before initComponentValue, which reads bluetoothAdapter and, through the
		// connect path, fromWhere.
		lastMac = BluetoothHelper.getLastMac(mContext);
		fromWhere = getIntent().getStringExtra(KEY_FROM_WHERE);

		bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		BluetoothHelper.addConnectionListener(connectCallback);
		BluetoothHelper.addScanListener(deviceScanCallback);
	}

	/**
	 * 更新扫描结果
	 */
	@SuppressLint("NotifyDataSetChanged")
	void updateScanResults(List<String> results) {
		binding.llSearchDevices.setVisibility(View.GONE);
		binding.ivRefresh.setVisibility(View.VISIBLE);

		// Each scan replaces the list, so rows come back unselected with status 0 and earlier
		// selection is lost.
		devices.clear();
		if (results != null && results.size() > 0) {
			for (String item : results) {
				if (!TextUtils.isEmpty(item)) {
					// 每项格式为 "名称@MAC"
					String[] kv = item.split("@");
					BluetoothDeviceInfo device = new BluetoothDeviceInfo();
					device.device_mac = kv[1];
					String shareValKey = OauthApplicationLike.getCurrentUserId() + device.device_mac;
					device.device_name = PreferenceUtil.getString(mContext, shareValKey, kv[0]);
					device.isSelect = false;
					// autoConnect only marks the last used device; nothing connects from here.
					if (device.device_mac.equals(lastMac)) {
						device.autoConnect = true;
					} else {
						device.autoConnect = false;
					}

					device.connectStatus = 0;
					devices.add(device);
				}
			}
		}

		// An empty result shows the search-failed view instead of the list.
		if (devices != null && devices.size() > 0) {
			binding.rvDevices.setVisibility(View.VISIBLE);
			binding.llSearchFailed.setVisibility(View.GONE);
			deviceAdapter.notifyDataSetChanged();
		} else {
			binding.rvDevices.setVisibility(View.GONE);
			binding.llSearchFailed.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 连接设备
	 */
	@SuppressLint("MissingPermission")
	private void connectToDevice(String macStr) {
		// The application context is passed, so the connection is not bound to this activity's
		// context.
		BluetoothHelper.connect(getApplicationContext(), macStr);
	}

	/**
	 * 扫描事件
	 */
	private void startScan() {
		binding.llSearchDevices.setVisibility(View.VISIBLE);
		binding.ivRefresh.setVisibility(View.GONE);
		BluetoothHelper.startScan();
	}

	@Override
	@SuppressLint("MissingPermission")
	public void initComponentEvent() {
		binding.tvTitle.setOnClickListener(this);
		binding.ivBack.setOnClickListener(this);
		binding.tvOpenBluetooth.setOnClickListener(this);
		binding.tvFAQ.setOnClickListener(this);
		binding.ivRefresh.setOnClickListener(this);
		binding.tvResearch.setOnClickListener(this);
		binding.tvScanToConnect.setOnClickListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		binding.rvDevices.setLayoutManager(layoutManager);
		deviceAdapter = new DeviceAdapter(devices);
		deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Clearing every row first leaves at most one selected row.
				for (BluetoothDeviceInfo item : deviceAdapter.getData()) {
					item.isSelect = false;
				}

				final BluetoothDeviceInfo item = deviceAdapter.getItem(position);

				switch (view.getId()) {
					// 尝试连接
					case R.id.tv_connect:
					case R.id.tv_reconnect:
						item.isSelect = true;
						// If a printer is already connected, it is disconnected; the row shows
						// status 4 after 500 ms, but the new connection starts only after 6000 ms.
						if (BluetoothHelper.isConnected()) {
							BluetoothHelper.disconnect();
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									connectToDevice(item.device_mac);
								}
							}, 6000);
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									updateConnectStatus(4);
								}
							}, 500);
						} else {
							connectToDevice(item.device_mac);
						}
						break;
				}
			}
		});

		binding.rvDevices.setAdapter(deviceAdapter);
	}

	@Override
	public void initComponentValue() {

		// 加载Banner
		loadBanners();

		// The receiver reports only changes, so the current state is read once here.
		updateBluetoothState(bluetoothAdapter.isEnabled());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		switch (requestCode) {
			case REQUEST_CODE_OPEN_BLUETOOTH:
				// The state is read again whatever the result code was.
				updateBluetoothState(bluetoothAdapter.isEnabled());
				break;
			case REQUEST_CODE_DEVICE_MANAGE:
				// Delete clears lastMac, removes the row and triggers a fresh scan through the
				// refresh button; rename only updates the row's name.
				bundle = data.getExtras();
				String deviceMac = bundle.getString("device_mac");
				String deviceNewName = bundle.getString("device_new_name");
				boolean deleteStatus = bundle.getBoolean("delete_status", false);

				for (BluetoothDeviceInfo item : devices) {
					if (item.device_mac.equals(deviceMac)) {
						if (deleteStatus) {
							lastMac = "";
							devices.remove(item);
							binding.ivRefresh.performClick();
						} else {
							item.device_name = deviceNewName;
							deviceAdapter.notifyDataSetChanged();
						}

						// Leaving at once after the remove stops iteration over the list it just
						// changed.
						break;
					}
				}
				break;
			case REQUEST_CODE_SCAN_TO_CONNECT:
				if (data == null) {
					break;
				}
				bundle = data.getExtras();
				String macStr = bundle.getString("device_mac");
				int stateCode = bundle.getInt("state_code");
				// A MAC from the scan screen is connected; with no MAC, state code 3 shows a
				// bad-QR-code toast and any other code is ignored.
				if (!TextUtils.isEmpty(macStr)) {
					addAndConnect(macStr);
				} else if (stateCode == 3) { // 二维码不对
					toast("二维码不正确");
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Failure toasts are muted before the listeners are removed; onDestroy repeats the
		// removal.
		exiting = true;
		if (connectCallback != null) {
			BluetoothHelper.removeConnectionListener(connectCallback);
		}

		if (deviceScanCallback != null) {
			BluetoothHelper.removeScanListener(deviceScanCallback);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 打开蓝牙
			case R.id.tv_open_bluetooth:
				if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
					// The outcome of enable reaches the UI through the receiver's STATE_ON branch.
					bluetoothAdapter.enable();
				}
				break;
			case R.id.tv_scan_to_connect:
				// Opens the picture screen in printer-connect mode; its result arrives in the
				// REQUEST_CODE_SCAN_TO_CONNECT branch.
				Intent intent = new Intent(mContext, AiTakePictureActivity.class);
				Bundle bundle = new Bundle();
				AiParaEntity para = new AiParaEntity(AiFuncEnum.CONNECT_PRINT_DEVICE.getAiFunId());
				bundle.putSerializable("AI_PARA_KEY_TAKE_PICTURE", para);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, REQUEST_CODE_SCAN_TO_CONNECT);
				break;
			// 点击手动搜索
			case R.id.iv_refresh:
			case R.id.tv_research:
				binding.llSearchFailed.setVisibility(View.GONE);
				binding.rvDevices.setVisibility(View.VISIBLE);
				BluetoothHelper.manualOperation = true;
				startScan();
				break;
			case R.id.tv_FAQ:
				PrintHelper.openFaq(mContext);
				break;
			case R.id.iv_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 调用父类方法
		binding = ActivityConnectDeviceBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// May be null; updateBluetoothState tests it with TextUtils.isEmpty.
		initialMac = getIntent().getStringExtra(TAG);
		IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered before the first state read and unregistered in onDestroy.
		registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);
		initMetadata();
		initComponentEvent();
		initComponentValue();
	}

	@Override
	protected void onDestroy() {
		// Set first so callbacks fired during teardown show no toast.
		exiting = true;
		if (bluetoothStateReceiver != null) {
			unregisterReceiver(bluetoothStateReceiver);
		}
		if (connectCallback != null) {
			BluetoothHelper.removeConnectionListener(connectCallback);
		}

		if (deviceScanCallback != null) {
			BluetoothHelper.removeScanListener(deviceScanCallback);
		}

		super.onDestroy();
	}
}
