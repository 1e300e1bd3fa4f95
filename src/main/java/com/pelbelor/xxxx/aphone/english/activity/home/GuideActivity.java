/*
 * Runs the launch screen: it shows branding views, gates first use behind an agreement and
 * explanation dialog, then checks for a newer server menu and caches it before moving on. Control
 * flows from onCreate to either showKOPAgreementDialog or loadMenu, and loadMenu goes through
 * MenuViewModel observers to enterHome. If the activity is not the task root, enterHome replays
 * the deep-link jump and finishes. Otherwise it runs setupMainFlow, which schedules loginJumpTask
 * on the shared handler to open LoginActivity after 200 ms. A deep link whose query contains
 * "data" is parsed separately by openDataParamJump.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.discover.PolicyWebActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.dialog.KOPAgreementDialog;
import com.pelbelor.xxxx.aphone.personal.dialog.KOPExplainDialog;
import com.pelbelor.xxxx.aphone.personal.dialog.KOPTipDialog;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.MenuViewModel;
import com.pelbelor.xxxx.aphone.util.UrlUtils;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.constant.AgreementUrlKeys;
import com.pelbelor.xxxx.aphone.util.NotificationHelper;
import com.pelbelor.xxxx.aphone.util.hoxfix.HotfixUtils;
import com.pelbelor.xxxx.aphone.util.PermissionUtils;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.JsonHp;
import zhl.common.utils.PreferenceUtil;
import zhl.common.utils.AppConfig;

public class GuideActivity extends BaseActivity {


    @ViewInject(R.id.ll_launch)
    private LinearLayout launchLayout;
    @ViewInject(R.id.iv_welcome_log1)
    private ImageView welcomeLogImage;

    /**
     * Set to false by initLaunchView and not set anywhere else in this class. While it stays
     * false, onBackPressed ignores back presses and jumpToLogin turns off the transition
     * animation.
     */
    private boolean launchFinished;

    @ViewInject(R.id.img_guidle_publishinghouse)
    private ImageView publishingHouseImage;

    @ViewInject(R.id.tv_publishing_house)
    private TextView publishingHouseText;

    @ViewInject(R.id.tv_stage)
    private TextView stageText;

    @ViewInject(R.id.v_center)
    private View centerView;

    @ViewInject(R.id.iv_bottom)
    private TextView bottomText;
    @ViewInject(R.id.tv_bottom)
    private TextView bottomHintText;

    private int launchDelay = 3;

    /**
     * Main-thread handler that posts loginJumpTask. onDestroy clears its queue and sets it to
     * null, so a pending login jump cannot start LoginActivity after this screen is destroyed.
     */
    private Handler handler = new Handler();

    @ViewInject(R.id.my_content)
    private View contentView;

    @ViewInject(R.id.v_top)
    private View topView;
    @ViewInject(R.id.v_top2)
    private View topView2;
    @ViewInject(R.id.v_top3)
    private View topView3;
    @ViewInject(R.id.v_top4)
    private View topView4;
    @ViewInject(R.id.v_top5)
    private View topView5;

    @ViewInject(R.id.frame_support_company)
    private FrameLayout supportCompanyFrame;


    private MenuViewModel menuViewModel;


    /**
     * Returns false, so initLaunchView always makes launchLayout visible.
     */
    private boolean isLaunchHidden() {
        return false;
    }

    /**
     * For ACTION_VIEW intents, saves the raw URI query under KEY_OPEN_AD_INFO so it can be used
     * later. A query containing the substring "data" is handed to openDataParamJump instead and is
     * not stored. An empty query or missing data does nothing.
     */
    private void handleAdIntent() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (getIntent().getData() == null) {
                return;
            }
            String query_id = getIntent().getData().getQuery();
            if (!TextUtils.isEmpty(query_id)) {
                if (query_id.contains("data")) {
                    openDataParamJump();
                    return;
                }
                PreferenceUtil.putString(this, "KEY_OPEN_AD_INFO", query_id);
            }
        }


    }


    /**
     * Parses the raw URI query itself as JSON into a JumpOpEntity and jumps to it right away, then
     * clears KEY_OPEN_AD_INFO so the same jump is not replayed. This is used on the non-root path,
     * where the activity finishes immediately afterwards.
     */
    private void openJumpEntityFromIntent() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (getIntent().getData() == null) {
                return;
            }
            String query_id = getIntent().getData().getQuery();
            if (!TextUtils.isEmpty(query_id)) {
                if (query_id.contains("data")) {
                    openDataParamJump();
                    return;
                }
                final JumpOpEntity entity;
                // A query that is not valid JSON for JumpOpEntity is dropped silently, and no jump
                // happens.
                try {
                    entity = JsonHp.getGson().fromJson(query_id, JumpOpEntity.class);
                } catch (Exception e) {
                    return;
                }
                if (null != entity) {
                    JumpOpHelper.jump(this, entity, false);
                    PreferenceUtil.putString(this, "KEY_OPEN_AD_INFO", "");
                }
            }
        }
    }

    @Override
    public void initComponentEvent() {
    }

    /**
     * Reached only through setupMainFlow, after the menu step. It asks for permissions if needed
     * and then starts the 200 ms login countdown.
     */
    @Override
    public void initComponentValue() {

        // 检查是否已授权
        if (!PermissionUtils.hasPermissions(this)) {
            // 请求权限
            PermissionUtils.requestPermissions(this);
        }
        launchLayout.setVisibility(View.VISIBLE);
        scheduleLoginJump();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Back is swallowed until launchFinished becomes true, so the user cannot leave the screen
     * halfway through launch.
     */
    @Override
    public void onBackPressed() {
        if(launchFinished){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch into an existing task, with third-party SDKs already started, skips the
        // whole launch UI. It only performs the deep-link jump and closes, without calling
        // setContentView.
        if (! isTaskRoot() && ((OwnApplicationLike)OauthApplicationLike.instance).isThirdSDKInit()) {
            openJumpEntityFromIntent();
            finish();
            return;
        }
        setContentView(R.layout.home_guide_activity);

        // View injection must happen before showLaunchViews and initLaunchView, because the
        // @ViewInject fields are null until then.
        ViewUtils.inject(this);
        showLaunchViews();

        initLaunchView();
        observeMenuData();
        // After 200 ms, a user who has already agreed (KEY_FIRST_IN_APP is true) goes straight to
        // the menu check, and third-party SDKs are started only if they are not running yet. Other
        // users see the agreement dialog first.
        contentView.postDelayed(() -> {//执行一次更新菜单
            if (PreferenceUtil.getBoolean(GuideActivity.this, "KEY_FIRST_IN_APP", false)) {
                OwnApplicationLike app = (OwnApplicationLike) OauthApplicationLike.instance;
                if (! app.isThirdSDKInit()) {app.initThird();} //没有才初始化
                loadMenu();
            } else {
                showKOPAgreementDialog();
            }
        }, 200);
    }



    private void observeMenuData(){
        // The observers below drive navigation. Each of the three paths (version unchanged, menu
        // saved, request error) ends in enterHome.
        menuViewModel = ViewModelProviders.of(this).get(MenuViewModel.class);
        menuViewModel.menuVersion.observe(this, newVersion -> {
            String prefMenuKey = "KEY_NEW_MENU_VERSION_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
            // The stored version is keyed by user id and defaults to 612. For example, a server
            // version of 615 is greater than 612, so it triggers requestMenu with the app version
            // code. A server version of 612 or lower goes directly to enterHome.
            int oldVersion = PreferenceUtil.getInt(mContext, prefMenuKey, 612);
            if (newVersion > oldVersion) {
                menuViewModel.requestMenu(String.valueOf(AppVersionUtils.getVersionCode()));
            } else {
                enterHome();
            }
        });
        menuViewModel.menuInfoList.observe(this, hywMenuInfoEntities -> {
            String prefMenuKey = "KEY_NEW_MENU_VERSION_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
            int oldVersion = PreferenceUtil.getInt(mContext, prefMenuKey, 612);
            // menuVersion already holds a value here, because requestMenu is only sent from the
            // menuVersion observer.
            int newVersion = menuViewModel.menuVersion.getValue();
            //不同则更新
            if (oldVersion < newVersion) {
                //删除原来的菜单数据，保存新版本菜单数据
                String oldMenuKey = "KEY_NEW_MENU_INFO_" + oldVersion + "_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
                // Example with old 612 and new 615: the entry KEY_NEW_MENU_INFO_612_30_<uid>_1 is
                // removed, the menu JSON is written under KEY_NEW_MENU_INFO_615_30_<uid>_1, and
                // the version key becomes 615.
                PreferenceUtil.remove(mContext, oldMenuKey);
                String newMenuKey = "KEY_NEW_MENU_INFO_" + newVersion + "_30_" + OauthApplicationLike.getCurrentUserId() + "_1";
                String jsonString = JSON.toJSONString(hywMenuInfoEntities);
                //保存新的数据和版本号
                PreferenceUtil.putString(mContext, newMenuKey, jsonString);
                PreferenceUtil.putInt(mContext, prefMenuKey, newVersion);
            }
            enterHome();
        });
        // A failed menu request does not block launch; it continues with whatever menu is already
        // cached.
        menuViewModel.getErrorData().observe(this, resource -> {
            enterHome();
        });
    }

    private void showLaunchViews() {
        publishingHouseImage.setVisibility(View.VISIBLE);
        publishingHouseText.setVisibility(View.VISIBLE);
        stageText.setVisibility(View.VISIBLE);
        centerView.setVisibility(View.GONE);
        bottomText.setVisibility(View.VISIBLE);
        bottomHintText.setVisibility(View.GONE);
        // Posting defers the resize until after layout, when the measured size is non-zero. Both
        // sides are scaled by 1.2, so a 100x50 image becomes 120x60. Each call enlarges the image
        // again.
        publishingHouseImage
                .post(new Runnable() {
                    @Override
                    public void run() {
                        int h = publishingHouseImage.getWidth();
                        int w = publishingHouseImage.getHeight();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) publishingHouseImage.getLayoutParams();
                        layoutParams.width = (int) (h * 1.2);
                        layoutParams.height = (int) (w * 1.2);
                        publishingHouseImage.setLayoutParams(layoutParams);
                    }
                });

    }

    /**
     * Runs once enterHome confirms this is the task root. It starts the permission check and login
     * timer, stores any ad query, initialises hotfix, and, when serverType is not 1, passes
     * handler and loginJumpTask to SetNetConfigActivity.registe.
     */
    private void setupMainFlow() {
        this.initComponentValue();
        this.handleAdIntent();

        HotfixUtils.init(this.getApplication());

        if (AppConfig.serverType != 1) { SetNetConfigActivity.registe(this.findViewById(R.id.iv_guide_img), handler, loginJumpTask); }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all callbacks cancels a loginJumpTask that has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Kept as a field so the confirm listener can dismiss the same dialog it was attached to.
     */
    private KOPExplainDialog explainDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads the "data" query parameter, decodes it with DensityUtil2.decode, parses the result as
     * a JumpOpEntity and jumps. Any exception, such as missing data or bad JSON, is swallowed, so
     * a broken link simply does nothing.
     */
    private void openDataParamJump() {
        try {
            final Uri uri = getIntent().getData();
            final String value = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(value)) {
                String data = DensityUtil2.decode(value);
                final JumpOpEntity entity = JsonHp.getGson().fromJson(data, JumpOpEntity.class);
                if (null != entity) {
                    JumpOpHelper.jump(this, entity, false);
                    PreferenceUtil.putString(this, "KEY_OPEN_AD_INFO", "");
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Field shared with SetNetConfigActivity.registe, so the same instance can be posted and
     * removed on handler.
     */
    Runnable loginJumpTask = new Runnable() {
        @Override
        public void run() {
            jumpToLogin();
        }
    };
    private void scheduleLoginJump() {
        handler.postDelayed(loginJumpTask, 200);
    }

    private void initLaunchView() {
        launchFinished = false; // 是否完成闪屏
        if (this.isLaunchHidden()) {
            launchLayout.setVisibility(View.INVISIBLE);
        } else {
            launchLayout.setVisibility(View.VISIBLE);
        }
    }


    //展示主要说明对话框
    public void showKOPAgreementDialog() {
        // Shown only until the user agrees; agreeing sets KEY_FIRST_IN_APP so later launches skip
        // this dialog.
        KOPAgreementDialog agreementDialog = KOPAgreementDialog.newInstance();
        NotificationHelper.onAgreementDialogShow();
        agreementDialog.show(getSupportFragmentManager());
        agreementDialog.setListener(new KOPAgreementDialog.AgreementListener() {
            // Agreement starts the third-party SDKs before anything else, records the first-use
            // flags, and continues to the explanation dialog. Its confirm is what finally triggers
            // loadMenu.
            @Override
            public void onAgree() {
                ((OwnApplicationLike)OauthApplicationLike.instance).initThird();
                PreferenceUtil.putBoolean(GuideActivity.this, "KEY_FIRST_IN_APP", true);
                PreferenceUtil.putString(GuideActivity.this, "KEY_IS_FIRST_IN",
                        DensityUtil2.getFirstInFlag(GuideActivity.this));
                agreementDialog.dismiss();
                showExplainDialog();
            }

            @Override
            public void onUserAgreementClick() {
                PolicyWebActivity.Companion.start(GuideActivity.this, UrlUtils.getFullUrl(AgreementUrlKeys.USER_AGREEMENT));
            }

            @Override
            public void onPrivacyPolicyClick() {
                PolicyWebActivity.Companion.start(GuideActivity.this, UrlUtils.getFullUrl(AgreementUrlKeys.PRIVACY_POLICY));
            }

            // Declining shows only a tip dialog. Nothing on this path calls loadMenu, so launch
            // does not go on from here.
            @Override
            public void onDisagree() {
                KOPTipDialog tipDialog = KOPTipDialog.newInstance();
                tipDialog.show(getSupportFragmentManager());
                agreementDialog.dismiss();
            }

        });
    }

    private void showExplainDialog() {
        explainDialog = KOPExplainDialog.newInstance();
        NotificationHelper.onExplainDialogShow();
        explainDialog.show(getSupportFragmentManager());
        NotificationHelper.onExplainDialogShown();
        explainDialog.setListener(new KOPExplainDialog.ExplainListener() {

            @Override
            public void onConfirm() {
                // dismissAllowingStateLoss avoids a crash if the activity state has already been
                // saved when the user confirms.
                explainDialog.dismissAllowingStateLoss();
                loadMenu();
            }
        });
    }

    /**
     * 跳转登录页
     */
    private void jumpToLogin() {
        // The launch screen is removed from the back stack, so back from login does not return
        // here.
        startActivity(new Intent(this, LoginActivity.class));
        if (!launchFinished) {
            overridePendingTransition(0,0);
        }
        finish();
    }


    /**
     * Starts the launch screen with a plain intent and no extra flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    private void loadMenu() {
        menuViewModel.requestMenuVersion();
    }

    /**
     * Common end point of every menu outcome. A non-root instance replays the deep link and
     * closes, while the root instance continues with setupMainFlow and shows the support-company
     * frame.
     */
    private void enterHome() {
        //启动的Activity不是根Activity
        if (! this.isTaskRoot()) {
            this.openJumpEntityFromIntent();
            this.finish();
            return;
        }
        this.setupMainFlow();
        this.supportCompanyFrame.setVisibility(View.VISIBLE);
        return;
    }

}
