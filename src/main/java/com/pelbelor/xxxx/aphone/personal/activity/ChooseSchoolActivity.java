/*
 * Lets the user pick a school from a paged list that is queried by location and keyword. On create
 * the screen checks location permissions, showing a purpose dialog first if any are missing, and
 * then locates. The located or manually chosen province, city and area are stored in
 * locationAddress and drive request 754, whose result flows through onSuccess into showSchools.
 * pageNo and searchType are shared state: text changes and location refreshes reset pageNo to 0,
 * load-more increments it, and a failed load-more rolls it back. Tapping a school opens a class
 * dialog, and a ClassActionEvent with action 2 closes the screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.databinding.ActivityChooseSchoolBinding;
import com.pelbelor.xxxx.aphone.dialog.PermissionPurposeDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.adapter.ChooseSchoolAdapter;
import com.pelbelor.xxxx.aphone.personal.dialog.ChooseCityAreaDialog;
import com.pelbelor.xxxx.aphone.personal.dialog.ChooseClassDialog;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.personal.entity.LocationAddress;
import com.pelbelor.xxxx.aphone.personal.entity.ReqSchoolInfoEntity;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.LocationHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import de.greenrobot.event.EventBus;
import events.ClassActionEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class ChooseSchoolActivity extends BaseActivity implements RequestCallback {
	/**
	 * Only picks the list title in showSchools; the text watcher switches it to SEARCH_ING while
	 * the search box holds text.
	 */
	private SEARH_TYPE searchType = SEARH_TYPE.DEFAULT_ALL;
	private ChooseSchoolAdapter schoolAdapter;
	private ActivityChooseSchoolBinding binding;
	private PermissionHelper permissionRequester;
	private LocationAddress locationAddress;
	/**
	 * Last manual pick, ordered province, city, area. It is passed back into the area dialog on
	 * each open.
	 */
	private ArrayList<ChooseClassEntity> selectedAreas = new ArrayList<>();
	/**
	 * Zero-based page; 0 makes showSchools replace the list, anything higher makes it append.
	 */
	private int pageNo = 0;
	private View emptyView;
	/**
	 * An empty keyword means no filter; refreshLocationAndList does not send a keyword at all.
	 */
	private String keyWord = "";
	ChooseCityAreaDialog cityAreaDialog;
	//定位的超时时间，超过这个时间开始提示手动选择定位
	private final int locationTimeout = 5 * 1000;
	/**
	 * Cleared by the location callback; the timeout runnable in locate reads it to decide whether
	 * to show the failure text.
	 */
	private boolean locating = true;


	enum SEARH_TYPE {
		DEFAULT_ALL, SEARCH_ING
	}

	/**
	 * 定位
	 */
	private void locate() {
		binding.tvAddress.setText("定位中...");
		LocationHelper.instance.locate(this, new LocationHelper.LocationCallback() {
			@Override
			public void onLocated(@Nullable List<Address> addresses) {
				locating = false;
				handleAddress(addresses);
				refreshLocationAndList();
			}
		});
		// After locationTimeout (5000 ms) the failure text appears if no callback has arrived yet.
		// The location request is not cancelled, so a late callback still fills in the address and
		// reloads the list. The isFinishing check skips a screen that is closing.
		binding.tvAddress.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (locating && !isFinishing()) {
					showLocateFailed();
				}
			}
		}, locationTimeout);

	}

	private void initEmptyView() {
		emptyView = getLayoutInflater().inflate(R.layout.empty_layout, (ViewGroup) binding.rvSchool.getParent(), false);
	}

	private void checkPermissionsAndLocate() {
		// Reset before each attempt so the timeout check works, and a fresh LocationAddress drops
		// names from any earlier fix.
		locating = true;
		locationAddress = new LocationAddress();
		List<String> permissions = new ArrayList<>();
		final int locationPermStatus = ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION);
		final int locationPermStatus2 = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);
		if (locationPermStatus != PackageManager.PERMISSION_GRANTED) {
			permissions.add(ACCESS_COARSE_LOCATION);
		}
		if (locationPermStatus2 != PackageManager.PERMISSION_GRANTED) {
			permissions.add(ACCESS_FINE_LOCATION);
		}
		// If either permission is missing, a purpose dialog comes first; confirming hands the
		// missing permissions and locate to PermissionHelper, and cancelling closes the screen.
		if (permissions.size() > 0) {
			PermissionPurposeDialog.newInstance("开启位置权限", "如需正常使用班级查找功能，需" + "开启位置权限" + "用于基于地理位置查询学校", new PermissionPurposeDialog.PermissionPurposeListener() {
				@Override
				public void onConfirm() {

					// Kept in a field so onRequestPermissionsResult can forward the system result
					// to it.
					permissionRequester = PermissionHelper.request(ChooseSchoolActivity.this, permissions.toArray(new String[permissions.size()]),
							"开启位置权限", "开启位置权限", new Runnable() {
								@Override
								public void run() {
									locate();
								}
							});
				}

				@Override
				public void onCancel() {
					finish();
				}
			}).show(getSupportFragmentManager());
		} else {
			locate();
		}
	}

	/**
	 * 获取学校名称列表
	 */
	private void requestSchoolList() {
		// Sends the current keyword and pageNo; used by search and by load-more.
		ReqSchoolInfoEntity entity = new ReqSchoolInfoEntity();
		entity.area_name = locationAddress.areaName;
		entity.city_name = locationAddress.cityName;
		entity.key_word = keyWord;
		entity.branch_type = AppVersionUtils.getBranchType();
		entity.province_name = locationAddress.provinceName;
		entity.subject_id = SubjectEnum.ALL_SUBJECT.getSubjectId();
		entity.page_no = pageNo;
		execute(RequestFactory.create(754, entity), this);
	}

	private void handleAddress(List<Address> addressList) {
		LogUtil2.log("yy------Address list:" + addressList);
		// Only the first address is used: sub-locality becomes the area, locality the city, admin
		// area the province. With a null or empty list the names stay null, so the following
		// refresh shows an empty list.
		if (addressList != null && addressList.size() > 0) {
			Address address = addressList.get(0);
			LogUtil2.log("yy------Address:" + address.toString());
			locationAddress.areaName = address.getSubLocality();
			locationAddress.cityName = address.getLocality();
			locationAddress.provinceName = address.getAdminArea();
		} else {
			showLocateFailed();
		}
	}

	private void setListeners() {
		schoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ChooseClassEntity classEntity = (ChooseClassEntity) adapter.getData().get(position);
				ChooseClassDialog dialog = ChooseClassDialog.newInstance(false, classEntity);
				dialog.show(getSupportFragmentManager());
			}
		});
		schoolAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Incremented before the request; onFailure decrements it again if that page
				// fails.
				pageNo++;
				requestSchoolList();
			}
		}, binding.rvSchool);

		binding.tvChangeLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityAreaDialog = ChooseCityAreaDialog.newInstance(false);
				cityAreaDialog.show(getSupportFragmentManager(), selectedAreas, new ChooseCityAreaDialog.AreaSelectedListener() {
					@Override
					public void onAreaSelected(List<ChooseClassEntity> areaList) {
						// Fields are filled by position, so a shorter list updates only the
						// leading levels. With two items, province and city change while areaName
						// keeps the value from an earlier fix or pick.
						selectedAreas.clear();
						selectedAreas.addAll(areaList);
						if (selectedAreas.size() > 2) {
							locationAddress.areaName = selectedAreas.get(2).name;
						}
						if (selectedAreas.size() > 1) {
							locationAddress.cityName = selectedAreas.get(1).name;
						}
						if (selectedAreas.size() > 0) {
							locationAddress.provinceName = selectedAreas.get(0).name;
						}
						refreshLocationAndList();
					}
				});
			}
		});
		binding.tvAddSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonWebViewActivity.start(ChooseSchoolActivity.this, AgreementUrlKeys.ADD_SCHOOL_URL, true);
			}
		});
		binding.searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change resets to page 0 and queries again; clearing the box restores
				// the default title and the unfiltered list.
				int textLength = s.toString().length();
				pageNo = 0;
				if (textLength > 0) {
					searchType = SEARH_TYPE.SEARCH_ING;
					keyWord = s.toString();
					requestSchoolList();
				} else {
					searchType = SEARH_TYPE.DEFAULT_ALL;
					keyWord = "";
					requestSchoolList();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key repeats the query with the current text; true is returned for
				// every action, so the event is always consumed.
				String keyword = v.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						keyWord = keyword;
						requestSchoolList();
					}
				}
				return true;
			}
		});

		binding.tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void showSchools(List<ChooseClassEntity> schoolList) {
		switch (searchType) {
			case DEFAULT_ALL:
				binding.tvRvTitle.setText("全部学校");
				break;
			case SEARCH_ING:
				binding.tvRvTitle.setText("搜索结果");
				break;
			default:
				break;
		}
		// Page 0 with data replaces the list and a later page appends it. An empty page 0 clears
		// the list and shows the empty view, while an empty later page ends load-more.
		if (schoolList != null && schoolList.size() > 0) {
			if (pageNo == 0) {
				schoolAdapter.setNewData(schoolList);
			} else {
				schoolAdapter.addData(schoolList);
			}
			schoolAdapter.loadMoreComplete();
		} else {
			if (pageNo == 0) {
				schoolAdapter.setNewData(null);
				schoolAdapter.setEmptyView(emptyView);
			} else {
				schoolAdapter.loadMoreEnd(true);
			}
		}
	}

	private void showLocateFailed() {
		// Guards calls that may come before binding is set.
		if (binding != null) {
			binding.tvAddress.setText("定位失败,请手动选择");
		}
	}

	private void refreshLocationAndList() {
		pageNo = 0;
		// Without an area name no request is sent and the list is shown empty. This request
		// carries no keyword.
		if (!TextUtils.isEmpty(locationAddress.areaName)) {
			ReqSchoolInfoEntity entity = new ReqSchoolInfoEntity();
			entity.area_name = locationAddress.areaName;
			entity.city_name = locationAddress.cityName;
			entity.branch_type = AppVersionUtils.getBranchType();
			entity.page_no = pageNo;
			entity.province_name = locationAddress.provinceName;
			entity.subject_id = SubjectEnum.ALL_SUBJECT.getSubjectId();
			execute(RequestFactory.create(754, entity), this);
		} else {
			showSchools(Collections.<ChooseClassEntity>emptyList());
		}
		// Without a province or city, the failure text is kept. When the city equals or starts
		// with the province, the province is left out to avoid repeating it: province "A", city
		// "A", area "B" gives "AB"; otherwise province, city and area are joined.
		String address = "定位失败,请手动选择";
		if (TextUtils.isEmpty(locationAddress.provinceName) || TextUtils.isEmpty(locationAddress.cityName)) {
		} else {
			if(locationAddress.provinceName.equals(locationAddress.cityName) || locationAddress.cityName.startsWith(locationAddress.provinceName)){
				address = locationAddress.cityName + locationAddress.areaName;
			}else{
				address = locationAddress.provinceName + locationAddress.cityName + locationAddress.areaName;
			}
		}
		binding.tvAddress.setText(address);
	}

	private void initView() {
		schoolAdapter = new ChooseSchoolAdapter();
		binding.rvSchool.setLayoutManager(new LinearLayoutManager(this));
		binding.rvSchool.setAdapter(schoolAdapter);
		initEmptyView();
		setListeners();
	}

	public static void start(Context context) {
		Intent starter = new Intent(context, ChooseSchoolActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding is inflated before setContentView, and initView runs before locating because
		// the location callback uses the adapter and views.
		binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_choose_school, null, false);
		setContentView(binding.getRoot());
		// Registered here and unregistered in onDestroy, so events reach this screen only while it
		// exists.
		EventBus.getDefault().register(this);
		initView();
		checkPermissionsAndLocate();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread. Action 2 closes the screen; other actions are
	 * ignored.
	 */
	public void onEventMainThread(ClassActionEvent classActionEvent) {
		switch (classActionEvent.getAction()) {
			case 2:
				finish();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result only when a permission request was started through PermissionHelper.
		if (permissionRequester != null) {
			permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		// A result with getR() false shows the server message; transport failures are reported in
		// onFailure.
		if (result.getR()) {
			switch (request.getRequestCode()) {
				case 754:
					// The result of request 754 is cast unchecked to a list of ChooseClassEntity.
					List<ChooseClassEntity> schoolList = (List<ChooseClassEntity>) result.getT();
					showSchools(schoolList);
					break;
				default:
					break;
			}
		}else{
			toast(result.getMsg());
		}
	}

	@Override
	public void onFailure(Request2 request, String error) {
		toast(error);
		// Only a failed load-more rolls back the page and marks the load as failed; a failed page
		// 0 just shows the error.
		if (pageNo > 0) {
			pageNo--;
			schoolAdapter.loadMoreFail();
		}
	}

}
