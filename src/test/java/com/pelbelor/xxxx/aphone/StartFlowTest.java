/*
 * Drives the app's start with Robolectric and checks which activity it opens next. Each test gets
 * its own server run through AppFlow. It launches GuideActivity or LoginActivity, clicks views in
 * them and in their dialogs, then waits with AppFlow.idle. The tests read idle's result as the
 * activity started while waiting, or null when none, and classOf turns it into a class name. The
 * KEY_FIRST_IN_APP preference chooses the path: unset, the guide shows the agreement dialog first;
 * set, it goes straight to login. Login state is read from OauthApplicationLike and messages from
 * ShadowToast.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.common.activity.DictionaryCollectActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.PolicyWebActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestConfig;
import zhl.common.utils.PreferenceUtil;

/** From the launcher through the agreement and login to the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Phone and password the password and SMS logins send; the tests expect the server to accept
     * this pair for user 1001.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "abc123";

    /**
     * The Robolectric application; the first test asserts it is the app's own OwnApplicationLike
     * class.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs before every test, so each test starts against a fresh server run.
     */
    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Lets queued work run for up to millis, then returns the Intent the tests treat as the next
     * started activity, or null.
     */
    private static Intent idle(long millis) throws InterruptedException {
        return AppFlow.idle(millis);
    }

    private static String classOf(Intent intent) {
        // A null intent gives null, so assertNull and assertEquals both work on "nothing started";
        // a non-null intent must name its component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Dialog showingDialog() {
        // Fails the test when no dialog was ever shown or the latest one has already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the manifest's launcher activity; get(0) throws, failing the test, when the
        // package declares none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        return intent.setComponent(new ComponentName(app, info.activityInfo.name));
    }

    @Test
    public void firstRunAsksForAgreementThenLoadsMenuAndOpensLogin() throws Exception {
        // The casts of OauthApplicationLike.instance below need the app's own application class.
        assertTrue(app instanceof OwnApplicationLike);
        Intent launcher = launcherIntent();
        assertEquals(GuideActivity.class.getName(), classOf(launcher));
        Robolectric.buildActivity(GuideActivity.class, launcher).setup();
        // Nothing may start within a second, because the agreement dialog is waiting for an
        // answer.
        assertNull(idle(1000));

        // the agreement's links open the policy page
        TextView content = showingDialog().findViewById(R.id.tv_agreement_content);
        // Collects the agreement text's links; two are expected and the first is clicked.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent policy = idle(500);
        assertEquals(PolicyWebActivity.class.getName(), classOf(policy));
        Robolectric.buildActivity(PolicyWebActivity.class, policy).setup();
        // Fetches the URL handed to the policy page over a real HTTP connection and expects the
        // server to answer 200.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(policy.getStringExtra("key_url")).openConnection();
        assertEquals(200, page.getResponseCode());

        showingDialog().findViewById(R.id.tv_agree).performClick();
        // Agreeing initialises the third-party SDKs at once, before the looper is idled.
        assertTrue(((OwnApplicationLike) OauthApplicationLike.instance).isThirdSDKInit());
        // After agreeing, a second dialog appears instead of an activity; its confirm button leads
        // to login.
        assertNull(idle(500));
        showingDialog().findViewById(R.id.tv_explain_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), classOf(idle(5000)));
        assertTrue(PreferenceUtil.getBoolean(app, "KEY_FIRST_IN_APP", false));
    }

    @Test
    public void aLaterStartSkipsTheDialogs() throws Exception {
        // Setting the flag before the guide is built marks the agreement as already given.
        PreferenceUtil.putBoolean(app, "KEY_FIRST_IN_APP", true);
        Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup();
        assertEquals(LoginActivity.class.getName(), classOf(idle(5000)));
        // No dialog at all; this relies on Robolectric clearing ShadowDialog between tests.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(((OwnApplicationLike) OauthApplicationLike.instance).isThirdSDKInit());
    }

    @Test
    public void aViewLinkWhoseQueryIsNoJsonClosesTheGuideOverTheRunningApp() throws Exception {
        PreferenceUtil.putBoolean(app, "KEY_FIRST_IN_APP", true);
        Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup();
        // Lets the first guide finish its start, so the app is running when the link arrives.
        idle(5000);
        ActivityController<GuideActivity> link = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhlxx://open?from=share")));
        // The link's guide claims not to be the task root, so an app instance already sits below
        // it.
        shadowOf(link.get()).setIsTaskRoot(false);
        link.setup();
        assertTrue(link.get().isFinishing());
    }

    @Test
    public void aViewLinkWhoseQueryIsNoJsonStartsTheAppToItsHome() throws Exception {
        // Logs in first, so a login is stored when the link starts the app.
        AppFlow.loginToHome();
        PreferenceUtil.putBoolean(app, "KEY_FIRST_IN_APP", true);
        Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhlxx://open?from=share"))).setup();
        // Login opens although a login is stored; here the link's guide is the task root.
        assertEquals(LoginActivity.class.getName(), classOf(idle(5000)));
        // the home screen that the login opens reads the link's query the guide kept
        assertFalse(Robolectric.buildActivity(FrameHomeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void decliningTheAgreementShowsTheTipAndGoesNowhere() throws Exception {
        Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup();
        // Flag unset, so the agreement dialog must appear.
        idle(1000);
        Dialog agreement = showingDialog();
        agreement.findViewById(R.id.tv_disagree).performClick();
        assertNull(idle(500));
        Dialog tip = showingDialog();
        // Declining replaces the agreement with a different dialog, the one holding tv_tip_review.
        assertTrue(tip != agreement);
        assertNotNull(tip.findViewById(R.id.tv_tip_review));
        // Declining leaves the third-party SDKs uninitialised.
        assertFalse(((OwnApplicationLike) OauthApplicationLike.instance).isThirdSDKInit());
    }

    private static LoginActivity passwordPanel(String phone, String password) {
        return AppFlow.passwordPanel(phone, password);
    }

    @Test
    public void passwordLoginOpensHomeAndIsRememberedForTheNextStart() throws Exception {
        passwordPanel(PHONE, PASSWORD).findViewById(R.id.btn_login).performClick();
        assertEquals(FrameHomeActivity.class.getName(), classOf(idle(5000)));
        assertTrue(OauthApplicationLike.isLogin());
        // 1001 is the user id the server gives this phone.
        assertEquals(1001, OauthApplicationLike.getCurrentUserId());

        ActivityController<FrameHomeActivity> home = Robolectric.buildActivity(FrameHomeActivity.class).setup();
        idle(1000);
        // the bottom bar holds a page for each menu the server sent
        assertTrue(((android.view.ViewGroup) home.get().findViewById(R.id.ll_nav)).getChildCount() > 1);
        // Ends the home screen so the next LoginActivity starts on its own.
        home.pause().stop().destroy();

        // A new login screen forwards straight to home because the login is remembered.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(FrameHomeActivity.class.getName(), classOf(idle(5000)));
    }

    @Test
    public void aLoginTheRestartedServerNoLongerHoldsLogsOutToTheLoginScreen() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        // A new server started on the port taken from the app's base URL; the test expects it not
        // to know the earlier login.
        server.Main.start(java.net.URI.create(RequestConfig.getBaseUrl()).getPort());
        // Opens the collection page from the home item, so its request reaches the restarted
        // server.
        Robolectric.buildActivity(DictionaryCollectActivity.class, AppFlow.tapText(home, "收藏的单词")).setup();
        // That request sends the user back to login, clears the login and finishes the home
        // screen.
        assertEquals(LoginActivity.class.getName(), classOf(idle(1000)));
        assertFalse(OauthApplicationLike.isLogin());
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginFieldsAndAWrongPasswordAreRefusedOnTheLoginScreen() throws Exception {
        // An empty phone is refused with a toast.
        passwordPanel("", PASSWORD).findViewById(R.id.btn_login).performClick();
        assertEquals("请输入注册时填写的手机号码", ShadowToast.getTextOfLatestToast());

        passwordPanel(PHONE, "wrong1").findViewById(R.id.btn_login).performClick();
        // A wrong password starts nothing within three seconds and shows the server's toast
        // instead.
        assertNull(idle(3000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(OauthApplicationLike.isLogin());
    }

    @Test
    public void smsCodeLoginOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the login screen to its SMS-code form.
        login.findViewById(R.id.tv_phone_login).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // Requests a code; the idle lets the request reach the server.
        login.findViewById(R.id.tv_get_code).performClick();
        idle(2000);
        // Reads the code the server stored for this phone; null fails the test.
        String code = server.Main.store().smsCode(PHONE);
        assertNotNull(code);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(FrameHomeActivity.class.getName(), classOf(idle(5000)));
        assertTrue(OauthApplicationLike.isLogin());
    }
}
