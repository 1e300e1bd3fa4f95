/*
 * Hosts the sign-in screen, offering phone password, SMS code, real-name, QQ/WEIXIN, third-party
 * helper and custom PAD logins, each of which first produces a token. Every path stores that token
 * and then runs one shared request chain through the single onSuccess/onFailure callback: 200
 * saves course ads and asks MenuViewModel for the menu version, the menu observers cache menus and
 * fire 28, 28 checks the device limit and fires 2, 2 stores the user and fires 60, and 60 calls
 * onLoginUserReady, which opens grade setup or home and finishes. The int loginMode selects which
 * panel is visible, which button-enable rule applies and how back is handled, and it is shared
 * with the failure counter. EventBus registration is tied to onCreate and onDestroy, and posted
 * events can close this screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.iflytek.oauth.IUIListener;
import com.lidroid.xutils.ViewUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xuehai.zty.ZtyUser;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.ajlogin.AjLoginHelper;
import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareLoginHelper;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;
import com.pelbelor.xxxx.aphone.dao.CourseAdDao;
import com.pelbelor.xxxx.aphone.common.service.ApkDownloader;
import com.pelbelor.xxxx.aphone.common.util.CacheCleaner;
import app.screen.DensityUtils;
import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.PhoneBindActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;
import com.pelbelor.xxxx.aphone.entity.RealNameLoginCacheEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.entity.VerificationEntity;
import com.pelbelor.xxxx.aphone.eventbus.LoginEvent;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.GradeSetActivity;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.MenuViewModel;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.normal.ClearEditText;
import com.pelbelor.xxxx.aphone.util.ScoreAdjustUtil;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.ServiceStarter;
import com.pelbelor.xxxx.aphone.util.UnicornUserUtils;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;
import com.pelbelor.xxxx.aphone.util.KeyboardStatusHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeshieldManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import crypto.RsaUtils;

import de.greenrobot.event.EventBus;

import t3.LoginFinishEvent;
import t3.LoginSuccessEvent;

import zhl.common.base.AppManager;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppConfig;
import zhl.common.utils.JsonHp;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.NetworkUtils;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.SpUtils;

/**
 * Serves as the RequestCallback for every request started with `this`, so the request codes in
 * onSuccess and onFailure must match the codes passed to RequestFactory.create throughout the
 * class; ShareLoginHelper reports QQ/WEIXIN results through the onThree* methods.
 */
public class LoginActivity extends BaseActivity implements RequestCallback, ShareLoginHelper.ShareLoginCallback {
	// 登录回调
	private static final int DEFAULT_LOGIN_CODE = -1562;
	/**
	 * Keys read from the result Bundle by handleLoginResult; a Bundle without LOGIN_CODE_KEY
	 * yields DEFAULT_LOGIN_CODE and nothing is logged.
	 */
	private static final String LOGIN_CODE_KEY = "login_code";
	private static final String LOGIN_CONTENT_KEY = "login_content";
	private static final String LOGIN_OPERATOR_KEY = "login_operator";
	/**
	 * Static, so it is shared by every instance of this screen; it starts as an empty Bundle,
	 * which makes the onResume call to handleLoginResult log nothing until something fills it.
	 */
	private static Bundle pendingLoginBundle = new Bundle();

	/**
	 * Values of loginMode; 0, set by resetToMainLogin, is none of these and stands for the main
	 * chooser with no form panel open.
	 */
	private static final int MODE_PASSWORD = 1;//密码
	private static final int MODE_PHONE_CODE = 2;//验证码
	private static final int MODE_WEIXIN = 3;//微信
	private static final int MODE_QQ = 4;//QQ
	private static final int MODE_REAL_NAME = 5;
	private static final int MODE_PAD = 6;
	private static final int MODE_LIMIT = 10;

	/**
	 * PreferenceUtil key under which a successful real-name login (request 743) stores the name,
	 * class id, school text and class path, and which restoreRealNameCache reads back.
	 */
	private static final String REAL_NAME_CACHE_KEY = "REAL_NAME_LOGIN_CACHE_KEY";

	// 是否已加载用户信息
	private boolean userLoaded = false;
	// 登录用户信息
	private UserEntity loginUser;
	/**
	 * Phone and password captured by doLogin for the password path; the background login thread
	 * reads them, so they are fields rather than locals.
	 */
	private String loginPhone;
	private String loginPassword = "";
	/**
	 * Label reported by onLoginUserReady to StatisticsUtil; set to "手机号" by password login and to
	 * QQ or 微信 by loginWithThreeBind, and left unchanged by the other paths.
	 */
	private String loginMethod = "";

	/**
	 * Written by every show*Panel method, loginWithQq, loginWithWeixin, showMaskedPhoneLogin and
	 * resetToMainLogin; read by the button-enable methods, doLogin, onBackPressed, onKeyDown and
	 * getLoginModeName.
	 */
	private int loginMode;// 当前登录模式
	/**
	 * Mode held before QQ/WEIXIN was chosen; onResume copies it back into loginMode once the user
	 * returns from the other app.
	 */
	private int previousMode;// 上一个登录方式 （用于qq/微信取消下）
	/**
	 * Incremented only in the catch-all branch of onFailure and sent with each failure statistic;
	 * it restarts at 0 whenever a different mode is selected.
	 */
	private int failCount;// 失败次数
	/**
	 * Set from the phone field by requestSmsCode and written into the saved TokenEntity.account by
	 * saveTokenAndLogin, so it holds whatever number last requested a code.
	 */
	private String loginPhoneNumber;

	/**
	 * 倒计时是否已启动
	 */
	private boolean countingDown;
	/**
	 * 倒计时剩多少秒
	 */
	private int countdownSeconds;
	/**
	 * 自动登录
	 */
	private boolean autoLogin = false;

	private boolean userInfoLoaded = false;

	private ImageView closeImage;
	private LinearLayout loginBottomLayout;
	private Space ajSpace;
	private TextView weixinText;
	private TextView qqText;
	private TextView realLoginText;
	private TextView ajLoginText;
	private TextView ajHintText;

    //Layout
	private LinearLayout passwordLayout;
	private LinearLayout realNameLayout;
	private RelativeLayout codeLayout;
	private FrameLayout rightFrame;
	private FrameLayout phoneAndHintFrame;//手机号码和提示面板的容器
	private FrameLayout phoneLayoutFrame;
	private LinearLayout loginBgLayout;
	private LinearLayout loginTypeLayout;
	private RelativeLayout loginContentLayout;
	private RelativeLayout zjPadLoginLayout;
	private CheckBox agreementCheckBox;
	private ImageView guidePublishingImage;
	private TextView publishingHouseText;
	private TextView publishingHouse2Text;
	private View bottomTwoView;

	private AppCompatTextView phoneLoginText;
	private ClearEditText phoneEditText;
	private ClearEditText codeEditText;
	private ClearEditText passwordEditText;
	private ClearEditText realNameEditText;
	private ClearEditText realNamePwdEditText;
	private Button loginButton;
	private AppCompatTextView getCodeText;
	private AppCompatTextView countDownText;
	private TextView forgetPwdText;
	private TextView forgetPwdOneKeyText;
	private TextView fastLoginText;
	private TextView pwdLoginText;
	private TextView realNameSchoolText;
	private TextView realNameHintText;

	private ImageView zjPadCloseImage;
	private Button zjPadLoginButton;
	private TextView otherLoginText;
	private TextView phoneHintText;

	private TextView serviceAgreementText;
	private TextView privateAgreementText;
	private TextView serviceAgreement2Text;
	private TextView privateAgreement2Text;
	private TextView titleText;
	/**
	 * Kept from onThreeComplete so that an unbound account can be passed to PhoneBindActivity from
	 * inside the request callback.
	 */
	private ThreeLoginEntity threeLoginEntity;

	/**
	 * Chooses the variant of the current panel: the *_ONE_KEY_* values make tv_fast_login and
	 * tv_pwd_login switch to the one-key form of the other panel, and LOGIN_PHONE turns on the
	 * close statistic in onClick.
	 */
	private enum LoginType {
		LOGIN_PHONE,
		LOGIN_PASSWORD,
		LOGIN_ONE_KEY,
		LOGIN_ONE_KEY_PHONE,
		LOGIN_ONE_KEY_PASSWORD,
		LOGIN_WEIXIN,
		LOGIN_QQ,
		LOGIN_REAL_NAME,
	}

	// 快捷登录方式标示
	private LoginType loginType = LoginType.LOGIN_PHONE;

	private long startTime;

	/**
	 * Moves the title up when the keyboard would cover the login button plus two 48dp rows beneath
	 * it, and puts the title back at a 40dp top margin when the keyboard hides.
	 */
	private KeyboardStatusHelper.KeyboardListener keyboardListener = new KeyboardStatusHelper.KeyboardListener() {
		@Override
		public void onKeyboardShow(final int keyboardY, final int height) {
			// Posted so that the button's screen position is read after the current layout pass
			// finishes.
			loginButton.post(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					loginButton.getLocationOnScreen(location);
					// Bottom edge to keep visible: the button's top plus two 48dp rows, e.g. a top
					// of 1200 px at density 3 gives 1200 + 144 * 2 = 1488.
					location[1] = location[1] + CommonUtils.dp2px(LoginActivity.this, 48) * 2;

					int distance = keyboardY - location[1];
					// With keyboardY 1500 and the 1488 from above, distance is 12; a keyboard
					// height of 800 gives offset 788, and the title's top margin drops by 788 px;
					// a zero or negative offset leaves the layout alone.
					int offset = height - distance;
					if (offset > 0) {
						// 上移
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
						params.topMargin = params.topMargin - offset;
						titleText.setLayoutParams(params);

					}
				}
			});
		}

		@Override
		public void onKeyboardHide(int keyboardY, int height) {
			RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
			// Resets to the fixed 40dp value instead of undoing the earlier offset, so several
			// show events in a row cannot leave the title drifting.
			oldParams.topMargin = CommonUtils.dp2px(LoginActivity.this, 40);
			titleText.setLayoutParams(oldParams);
		}
	};
	private ConfirmDialog menuHelper;
	private ShareLoginHelper shareHelper;
	private MenuViewModel menuViewModel;
	private PermissionHelper permissionHelper;
	private boolean unusedFlag;

	private ZtyUser ztyUser;
	private ArrayList<ChooseClassEntity> checkedClassList;
	private Thread workThread;
	private boolean firstEnter = true;
	private boolean pendingLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These base-class flags are assigned before super.onCreate; initView must run before
		// initValue because initValue writes into the views it looks up.
		swipeBackEnabled = true;
		transparentStatusBar = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registration is paired with unregister in onDestroy; the onEventMainThread methods below
		// are the receivers for LoginFinishEvent and LoginEvent.
		EventBus.getDefault().register(this);
		initView();
		initValue();
		StatisticsUtil.onLoginPageShow();
		StatisticsUtil.onLoginActivityCreate();
		// Eye-protection settings are reset only when no session exists, so a user who is already
		// signed in keeps them.
		if(!OauthApplicationLike.isLogin()){
			EyeshieldManager.getInstance().reset();
		}

		// Observers are attached after initValue, so by then checkLoginState may already have
		// started requestUserInfo for a signed-in user.
		observeMenuViewModel();
		initEmptyHook();
	}

	private void initEmptyHook() {
	}

	/**
	 * 获取应用名称
	 */
	public synchronized static String getAppName(Context context) {
		// Resolves the application label through its resource id and returns the fixed fallback
		// name if the package lookup or resource read throws.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "示例应用";
	}

	/**
	 * Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
	 * when starting an Activity from a non-Activity context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Passes the user as a Serializable extra; onResume reads "autoLogin" and "user" to fill the
	 * password form and press login. No NEW_TASK flag is added here, so the caller's context is
	 * expected to be an Activity.
	 */
	public static void startAutoLogin(Context context, UserEntity user) {
		Intent intent = new Intent();
		intent.putExtra("autoLogin", true);
		intent.putExtra("user", user);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	private boolean isMaskedPhoneLoginAvailable() {
		return false;
	}

	/**
	 * Shows the popup tip next to the checkbox, not a toast, and reports false so that callers
	 * return before starting any login.
	 */
	private boolean isAgreementChecked() {
		if (!agreementCheckBox.isChecked()) {
			showAgreementTip(false);
			return false;
		}
		return true;
	}

	/**
	 * Prefills the phone field with the saved login account and restores the real-name cache
	 * before anything else runs. checkLoginState comes last because, for a signed-in user, it can
	 * navigate away at once.
	 */
	private void initValue() {
		phoneEditText.setText(OauthApplicationLike.getLoginAccount());
		restoreRealNameCache();
		if (getIntent().getBooleanExtra("autoLogin", false)) {
			autoLogin = true;
		}
		checkApkUpdate();
		// The two app id strings passed here are the same values loginWithThreeBind maps to the QQ
		// and 微信 labels.
		shareHelper = new ShareLoginHelper(this, this, "132", "133");
		checkLoginState();
	}

	/**
	 * 观察menuViewModel
	 */
	private void observeMenuViewModel() {
		// Three observers share the chain: a version update either fetches new menus or goes
		// straight to request 28, a menu list caches and then goes to 28, and an error also goes
		// to 28, so the login chain continues whichever branch occurs.
		menuViewModel = ViewModelProviders.of(this).get(MenuViewModel.class);

		menuViewModel.menuVersion.observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer remoteVersion) {
				// The version key depends on the current user id, e.g. user 42 gives
				// "KEY_NEW_MENU_VERSION_30_42_1"; 612 is the value used when nothing has been
				// stored.
				String localVersionKey = "KEY_NEW_MENU_VERSION_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
				int currentMenuVersion = SpUtils.getInt(context, localVersionKey, 612);
				// Fetches menus only when the remote version is strictly newer; the menuInfoList
				// observer then stores them and continues with request 28.
				if (remoteVersion > currentMenuVersion) {
					// 请求新的menu数据，会自动缓存
					menuViewModel.requestMenu(String.valueOf(AppVersionUtils.getVersionCode()));
				} else {
					execute(RequestFactory.create(28), LoginActivity.this);
				}
			}
		});

		menuViewModel.menuInfoList.observe(this, new Observer<List<MenuInfo>>() {
			@Override
			public void onChanged(List<MenuInfo> menuInfoList) {
				// The same per-user version key as the menuVersion observer; both must build it
				// identically, or the cache check and the cache write would disagree.
				String localVersionKey = "KEY_NEW_MENU_VERSION_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
				int currentMenuVersion = SpUtils.getInt(context, localVersionKey, 612);
				// Unboxes the latest menuVersion value, which must already be set, since this list
				// is requested only from the menuVersion observer.
				int newMenuVersion = menuViewModel.menuVersion.getValue();
				if (currentMenuVersion < newMenuVersion) {
					// Deletes the menu JSON stored under the old version's key, then writes the
					// new list under the new version and finally bumps the version, e.g. version
					// 612 to 615 for user 42 moves from "KEY_NEW_MENU_INFO_612_30_42_1" to
					// "KEY_NEW_MENU_INFO_615_30_42_1".
					String oldMenuKey = "KEY_NEW_MENU_INFO_" + currentMenuVersion + "_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
					SpUtils.remove(context, oldMenuKey);
					String newMenuKey = "KEY_NEW_MENU_INFO_" + newMenuVersion + "_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
					SpUtils.putString(context, newMenuKey, JSON.toJSONString(menuInfoList));
					SpUtils.putInt(context, localVersionKey, newMenuVersion);
				}
				execute(RequestFactory.create(28), LoginActivity.this);
			}
		});

		menuViewModel.getErrorData().observe(this, new Observer<Resource<String>>() {
			@Override
			public void onChanged(Resource<String> listResource) {
				// A failed menu fetch still continues to the verification request, so menu errors
				// never block a login.
				execute(RequestFactory.create(28), LoginActivity.this);
			}
		});
	}

	/**
	 * Looks up every view and wires all clickable views to this activity's onClick; each
	 * TextWatcher only re-evaluates whether the login button may be enabled.
	 */
	private void initView() {
		zjPadLoginLayout = findViewById(R.id.rl_zj_pad_login);
		zjPadCloseImage = findViewById(R.id.iv_zj_pad_close);
		phoneHintText = findViewById(R.id.tv_zj_pad_phone);
		zjPadLoginButton = findViewById(R.id.btn_zj_pad_login);
		otherLoginText = findViewById(R.id.tv_zj_pad_other);
		titleText = findViewById(R.id.tv_login_title);
		loginContentLayout = findViewById(R.id.rl_login_content);
		phoneAndHintFrame = findViewById(R.id.fl_phone_and_hint);
		phoneLayoutFrame = findViewById(R.id.fl_phone_layout);
		rightFrame = findViewById(R.id.fl_right);
		passwordLayout = findViewById(R.id.ll_psw);
		realNameLayout = findViewById(R.id.ll_real_name);
		codeLayout = findViewById(R.id.rl_code);
		phoneLoginText = findViewById(R.id.tv_phone_login);
		phoneEditText = findViewById(R.id.et_phone);
		codeEditText = findViewById(R.id.et_code);
		passwordEditText = findViewById(R.id.et_psw);
		realNameEditText = findViewById(R.id.et_real_name);
		realNamePwdEditText = findViewById(R.id.et_real_name_pwd);
		loginButton = findViewById(R.id.btn_login);
		getCodeText = findViewById(R.id.tv_get_code);
		countDownText = findViewById(R.id.tv_count_down);
		forgetPwdText = findViewById(R.id.tv_forget_pwd);
		forgetPwdOneKeyText = findViewById(R.id.tv_forget_pwd_one_key);
		fastLoginText = findViewById(R.id.tv_fast_login);
		pwdLoginText = findViewById(R.id.tv_pwd_login);
		realNameSchoolText = findViewById(R.id.tv_real_name_school);
		realNameHintText = findViewById(R.id.tv_real_name_hint);
		closeImage = findViewById(R.id.iv_close);
		loginBottomLayout = findViewById(R.id.ll_login_bottom);
		weixinText = findViewById(R.id.iv_login_weixin);
		qqText = findViewById(R.id.iv_login_qq);
		realLoginText = findViewById(R.id.iv_login_real);
		ajLoginText = findViewById(R.id.iv_login_aj);
		ajSpace = findViewById(R.id.iv_space_aj);
		serviceAgreementText = findViewById(R.id.tv_agreement_service_bottom);
		serviceAgreement2Text = findViewById(R.id.tv_agreement_service_bottom2);
		privateAgreementText = findViewById(R.id.tv_agreement_private_bottom);
		privateAgreement2Text = findViewById(R.id.tv_agreement_private_bottom2);
		bottomTwoView = findViewById(R.id.ll_login_bottom2);
		agreementCheckBox = findViewById(R.id.cb_agreement);
		loginBgLayout = findViewById(R.id.ll_login_bg);
		loginTypeLayout = findViewById(R.id.ll_login_type);
		guidePublishingImage = findViewById(R.id.iv_guidle_publishinghouse);
		// Runs after the first layout, when width and height are measured, and enlarges the image
		// by 1.2, e.g. 100x50 px becomes 120x60.
		guidePublishingImage.post(new Runnable() {
			@Override
			public void run() {
				int width = guidePublishingImage.getWidth();
				int height = guidePublishingImage.getHeight();
				LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) guidePublishingImage.getLayoutParams();
				linearLayoutParams.width = (int) (width * 1.2);
				linearLayoutParams.height = (int) (height * 1.2);
				guidePublishingImage.setLayoutParams(linearLayoutParams);
			}
		});
		publishingHouseText = findViewById(R.id.tv_publishing_house);
		publishingHouse2Text = findViewById(R.id.tv_publishing_house2);

		// 监听
		loginButton.setOnClickListener(this);
		fastLoginText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		forgetPwdOneKeyText.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		phoneLoginText.setOnClickListener(this);
		pwdLoginText.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		weixinText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		realLoginText.setOnClickListener(this);
		ajLoginText.setOnClickListener(this);
		serviceAgreementText.setOnClickListener(this);
		serviceAgreement2Text.setOnClickListener(this);
		privateAgreementText.setOnClickListener(this);
		privateAgreement2Text.setOnClickListener(this);
		loginBottomLayout.setOnClickListener(this);
		realNameSchoolText.setOnClickListener(this);

		zjPadCloseImage.setOnClickListener(this);
		zjPadLoginButton.setOnClickListener(this);
		otherLoginText.setOnClickListener(this);

		guidePublishingImage.setVisibility(View.VISIBLE);
		publishingHouseText.setVisibility(View.VISIBLE);

		// 登录按钮是否变亮
		phoneEditText.addTextChangedListener(new TextWatcher() {
			// Only afterTextChanged matters; the phone watcher uses updateLoginButtonState because
			// the phone number counts in both the SMS-code and the password rules.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButtonState();
			}
		});
		codeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateCodeLoginButton();
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updatePasswordLoginButton();
			}
		});
		// The school text changes when showClassSelector or restoreRealNameCache writes it, and
		// that change refreshes the real-name button too.
		realNameSchoolText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRealNameLoginButton();
			}
		});
		realNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRealNameLoginButton();
			}
		});
		realNamePwdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRealNameLoginButton();
			}
		});
	}


	private void requestUserInfo() {
		// Request code 2 is also a step of the main login chain, so its onSuccess branch goes on
		// to 60 and then onLoginUserReady, just as after a fresh login.
		executeLoadingCanStop(RequestFactory.create(2),
				LoginActivity.this
		);
	}

	/**
	 * 登录成功，更新unicorn用户信息，然后跳转到年级设置页或首页
	 */
	private void updateUnicornAndNavigate(boolean needGradeSet) {
		// Customer-service options and user info are updated only when a user record exists;
		// navigation happens either way.
		UserEntity userInfo = OwnApplicationLike.getUserInfo();
		if (userInfo != null) {
			Unicorn.updateOptions(UnicornUserUtils.buildOptions(userInfo));
			Unicorn.setUserInfo(UnicornUserUtils.buildUserInfo(userInfo));
		}
		if (needGradeSet) {
			goToGradeSet();
		}else{
			goToHome();
		}
	}

	/**
	 * 点击腾讯QQ登录
	 */
	private void loginWithQq() {
		// Remembers the previous mode only when the mode really changes, so pressing QQ twice does
		// not overwrite previousMode with MODE_QQ.
		StatisticsUtil.onLoginTypeClick("qq登录");
		int newMode = MODE_QQ;
		if (loginMode != newMode) {
			previousMode = loginMode;
			loginMode = newMode;
			failCount = 0;
		}
		// A loading dialog is shown before handing off to the share SDK; onThreeCancel,
		// onThreeError or the bind request callback is what hides it.
		if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
			showLoadingDialog();
			shareHelper.login(SHARE_MEDIA.QQ);
		} else {
			toast("未安装QQ客户端");
		}
	}

	/**
	 * 点击微信登录
	 */
	private void loginWithWeixin() {
		// Same pattern as loginWithQq: previousMode is saved only on a real mode change, and the
		// result arrives through the ShareLoginCallback methods.
		StatisticsUtil.onLoginTypeClick("微信登录");
		int newMode = MODE_WEIXIN;
		if (loginMode != newMode) {
			previousMode = loginMode;
			loginMode = newMode;
			failCount = 0;
		}
		if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
			showLoadingDialog();
			shareHelper.login(SHARE_MEDIA.WEIXIN);
		} else {
			toast("未安装微信客户端");
		}
	}

	/**
	 * 检查是否已登录
	 */
	private void checkLoginState() {
		// The English book is looked up before the login check so the grade test can use it; a
		// grade id of 0 or less counts as no grade set.
		final NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
		// 如果已登录，获取用户信息
		if (OauthApplicationLike.isLogin()) {
			// A signed-in user with no books loaded goes through requestUserInfo and the rest of
			// the chain; one with books goes straight to grade setup or home.
			if (OwnApplicationLike.getUserInfo().books == null) {
				// 如果用户书籍为null, 请求书籍信息（包括年级信息）
				requestUserInfo();
			} else if (book.grade_id <= 0) {
				// 未设置年级，跳转到年级设置
				updateUnicornAndNavigate(true);
			} else {
				// 进入主界面
				updateUnicornAndNavigate(false);
			}
		} else {
			// 未登录，清除登录状态
			OwnApplicationLike.loginOut(appContext);
		}
	}

	/**
	 * 保存登录token并继续登录流程
	 */
	private void saveTokenAndLogin(PhoneLoginEntity entity) {
		// The PhoneLoginEntity results of requests 666, 501, 809 and 806 all arrive here; a null
		// entity stops the flow with a retry toast.
		if (entity == null) {
			toast("登录失败请重试");
			return;
		}

		try {
			// Copies the server token into a TokenEntity, marks it as an access login and stamps
			// it with the current time in seconds, e.g. 1700000000123 ms becomes 1700000000.
			showLoadingDialog(getString(R.string.login_loading));
			// 保存token到本地
			TokenEntity tokenEntity = new TokenEntity();
			tokenEntity.access_token = entity.token;
			tokenEntity.user_id = entity.user_id;
			tokenEntity.expires_in = entity.expires_in;
			tokenEntity.refresh_token = entity.refresh_token;
			tokenEntity.token_type = entity.token_type;

			tokenEntity.accessLogin = 1;
			tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
			tokenEntity.account = loginPhoneNumber;
			// The saved account name comes from loginPhoneNumber, so it is the number that last
			// requested an SMS code.
			SpUtils.putString(LoginActivity.this, "KEY_COMMON_LOGINNAME", tokenEntity.account);

			TokenStore.getInstance(context).save(tokenEntity);
			OauthApplicationLike.TokenManager.saveLoginState(getApplicationContext(), true, tokenEntity);
			// Request 200 with argument 79 opens the shared post-login chain that ends in
			// onLoginUserReady; it must come after saveLoginState so the later requests run as the
			// new user.
			execute(RequestFactory.create(200, 79), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		// Rejects an empty number and one that CommonUtils.isMobileNumber does not accept before
		// sending request 3; its success in onSuccess starts the 60-second countdown.
		loginPhoneNumber = phoneEditText.getText().toString();
		if (loginPhoneNumber.length() <= 0) {
			CommonUtils.showToast(LoginActivity.this, R.string.phonenum_empty_toast);
			return;
		}
		if (!CommonUtils.isMobileNumber(loginPhoneNumber)) {
			CommonUtils.showToast(LoginActivity.this, R.string.phonenum_wrongful_toast);
			return;
		}
		UserEntity userEntity = new UserEntity();
		userEntity.phone = loginPhoneNumber;
		// Request type 15 is the same value verifyCodeAndLogin passes with the code in request 4.
		userEntity.requestType = 15;
		executeLoadingCanStop(RequestFactory.create(3, userEntity), LoginActivity.this);
	}

	/**
	 * Restores the cache only when it has a nonzero class id and non-empty name and school; the
	 * class id is stored as the school view's tag, which doLogin later reads as the class id.
	 */
	private void restoreRealNameCache() {
		RealNameLoginCacheEntity cacheEntity = PreferenceUtil.get(REAL_NAME_CACHE_KEY, null);
		if (cacheEntity != null && cacheEntity.class_id != 0 && !TextUtils.isEmpty(cacheEntity.real_name) && !TextUtils.isEmpty(cacheEntity.schoolName)) {
			realNameSchoolText.setText(cacheEntity.schoolName);
			realNameSchoolText.setTag(cacheEntity.class_id);
			realNameEditText.setText(cacheEntity.real_name);
			checkedClassList = cacheEntity.checkedList;
		}
	}

	/**
	 * Pass true for a bottom toast; pass false for a popup next to the checkbox that closes itself
	 * after 1000 ms.
	 */
	private void showAgreementTip(boolean isToast) {
		if (isToast) {
			Toast toast = BaseActivity.getToast(LoginActivity.this, "请勾选同意后再登录");
			toast.setGravity(Gravity.BOTTOM, 0, 220);
			toast.show();
			return;
		}
		int[] location = new int[2];
		agreementCheckBox.getLocationOnScreen(location);
		int checkBoxHeight = agreementCheckBox.getMeasuredHeight();
		View view = LayoutInflater.from(this).inflate(R.layout.select_agreement_layout, null);
		ViewUtils.inject(this, view);
		final PopupWindow popupWindow = new PopupWindow(view);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		popupWindow.setHeight(height);
		popupWindow.setWidth(width);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		int tipPaddingWidth = DensityUtils.dpToPx(context, 185f);
		int tipPaddingHeight = DensityUtils.dpToPx(context, 55f);
		// Places the tip above the checkbox: at density 3 the x offset is -555/9 = -61 px, and
		// with a 60 px checkbox the y offset is -(60 + 165 + 10) = -235 px.
		popupWindow.showAsDropDown(agreementCheckBox, -tipPaddingWidth / 9, -(checkBoxHeight + tipPaddingHeight + 10));
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 1000);
	}

	/**
	 * Result extras delivered to the running instance are sent to handleLoginResult; an intent
	 * without extras is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			handleLoginResult(intent.getExtras());
		}
	}

	/**
	 * Logs only when the Bundle actually carries a login code, so the empty shared Bundle used in
	 * onResume produces no output.
	 */
	private void handleLoginResult(Bundle result) {
		int code = result.getInt(LOGIN_CODE_KEY, DEFAULT_LOGIN_CODE);
		if (code != DEFAULT_LOGIN_CODE) {
			LogUtil2.debug("yy----initLoginResult[" + code + "]" + "message=" + result.getString(LOGIN_CONTENT_KEY) + ", operator=" + result.getString(LOGIN_OPERATOR_KEY));
		}
	}

	/**
	 * 快捷登录方式，点击“手机号”
	 */
	private void showPhoneLoginPanel(boolean isOneKey) {
		// The one-key and plain variants differ only in the loginType recorded and one extra
		// statistic; both show the same SMS panel with the password switch visible.
		StatisticsUtil.onLoginPanelShow("验证码登录");
		StatisticsUtil.onPhonePanelShow();
		if (isOneKey) {
			loginType = LoginType.LOGIN_ONE_KEY_PHONE;
			fastLoginText.setVisibility(View.INVISIBLE);
			pwdLoginText.setVisibility(View.VISIBLE);
		} else {
			StatisticsUtil.onPhoneLoginShow();
			loginType = LoginType.LOGIN_PHONE;
			fastLoginText.setVisibility(View.INVISIBLE);
			pwdLoginText.setVisibility(View.VISIBLE);
		}
		bottomTwoView.setVisibility(View.VISIBLE);
		int newMode = MODE_PHONE_CODE;
		// failCount restarts only when the user changes mode, so reopening the same panel keeps
		// counting failures.
		if (loginMode != newMode) {
			loginMode = newMode;
			failCount = 0;
		}
		titleText.setText("手机号登录");
		loginTypeLayout.setVisibility(View.VISIBLE);
		loginBgLayout.setVisibility(View.GONE);
		zjPadLoginLayout.setVisibility(View.GONE);
		loginContentLayout.setVisibility(View.VISIBLE);
		passwordLayout.setVisibility(View.GONE);
		realNameLayout.setVisibility(View.GONE);
		codeLayout.setVisibility(View.VISIBLE);
		phoneAndHintFrame.setVisibility(View.VISIBLE);
		realNameHintText.setVisibility(View.GONE);
		phoneLayoutFrame.setVisibility(View.VISIBLE);
		forgetPwdText.setVisibility(View.GONE);
		forgetPwdOneKeyText.setVisibility(View.INVISIBLE);
		updateLoginButtonState();
		// 号码已填写完整时，聚焦验证码输入框
		if (phoneEditText.getText().toString().trim().length() < 11) {
			// With an incomplete number (under 11 characters) the phone field gets focus; with a
			// full number but a code under 4 characters the code field gets it; when both are
			// filled focus goes back to the phone field.
			phoneEditText.requestFocus();
			DensityUtil2.showKeyboard(phoneEditText, this);
		} else if (codeEditText.getText().toString().trim().length() < 4) {
			codeEditText.requestFocus();
			DensityUtil2.showKeyboard(codeEditText, this);
		} else {
			phoneEditText.requestFocus();
			DensityUtil2.showKeyboard(phoneEditText, this);
		}
		StatisticsUtil.onPhonePanelShown();
	}

	/**
	 * 快捷登录方式，点击“密码”
	 */
	private void showPasswordPanel(boolean isOneKey) {
		// Both variants set the same visibilities; only loginType differs, and that value decides
		// which variant tv_fast_login opens next.
		if (isOneKey) {
			loginType = LoginType.LOGIN_ONE_KEY_PASSWORD;
			pwdLoginText.setVisibility(View.INVISIBLE);
			fastLoginText.setVisibility(View.VISIBLE);
			forgetPwdText.setVisibility(View.VISIBLE);
			forgetPwdOneKeyText.setVisibility(View.INVISIBLE);
		} else {
			loginType = LoginType.LOGIN_PASSWORD;
			pwdLoginText.setVisibility(View.INVISIBLE);
			fastLoginText.setVisibility(View.VISIBLE);
			forgetPwdText.setVisibility(View.VISIBLE);
			forgetPwdOneKeyText.setVisibility(View.INVISIBLE);
		}
		bottomTwoView.setVisibility(View.VISIBLE);
		int newMode = MODE_PASSWORD;
		if (loginMode != newMode) {
			loginMode = newMode;
			failCount = 0;
		}
		titleText.setText("密码登录");
		loginTypeLayout.setVisibility(View.VISIBLE);
		loginBgLayout.setVisibility(View.GONE);
		zjPadLoginLayout.setVisibility(View.GONE);
		loginContentLayout.setVisibility(View.VISIBLE);
		passwordLayout.setVisibility(View.VISIBLE);
		realNameLayout.setVisibility(View.GONE);
		codeLayout.setVisibility(View.GONE);
		phoneAndHintFrame.setVisibility(View.VISIBLE);
		realNameHintText.setVisibility(View.GONE);
		phoneLayoutFrame.setVisibility(View.VISIBLE);
		// 号码已填写完整时，聚焦密码输入框
		if (phoneEditText.getText().toString().trim().length() < 11) {
			// An 11-character number moves focus straight to the password field; anything shorter
			// keeps it on the phone field.
			phoneEditText.requestFocus();
			DensityUtil2.showKeyboard(phoneEditText, this);
		} else {
			passwordEditText.requestFocus();
			DensityUtil2.showKeyboard(passwordEditText, this);
		}
	}

	/**
	 * Shows the school, name and password form and hides the phone field and the login-type
	 * switch; the focus logic runs only once a school has been picked.
	 */
	private void showRealNamePanel(boolean isOneKey) {
		StatisticsUtil.onLoginTypeClick("实名登录");
		if (isOneKey) {
			loginType = LoginType.LOGIN_ONE_KEY_PASSWORD;
			pwdLoginText.setVisibility(View.INVISIBLE);
			fastLoginText.setVisibility(View.INVISIBLE);
			forgetPwdText.setVisibility(View.GONE);
			forgetPwdOneKeyText.setVisibility(View.INVISIBLE);
			bottomTwoView.setVisibility(View.VISIBLE);
		} else {
			// The plain variant hides the agreement row and ticks the checkbox itself, so later
			// login clicks pass isAgreementChecked without the row being visible.
			loginType = LoginType.LOGIN_PASSWORD;
			pwdLoginText.setVisibility(View.INVISIBLE);
			fastLoginText.setVisibility(View.INVISIBLE);
			forgetPwdText.setVisibility(View.GONE);
			forgetPwdOneKeyText.setVisibility(View.INVISIBLE);
			bottomTwoView.setVisibility(View.INVISIBLE);
			agreementCheckBox.setChecked(true);
		}
		int newMode = MODE_REAL_NAME;
		if (loginMode != newMode) {
			loginMode = newMode;
			failCount = 0;
		}
		titleText.setText("实名登录");
		loginTypeLayout.setVisibility(View.GONE);
		loginBgLayout.setVisibility(View.GONE);
		zjPadLoginLayout.setVisibility(View.GONE);
		loginContentLayout.setVisibility(View.VISIBLE);
		passwordLayout.setVisibility(View.GONE);
		realNameLayout.setVisibility(View.VISIBLE);
		codeLayout.setVisibility(View.GONE);
		phoneAndHintFrame.setVisibility(View.VISIBLE);
		realNameHintText.setVisibility(View.VISIBLE);
		phoneLayoutFrame.setVisibility(View.GONE);
		// Runs after loginMode is set to MODE_REAL_NAME, since updateRealNameLoginButton does
		// nothing in any other mode.
		updateRealNameLoginButton();
		if (realNameSchoolText.length() != 0) {
			if (realNameEditText.getText().toString().trim().length() == 0) {
				realNameEditText.requestFocus();
				DensityUtil2.showKeyboard(realNameEditText, this);
			} else if (realNamePwdEditText.getText().toString().trim().length() == 0) {
				realNamePwdEditText.requestFocus();
				DensityUtil2.showKeyboard(realNamePwdEditText, this);
			}
		}
	}

	//账号密码登录密码文本变化
	private void updatePasswordLoginButton() {
		// The password watcher fires whatever panel is visible, so the early return keeps it from
		// changing the button in other modes; it needs exactly 11 phone characters and at least
		// one password character.
		if (loginMode != MODE_PASSWORD) {
			return;
		}
		boolean phoneValid = phoneEditText.length() == 11;
		boolean passwordValid = passwordEditText.length() > 0;

		if (phoneValid && passwordValid) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	//验证码登录验证码文本变化
	private void updateCodeLoginButton() {
		// Enables only with exactly 11 phone characters and exactly 4 code characters, e.g. a
		// 3-character code keeps the button disabled.
		if (loginMode != MODE_PHONE_CODE) {
			return;
		}
		boolean phoneValid = phoneEditText.length() == 11;
		boolean passwordValid = codeEditText.length() == 4;

		if (phoneValid && passwordValid) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * All three real-name inputs must be non-empty; outside MODE_REAL_NAME the method leaves the
	 * button as it is.
	 */
	private void updateRealNameLoginButton() {
		if (loginMode != MODE_REAL_NAME) {
			return;
		}
		boolean schoolValid = realNameSchoolText.length() != 0;
		boolean realNameValid = realNameEditText.length() != 0;
		boolean pwdValid = realNamePwdEditText.length() != 0;

		if (schoolValid && realNameValid && pwdValid) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * Covers the SMS-code and password modes in one place for callers that do not know which panel
	 * is open; in any other mode the button state is left unchanged.
	 */
	private void updateLoginButtonState() {
		String loginNumber = phoneEditText.getText().toString().trim();
		String passwordNumber = codeEditText.getText().toString().trim();

		if (loginMode == MODE_PHONE_CODE) {//验证码
			if (phoneEditText.length() == 11 && codeEditText.length() == 4) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		} else if(loginMode == MODE_PASSWORD){//密码登录
			if (phoneEditText.length() == 11 && passwordEditText.length() > 0) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	}

	/**
	 * 显示定制PAD一键登录，手机号中间四位隐藏
	 */
	private void showMaskedPhoneLogin() {
		// Any failure, such as a missing user or a mobile shorter than 11 characters making
		// substring throw, falls back to the SMS panel.
		try {
			loginMode = MODE_PAD;
			loginTypeLayout.setVisibility(View.GONE);
			loginBgLayout.setVisibility(View.GONE);
			loginContentLayout.setVisibility(View.GONE);
			zjPadLoginLayout.setVisibility(View.VISIBLE);
			String phone = ztyUser.getMobile();
			// Keeps the first three and last four digits, e.g. "13800001111" becomes
			// "138****1111".
			String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
			phoneHintText.setText(maskedPhone);
		} catch (Exception e) {
			showPhoneLoginPanel(false);
		}
	}

	/**
	 * Mode 0 makes the button-enable methods do nothing and lets onBackPressed and onKeyDown treat
	 * the screen as the main chooser.
	 */
	private void resetToMainLogin() {
		loginMode = 0;
		fastLoginText.setVisibility(View.INVISIBLE);
		pwdLoginText.setVisibility(View.VISIBLE);
		loginContentLayout.setVisibility(View.GONE);
		loginTypeLayout.setVisibility(View.GONE);
		zjPadLoginLayout.setVisibility(View.GONE);
		loginBgLayout.setVisibility(View.VISIBLE);
		StatisticsUtil.onLoginPageShow();
	}

	/**
	 * 提交验证码进行登录
	 */
	private void verifyCodeAndLogin() {
		// Only the code is checked for emptiness here; the phone is sent as typed, with no format
		// check.
		final String code = codeEditText.getText().toString().trim();
		final String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			CommonUtils.showToast(this, R.string.identifying_code_empty_toast);
			return;
		}

		// A private callback handles request 4; on success it records whether the user is new and
		// then sends request 666 with the returned code and uid to the activity's own callback,
		// where case 666 saves the token.
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFailure(Request2 request, String msg) {
				hideLoadingDialog();
				LoginActivity.this.toast(msg);
			}

			@Override
			public void onSuccess(Request2 request, AbsResult resultObj) {
				hideLoadingDialog();
				if (resultObj.getR()) {
					MessageValidateEntity entity = (MessageValidateEntity) resultObj.getT();
					if (null != entity) {
						PreferenceUtil.put("NEW_USER_FIRST_ENTER_APP_KEY", entity.if_new_user);
						LoginActivity.this.execute(
								RequestFactory.create(
										666,
										entity.code,
										entity.uid
								),
								LoginActivity.this
						);
					}
				} else {
					LoginActivity.this.toast(resultObj.getMsg());
				}
			}
		};
		this.executeLoadingCanStop(
				RequestFactory.create(
						4,
						phone, "", code, 15
				),
				callback
		);
	}

	/**
	 * Opens the class picker with a copy of the saved path, so a cancelled dialog leaves
	 * checkedClassList untouched.
	 */
	private void showClassSelector() {
		if (checkedClassList == null) {
			checkedClassList = new ArrayList<>();
		}
		final ClassSelectorDialog classSelectorDialog = ClassSelectorDialog.newInstance("选择所在班级", false, true);
		classSelectorDialog.show(getSupportFragmentManager(), new ArrayList<>(checkedClassList), new ClassSelectorDialog.OnClassSelectedListener() {
			@Override
			public void onClassSelected(List<ChooseClassEntity> checkedList) {
				// The displayed text joins the names at positions 3 and 5 of the returned path,
				// and the id at position 5 becomes the class id tag that doLogin sends.
				String text = checkedList.get(3).name + checkedList.get(5).name;
				realNameSchoolText.setText(text);
				realNameSchoolText.setTag(checkedList.get(5).id);//classId

				// The saved path is replaced only when the picker returns all six levels.
				if (checkedList.size() == 6) {
					checkedClassList.clear();
					checkedClassList.addAll(checkedList);
				}

				if (classSelectorDialog != null) {
					classSelectorDialog.dismiss();
				}
			}
		});
	}

	//统计使用
	private String getLoginModeName(){
		// Returns an empty string for mode 0 or any unknown mode, so failure statistics from the
		// main chooser carry no mode name.
		String loginMode = "";
		switch (this.loginMode) {
			case MODE_PASSWORD:
				loginMode = "账密登录";
				break;
			case MODE_PHONE_CODE:
				loginMode = "短信登录";
				break;
			case MODE_WEIXIN:
				loginMode = "微信登录";
				break;
			case MODE_QQ:
				loginMode = "qq登录";
				break;
			case MODE_REAL_NAME:
				loginMode = "实名登录";
				break;
			case MODE_PAD:
				loginMode = "示例定制PAD";
				break;
			default:
				break;
		}
		return loginMode;
	}

	/**
	 * Only a successful completion continues: a JSON "code" of "1" sends the "data" value on to
	 * loginWithAjToken, any other code toasts "message", and parse errors are only printed.
	 */
	private void loginWithAj() {
		AjLoginHelper.getInstance().login(this, new IUIListener() {
			@Override
			public void onLoginFailed(String message) {

			}

			@Override
			public void onLoginComplete(String message) {
				try {
					org.json.JSONObject jsonObject = new JSONObject(message);
					if (jsonObject.getString("code").equals("1")) {
						String token = jsonObject.getString("data");
						String loginName = jsonObject.getString("data");
						loginWithAjToken(token, loginName);
					} else {
						LoginActivity.this.toast(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//用第三方登录返回的token换取本应用的登录信息
	private void loginWithAjToken(String token, String loginName) {
		// Request 806 is handled in onSuccess, which sets a preference flag and hands the
		// PhoneLoginEntity to saveTokenAndLogin.
		showLoadingDialog();
		execute(RequestFactory.create(806, 154, "haijiaoeng", loginName, 0, token), this);
	}

	//PAD一键登录，用户信息加密后提交
	private void loginPadWithEncryption(){
		// Serializes the PAD user to JSON, encrypts it with RsaUtils using the key string given
		// inline, and sends the result as request 809; any exception, including a null user, falls
		// back to the SMS panel.
		try {
			String msg = JsonHp.getInstance().toJson(ztyUser, ZtyUser.class);
			String result = RsaUtils.encrypt(msg, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkd/iYRBGq+YLJvPCJVSk9QXrmdCASePQNUsGRSiS71QNUOZAL1wERpQf8aWk0Z3pkXZQWSASq6E7SThM3JJApweykzZxdU/UKZaoXQB6X4qxiLXr318CFZylCxPP9+LRul7+aOO1PRmYdphHDsdgq0yhTtcHrGXgPP0ExouQqcGvpYe+58VIgKAgOU6t3XFx65MfzMaK1TMwX7mxXuCMd7Bze3o02BhwUjFttVj+FmOLhkSbVI66NQaPTiBfi/D/aiAh+BaGCgGh2+m025RZsrupKu3lDrRmPxjagxqE08cmcxAhOhsaEKfl/3xQVTjk6KPmufahgHPMcvO5Br5odwIDAQAB");
			execute(RequestFactory.create(809,
							result),
					LoginActivity.this);
		} catch (Exception e) {
			showPhoneLoginPanel(false);
		}
	}

	/**
	 * 第三方账号已绑定，保存token并登录
	 */
	private void loginWithThreeBind(ThreeIsBindEntity threeIsBindEntity) {
		// Builds and saves the token from the bind result in the same way as saveTokenAndLogin,
		// but with no account name, then starts the same request-200 chain.
		try{
			showLoadingDialog(getString(R.string.login_loading));
			final TokenEntity tokenEntity = new TokenEntity();
			tokenEntity.access_token = threeIsBindEntity.token;
			tokenEntity.user_id = threeIsBindEntity.user_id;
			tokenEntity.expires_in = threeIsBindEntity.expires_in;
			tokenEntity.refresh_token = threeIsBindEntity.refresh_token;
			tokenEntity.token_type = threeIsBindEntity.token_type;
			tokenEntity.accessLogin = 1;
			tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
			TokenStore.getInstance(context).save(tokenEntity);

			// Maps the app id recorded by onThreeComplete, or returned from PhoneBindActivity, to
			// the statistics label; any other id leaves loginMethod unchanged.
			if (!TextUtils.isEmpty(threeIsBindEntity.app_id)) {
				if (threeIsBindEntity.app_id.equals("132")) {
					loginMethod = "QQ";
				} else if (threeIsBindEntity.app_id.equals("133")) {
					loginMethod = "微信";
				}
			}

			OauthApplicationLike.TokenManager.saveLoginState(getApplicationContext(), true, tokenEntity);
			execute(RequestFactory.create(200, 79), this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功
	 */
	private void onLoginUserReady() {
		// Reached from case 60 once loginUser has member info; OwnApplicationLike.loginUser must
		// store it before the grade check reads the English book.
		StatisticsUtil.onLoginSuccessMethod(loginMethod);
		StatisticsUtil.onLoginUserId(String.valueOf(loginUser.user_id));
		OwnApplicationLike.loginUser(loginUser);
		ScoreAdjustUtil.adjust();
		CacheCleaner.clear();
		if (OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id <= 0) {
			// 未设置年级，跳转到年级设置
			updateUnicornAndNavigate(true);
		} else {
			// 进入主界面
			updateUnicornAndNavigate(false);
		}
	}

	/**
	 * 登录成功，跳转到年级设置页面
	 */
	private void goToGradeSet() {
		// Opens grade setup with the flag set to true, then closes this screen through
		// finishLoginFlow.
		GradeSetActivity.start(LoginActivity.this, true);
		finishLoginFlow();
	}

	/**
	 * 登录成功，跳转到主页
	 */
	private void goToHome() {
		// Starts the home screen only if AppManager has none open; if the lookup throws, home is
		// started anyway so the user is never left without a destination.
		try {
			// 已经登录过，复用首页activity
			if (AppManager.getInstance().findActivity(FrameHomeActivity.class) == null) {
				FrameHomeActivity.start(LoginActivity.this);
			}
		} catch (Exception e) {
			FrameHomeActivity.start(LoginActivity.this);
		}
		finishLoginFlow();
	}

	/**
	 * Turns off the exit animation and broadcasts LoginSuccessEvent before finishing, so listeners
	 * hear of the login while this activity still exists.
	 */
	private void finishLoginFlow() {
		overridePendingTransition(0, 0);
		EventBus.getDefault().post(new LoginSuccessEvent());
		finish();
	}

	// 处理请求返回
	@Override
	public void onSuccess(Request2 request, AbsResult resultObj) {
		// A successful result carrying code 400 matches no branch and does nothing; a failed
		// result shows its message and hides the loading dialog.
		if (resultObj.getR()) {
			if (resultObj.getCode() != 400) {
				switch (request.getRequestCode()) {
					case 3:
						hideLoadingDialog();
						toast("验证码已发送");
						// Starts the countdown only after the server confirms the SMS was sent,
						// and moves focus to the code field.
						startCountdown();
						codeEditText.requestFocus();
						break;
					case 666:
						DensityUtil2.hideKeyboard(this);//登录成功关键盘
						hideLoadingDialog();
						PhoneLoginEntity loginEntity = (PhoneLoginEntity) resultObj.getT();
						saveTokenAndLogin(loginEntity);
						break;
					case 743:
						DensityUtil2.hideKeyboard(this);
						// The real-name path first caches the form for restoreRealNameCache; the
						// cache is skipped if building it throws, e.g. when the tag is not a Long.
						final TokenEntity tokenEntity = (TokenEntity) resultObj.getT();
						try{
							PreferenceUtil.put(REAL_NAME_CACHE_KEY, new RealNameLoginCacheEntity(
									realNameEditText.getText().toString(), (Long)realNameSchoolText.getTag(), realNameSchoolText.getText().toString(), checkedClassList));
						}catch (Exception e){

						}

						// Looking up the user id for the new access token runs off the main
						// thread; saving the token and starting request 200 go back to the UI
						// thread so the chain starts on it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								long userId = OauthApplicationLike.TokenManager.requestUserId(context, tokenEntity.access_token);
								tokenEntity.user_id = userId;
								tokenEntity.accessLogin = 1;
								tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
								LoginActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();
										TokenStore.getInstance(context).save(tokenEntity);
										OauthApplicationLike.TokenManager.saveLoginState(getApplicationContext(), true, tokenEntity);
										execute(RequestFactory.create(200, 79), LoginActivity.this);
									}
								});
							}
						}).start();

						break;
					case 501:
						hideLoadingDialog();
						PhoneLoginEntity codeLoginEntity = (PhoneLoginEntity) resultObj.getT();
						saveTokenAndLogin(codeLoginEntity);
						break;
					// 登录成功，保存account_token
					case 809:
						hideLoadingDialog();
						PhoneLoginEntity padEntity = (PhoneLoginEntity) resultObj.getT();
						saveTokenAndLogin(padEntity);
						break;
					case 806:
						hideLoadingDialog();
						if (resultObj.getT() != null) {
							SpUtils.putBoolean(this, "KET_LOGIN_ANJIAO_EDU", true);
							PhoneLoginEntity shEntity = (PhoneLoginEntity) resultObj.getT();
							saveTokenAndLogin(shEntity);
						}
						break;
					case 28:
						// 认证校验
						VerificationEntity entity = (VerificationEntity) resultObj.getT();
						// The login is blocked with a toast only when the app is in device-limit
						// mode 1 and the server answers result 0; otherwise user info (request 2)
						// is fetched.
						if (AppConfig.deviceLimitMode == 1 && entity.result == 0) {
							hideLoadingDialog();
							toast("登录设备超过上限！");
						} else {
							execute(RequestFactory.create(2), this);
						}
						break;
					case 2:
						// Marks the user as loaded and then requests member info (60) for that
						// user; case 60 attaches it and finishes the login.
						loginUser = (UserEntity) resultObj.getT();
						userLoaded = true;
						execute(RequestFactory.create(60, 1), this);
						break;
					case 60:
						UserMemberEntity uml = (UserMemberEntity) resultObj.getT();
						loginUser.memberInfo = uml;
						hideLoadingDialog();
						onLoginUserReady();
						break;
					case 200:
						// Saves the course ads with the first one given a fixed last-show time,
						// then asks for the menu version, whose observers continue the chain with
						// request 28.
						List<CourseAdEntity> ads = (List<CourseAdEntity>) resultObj.getT();
						if(ads != null && !ads.isEmpty()){
							CourseAdEntity ad = ads.get(0);
							ad.last_show_time = -100123;
							CourseAdDao.getInstance().saveAds(ads);
						}
						menuViewModel.requestMenuVersion();
						break;
				}
			}
		} else {
			toast(resultObj.getMsg());
			hideLoadingDialog();
		}
	}

	@Override
	public void onFailure(Request2 request, String msg) {
		// A failed ad request still continues with verification (28), so ads never block a login;
		// the listed codes only hide the dialog and show the server message.
		if (request.getRequestCode() == 200) {
			execute(RequestFactory.create(28), this);
		} else if (request.getRequestCode() == 3) {
			// 验证码请求失败
			hideLoadingDialog();
			toast(msg);
		} else if (request.getRequestCode() == 666) {
			// 登录失败
			hideLoadingDialog();
			toast(msg);
		} else if (request.getRequestCode() == 743) {
			hideLoadingDialog();
			toast(msg);
		} else if (request.getRequestCode() == 501) {
			hideLoadingDialog();
			toast(msg);
		} else if (request.getRequestCode() == 477) {
			hideLoadingDialog();
			toast(msg);
		} else if (request.getRequestCode() == 806) {
			hideLoadingDialog();
			toast(msg);
		} else {
			// Every other failing request is counted and reported with the current mode name.
			failCount++;
			hideLoadingDialog();
			toast("登录失败请重试");

			StatisticsUtil.onLoginFailed(msg, String.valueOf(failCount), getLoginModeName());
		}
	}

	@Override
	public void onThreeCancel() {
		// The SDK reported a cancel, so the loading dialog shown by loginWithQq or loginWithWeixin
		// is closed here.
		hideLoadingDialog();
		toast("登录取消");
	}

	@Override
	public void onThreeComplete(final SHARE_MEDIA mMedia, final ThreeLoginEntity entity) {
		// Without an openid the bind check cannot run, so the flow stops before any request is
		// sent.
		if (TextUtils.isEmpty(entity.openid)) {
			toast("缺少openId");
			return;
		}
		// Clears the typed phone and the saved login name so a third-party login does not reuse
		// the previous phone account.
		phoneEditText.setText("");
		SpUtils.putString(appContext, "KEY_COMMON_LOGINNAME", "");
		threeLoginEntity = entity;
		showLoadingDialog();
		final String appId = entity.app_id;
		execute(RequestFactory.create(218, entity.openid, appId),
				new RequestCallback() {
					@Override
					public void onSuccess(Request2 request, AbsResult resultObj) {
						if (resultObj.getR()) {
							hideLoadingDialog();
							ThreeIsBindEntity threeIsBindEntity = (ThreeIsBindEntity) resultObj.getT();
							// A nonzero user_id means the third-party account is bound and can log
							// in; otherwise PhoneBindActivity is opened with the stored entity,
							// and its result comes back through onActivityResult request 100.
							if (threeIsBindEntity != null && threeIsBindEntity.user_id != 0) {
								threeIsBindEntity.app_id = appId;
								loginWithThreeBind(threeIsBindEntity);
							} else {
								PhoneBindActivity.restart(LoginActivity.this, threeLoginEntity);
							}
						} else {
							hideLoadingDialog();
							toast(resultObj.getMsg());
						}
					}

					@Override
					public void onFailure(Request2 request, String msg) {
						hideLoadingDialog();
						toast(msg);
					}
				});
	}

	@Override
	public void onThreeError() {
		hideLoadingDialog();
		toast("登录请求错误");
	}

	/**
	 * EventBus calls this on the main thread; only an event whose finish flag is true closes the
	 * screen.
	 */
	public void onEventMainThread(LoginFinishEvent event) {
		if (event.finish) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 自动登陆
		if (autoLogin) {
			// Cleared first so the automatic fill and click happen only on the first resume after
			// startAutoLogin.
			autoLogin = false;
			// Opens the password panel, fills phone and password from the user passed by
			// startAutoLogin (who has just registered and asked to log in) and presses login.
			showPasswordPanel(false);
			agreementCheckBox.setChecked(true);
			UserEntity userEntity = (UserEntity) getIntent().getSerializableExtra("user");
			phoneEditText.setText(userEntity.phone);
			passwordEditText.setText("");
			passwordEditText.append(userEntity.password);
			loginButton.performClick();
		}

		// 处理waiting login ui状态
		if (loginMode == MODE_WEIXIN || loginMode == MODE_QQ) {
			// Returning from the QQ/WEIXIN app puts back the mode the user had before, so back
			// handling and failure labels follow the visible panel.
			loginMode = previousMode;
		}

		// 处理登录结果
		if (pendingLoginBundle != null) {
			// The static Bundle is handled on every resume.
			handleLoginResult(pendingLoginBundle);
		}
	}

	// 是否已退到后台
	private boolean inBackground = false;

	@Override
	protected void onStart() {
		// An update check is repeated only when the screen comes back after onKeyDown sent the
		// task to the background.
		super.onStart();
		// 检查apk更新
		if (inBackground) {
			inBackground = false;
			checkApkUpdate();
		}
	}

	/**
	 * 检查apk更新
	 */
	private void checkApkUpdate() {
		// The update service starts only when no APK download is already running.
		if (!ApkDownloader.isDownloadInProgress(this)) {// 当前未在下载
			ServiceStarter.startService(
					LoginActivity.this,
					ApkUpdateService.ACTION_CHECK_UPDATE,
					ApkUpdateService.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 with RESULT_OK carries the bind result back from PhoneBindActivity; every
		// other result is forwarded to UMShareAPI so the share SDK can finish its login.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			showLoadingDialog();
			ThreeIsBindEntity threeIsBindEntity = (ThreeIsBindEntity) data.getSerializableExtra("key_three_entity");
			if (threeIsBindEntity != null) {
				loginWithThreeBind(threeIsBindEntity);
			}
		} else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Inside the password, SMS or real-name panel, back returns to the main chooser instead of
		// closing the screen.
		if (loginMode != MODE_PASSWORD && loginMode != MODE_PHONE_CODE && loginMode != MODE_REAL_NAME) {
			super.onBackPressed();
			return;
		}
		resetToMainLogin();
	}

	@Override
	protected void onDestroy() {
		// Undoes the EventBus registration made in onCreate and lets the share helper release what
		// it holds.
		super.onDestroy();
		EventBus.getDefault().unregister(LoginActivity.this);
		if (shareHelper != null) {
			shareHelper.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside the password, SMS and real-name panels, the back key sends the whole task to
		// the background instead of finishing, and marks inBackground so onStart checks for an
		// update on return. In those panels, or if moveTaskToBack throws, the key falls through
		// to the default handling, which calls onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && loginMode != MODE_PASSWORD && loginMode != MODE_PHONE_CODE && loginMode != MODE_REAL_NAME) {
			try {
				inBackground = true;
				moveTaskToBack(true);
				return true;
			} catch (Exception i) {
				i.printStackTrace();
			}
		}
		inBackground = false;
		return super.onKeyDown(keyCode, event);
	}

	// 事件通知
	public void onEventMainThread(LoginEvent event) {
		// Only LOGIN_OUT is handled, and it closes this screen; other event types are ignored.
		switch (event.type) {
			//退出登录
			case LOGIN_OUT:
				finish();
				break;
		}
	}

	// ============================点击事件============================
	@Override
	public void onClick(View v) {
		// Both close buttons, normal and PAD, hide the keyboard and go back to the main chooser;
		// the close statistic is sent only for the plain phone variant.
		switch (v.getId()) {
			case R.id.iv_close:
			case R.id.iv_zj_pad_close:
				if (loginType == LoginType.LOGIN_PHONE) {
					StatisticsUtil.onPhoneLoginClose();
				}
				DensityUtil2.hideKeyboard(this);
				resetToMainLogin();
				break;
			case R.id.tv_fast_login:
				if (loginType == LoginType.LOGIN_ONE_KEY_PASSWORD) {
					showPhoneLoginPanel(true);
				} else {
					showPhoneLoginPanel(false);
				}
				// The panel methods already set the button state; this call repeats it after the
				// switch.
				updateLoginButtonState();
				break;
			// 密码登录
			case R.id.tv_pwd_login:
				// The current one-key phone variant leads to the one-key password variant; any
				// other loginType leads to the plain one.
				StatisticsUtil.onPasswordLoginClick();
				if (loginType == LoginType.LOGIN_ONE_KEY_PHONE) {
					showPasswordPanel(true);
				} else {
					showPasswordPanel(false);
				}
				updateLoginButtonState();
				break;
			case R.id.tv_phone_login:
				if (isMaskedPhoneLoginAvailable()) {
					showMaskedPhoneLogin();
					break;
				}
				StatisticsUtil.onPhoneLoginClick();
				StatisticsUtil.onLoginEntryClick("手机号码快捷登陆");
				// A stored IF_SET_PWD_KEY of 1 opens the password panel; any other value,
				// including the default 0, opens the SMS panel.
				int type = PreferenceUtil.get("IF_SET_PWD_KEY", 0);
				if (type == 1) {
					showPasswordPanel(false);
				} else {
					showPhoneLoginPanel(false);
				}
				break;
			case R.id.btn_login:// 登录操作
				// The keyboard is hidden before the agreement check, so a refused click still
				// closes it.
				DensityUtil2.hideKeyboard(this);
				if (!isAgreementChecked()) {
					return;
				}
				StatisticsUtil.onLoginButtonClick();
				doLogin();
				break;
			// 获取验证码
			case R.id.tv_get_code:
				StatisticsUtil.onGetCodeClick();
				requestSmsCode();
				break;
			case R.id.tv_register:
				RegistActivity.start(LoginActivity.this, 0);
				break;
			// 忘记密码
			case R.id.tv_forget_pwd:
			case R.id.tv_forget_pwd_one_key:
				// Starts the reset flow in mode 2 with whatever is in the phone field, which may
				// be empty.
				UserEntity resetEntity = new UserEntity();
				resetEntity.phone = phoneEditText.getText().toString();
				RegistActivity.start(LoginActivity.this, 2, resetEntity);
				break;
			case R.id.iv_login_real:
				// Real-name, helper, WEIXIN and QQ logins all require the agreement to be ticked
				// before they start.
				if (!isAgreementChecked()) {
					return;
				}
				showRealNamePanel(false);
				break;
			case R.id.iv_login_aj:
				if (!isAgreementChecked()) {
					return;
				}
				loginWithAj();
				break;
			// 微信
			case R.id.iv_login_weixin:
				if (!isAgreementChecked()) {
					return;
				}
				StatisticsUtil.onLoginEntryClick("微信登陆");
				loginWithWeixin();
				break;
			// qq登录
			case R.id.iv_login_qq:
				if (!isAgreementChecked()) {
					return;
				}
				StatisticsUtil.onLoginEntryClick("qq登陆");
				loginWithQq();
				break;
			// 定制PAD其余登录方式
			case R.id.tv_zj_pad_other:
				showPhoneLoginPanel(false);
				break;
			case R.id.btn_zj_pad_login:
				loginPadWithEncryption();
				break;
			// 服务协议
			case R.id.tv_agreement_service_bottom:
			case R.id.tv_agreement_service_bottom2:
				CommonWebViewActivity.start(this, UrlUtils.getFullUrl(AgreementUrlKeys.USER_AGREEMENT), true);
				break;
			// 隐私协议
			case R.id.tv_agreement_private_bottom:
			case R.id.tv_agreement_private_bottom2:
				CommonWebViewActivity.start(this, UrlUtils.getFullUrl(AgreementUrlKeys.PRIVACY_POLICY), true);
				break;
			case R.id.ll_login_bottom:
				// Tapping the row toggles the checkbox; the statistic is sent only when it becomes
				// checked.
				if (agreementCheckBox.isChecked()) {
					agreementCheckBox.setChecked(false);
				} else {
					StatisticsUtil.onAgreementChecked();
					agreementCheckBox.setChecked(true);
				}
				break;
			case R.id.tv_real_name_school:
				showClassSelector();
				break;
		}
	}

	/**
	 * Checks the network first, then sends each mode to its own request; modes other than SMS
	 * code, password and real name do nothing here.
	 */
	private void doLogin() {
		if(!NetworkUtils.isConnected(this)){
			PermissionHelper.showNetworkError(this);
			return;
		}

		if (loginMode == MODE_PHONE_CODE) {
			StatisticsUtil.onCodeLoginSubmit();
			verifyCodeAndLogin();
			return;
		}
		// 密码登录
		if (loginMode == MODE_PASSWORD) {
			// Validation order: empty phone, format as checked by CommonUtils.isMobileNumber, then
			// empty password; each failure toasts and stops.
			loginPhone = phoneEditText.getText().toString();
			loginPassword = passwordEditText.getText().toString();
			if (loginPhone.length() <= 0) {
				toast("请输入注册时填写的手机号码");
				return;
			}
			if (!CommonUtils.isMobileNumber(loginPhone)) {
				CommonUtils.showToast(LoginActivity.this, R.string.phonenum_wrongful_toast);
				return;
			}
			if (loginPassword.length() <= 0) {
				toast("请输入密码");
				return;
			}
			DensityUtil2.hideKeyboard(this);
			showLoadingDialog(getString(R.string.login_loading));
			// The OAuth login call blocks, so it runs on a new thread and switches to the UI
			// thread to report failures; a failure carrying code 400 hides the dialog without a
			// toast.
			new Thread() {
				@Override
				public void run() {
					final ReaderResult<Boolean> readerResult = new ReaderResult<>();
					final AbsResult loginResult = OauthApplicationLike.loginOauth(LoginActivity.this, loginPhone, loginPassword, readerResult, false);
					if((Boolean) loginResult.getT()){
						loginMethod = "手机号";
						LoginActivity.this.execute(RequestFactory.create(200, 79), LoginActivity.this);
					}else{
						LoginActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(loginResult.getCode() != 400){
									toast(loginResult.getMsg());
								}
								hideLoadingDialog();
							}
						});
					}
				}
			}.start();
			return;
		}
		//实名登陆
		if (loginMode == MODE_REAL_NAME) {
			// Checks the school, then the name, then the password, toasting the first one that is
			// empty.
			if (realNameSchoolText.length() == 0) {
				toast(getString(R.string.real_name_school));
			} else if (realNameEditText.length() == 0) {
				toast(getString(R.string.real_name_content));
			} else if (realNamePwdEditText.length() == 0) {
				toast("请输入密码");
			} else {
				try{
					showLoadingDialog();
					String realName = realNameEditText.getText().toString();
					// Reads the class id back from the school view's tag, set by showClassSelector
					// or restoreRealNameCache; the password is encrypted and upper-cased before
					// request 743.
					long classId = (long) realNameSchoolText.getTag();
					String password = EncryptUtils.encrypt(realNamePwdEditText.getText().toString()).toUpperCase();
					execute(RequestFactory.create(743, realName, classId, password), LoginActivity.this);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Swaps the get-code link for a countdown label that starts at 60s and is updated by a worker
	 * thread through a main-thread Handler.
	 */
	private void startCountdown() {
		// 隐藏获取验证码按钮，显示倒计时按钮
		getCodeText.setVisibility(View.GONE);
		countDownText.setText("");
		countDownText.setVisibility(View.VISIBLE);

		// The state is shared with the worker thread: it decrements countdownSeconds once a second
		// and clears countingDown at zero, which ends its loop.
		countdownSeconds = 60;
		countingDown = true;// 倒计时开始
		countDownText.setText(countdownSeconds + "s");
		final Handler handler = new Handler();

		new Thread() {
			public void run() {
				// Trace: 60 is shown, then 59 after one second, and so on down to 1; on the
				// sixtieth second the count hits 0 and the get-code link comes back.
				while (countingDown) {// ①倒计时正在进行中
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdownSeconds--;
					if (countdownSeconds > 0) {
						handler.post(new Runnable() {// ②更新倒计时显示
							@Override
							public void run() {
								// The posted update is skipped once the activity is finishing, so
								// a late tick after leaving the screen touches no views.
								if (isFinishing() || countDownText == null) {
									return;
								}
								countDownText.setText(countdownSeconds + "s");
							}
						});
					} else {
						handler.post(new Runnable() {// ③恢复获取验证码按钮
							@Override
							public void run() {
								if (isFinishing() || countDownText == null || getCodeText == null) {
									return;
								}
								countDownText.setVisibility(View.GONE);
								countDownText.setText("");
								getCodeText.setVisibility(View.VISIBLE);
							}
						});
						countingDown = false;// 倒计时结束
					}
				}
			}
		}.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The result is passed to the permission helper first; the scan below only sends a
		// statistic for READ_EXTERNAL_STORAGE.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (null != this.permissionHelper) {
			this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		try {
			if (requestCode == PermissionHelper.REQUEST_CODE) {
				// Goes by the first result that is granted or denied and reports it if
				// READ_EXTERNAL_STORAGE appears anywhere in permissions, then returns, so at most
				// one statistic is sent per callback.
				for (int resultIndex = 0; resultIndex < grantResults.length; resultIndex++) {
					if (grantResults[resultIndex] == PackageManager.PERMISSION_GRANTED) {
						for (int i = 0; i < permissions.length; i++) {
							if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
								StatisticsUtil.onStoragePermissionGranted();
								return;
							}
						}
					} else if (grantResults[resultIndex] == PackageManager.PERMISSION_DENIED) {
						for (int i = 0; i < permissions.length; i++) {
							if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
								StatisticsUtil.onStoragePermissionDenied();
								return;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
