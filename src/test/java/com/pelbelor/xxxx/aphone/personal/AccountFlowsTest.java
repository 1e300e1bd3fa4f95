/*
 * Runs the login screen's account flows end to end against the local test server, driving real
 * activities under Robolectric. Each test starts the server and clears the app's SMS wait, then
 * clicks through the screens. Each next screen comes from the Intent that AppFlow.idle hands back
 * and is opened with AppFlow.open. SMS codes are read straight from the server store by phone
 * number. loginScreen and smsLogin build the phone-login panel with the agreement ticked, and most
 * flows here start from it.
 */
package com.pelbelor.xxxx.aphone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.PhoneBindActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.SetPasswordActivity;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.GradeSetActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.RegistActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.SetPswNewActivity;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zhl.common.oauth.OauthApplicationLike;

/** The account jobs of the login screen: register, forgotten password, grade setup, first password, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    /**
     * Two tests use this phone: its missing grade sends its logins to GradeSetActivity, and its
     * missing password makes home show the set-password tip.
     */
    private static final String NO_PASSWORD_PHONE = "13800000003"; // seeded without password or grade

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
        OwnApplicationLike.setWaitTime(0); // no SMS wait left over: an earlier test's countdown ends at its next tick
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * setText replaces the field's content in one step, so text watchers on the field still run
     * but no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Every caller taps a get-code or next button and idles first, so the server has handled the
     * request before the code is read here.
     */
    private static String code(String phone) {
        return server.Main.store().smsCode(phone);
    }

    /**
     * Throws NullPointerException when the intent is null or names no component, so callers pass
     * only intents they expect to start a screen.
     */
    private static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Builds a fresh LoginActivity through its whole lifecycle, switches to the phone panel and
     * ticks the agreement box before any login button is pressed.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_phone_login).performClick();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        return login;
    }

    /** Logs the phone in with an SMS code; returns the screen the login leads to. */
    private static Intent smsLogin(String phone) throws InterruptedException {
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, phone);
        // The get-code tap sends the SMS request; the two-second idle lets the server record the
        // code that the next line reads.
        login.findViewById(R.id.tv_get_code).performClick();
        AppFlow.idle(2000);
        type(login, R.id.et_code, code(phone));
        login.findViewById(R.id.btn_login).performClick();
        // Five seconds covers the login request and the start of the following screen; the
        // returned Intent is what the caller opens or checks.
        return AppFlow.idle(5000);
    }

    @Test
    public void registeringWithPhoneCodeNameAndPasswordLogsTheNewUserInToGradeSetup() throws Exception {
        // The same RegistActivity class serves the phone, code and password steps; each step is a
        // new instance opened from the Intent of the step before it.
        loginScreen().findViewById(R.id.tv_register).performClick();
        RegistActivity phoneStep = AppFlow.open(RegistActivity.class, AppFlow.idle(500));
        // The toasts are read without idling, so both refusals (empty phone, seven digits) happen
        // on the click itself and the step stays on screen.
        phoneStep.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phoneStep, R.id.et_phone, "1380000");
        phoneStep.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(phoneStep, R.id.et_phone, "13900000011");
        phoneStep.findViewById(R.id.btn_next).performClick();
        RegistActivity codeStep = AppFlow.open(RegistActivity.class, AppFlow.idle(3000));
        // The code step takes the SMS code in its et_phone field.
        type(codeStep, R.id.et_phone, code("13900000011"));
        codeStep.findViewById(R.id.btn_next).performClick();
        SetPswNewActivity nameStep = AppFlow.open(SetPswNewActivity.class, AppFlow.idle(3000));
        type(nameStep, R.id.et_name, "王小华");
        type(nameStep, R.id.et_psw, "abc12345");
        nameStep.findViewById(R.id.btn_next).performClick();
        AppFlow.idle(2000);
        // The dialog appears after the registration request; its positive button must start
        // LoginActivity with the autoLogin extra set to true.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("注册成功，点击确定立即登录", ((TextView) done.findViewById(R.id.tv_confirm_message)).getText().toString());

        done.findViewById(R.id.tv_confirm_positive).performClick();
        Intent autoLogin = AppFlow.idle(1000);
        assertTrue(autoLogin.getBooleanExtra("autoLogin", false));
        // The autoLogin Intent is built into a new LoginActivity by hand; its automatic login must
        // lead to grade setup and cache the registered real name.
        Robolectric.buildActivity(LoginActivity.class, autoLogin).setup();
        assertEquals(GradeSetActivity.class.getName(), classOf(AppFlow.idle(5000)));
        assertEquals("王小华", OwnApplicationLike.getUserInfo().real_name);
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_pwd_login).performClick();
        type(login, R.id.et_phone, "13800000002");
        // The phone is typed before the forgot link is tapped, and the phone step is passed
        // without typing, so that number is carried into the flow.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        RegistActivity phoneStep = AppFlow.open(RegistActivity.class, AppFlow.idle(500));
        phoneStep.findViewById(R.id.btn_next).performClick();
        RegistActivity codeStep = AppFlow.open(RegistActivity.class, AppFlow.idle(3000));
        type(codeStep, R.id.et_phone, code("13800000002"));
        codeStep.findViewById(R.id.btn_next).performClick();
        RegistActivity resetStep = AppFlow.open(RegistActivity.class, AppFlow.idle(3000));
        // The reset step takes the new password in its et_phone field as well.
        type(resetStep, R.id.et_phone, "newpass1");
        resetStep.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(), classOf(AppFlow.idle(3000)));
        assertEquals("密码设置成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());

        // The old password must now fail: idle hands back no Intent because no screen starts, and
        // the wrong-password toast shows.
        AppFlow.passwordPanel("13800000002", "pass456").findViewById(R.id.btn_login).performClick();
        assertNull(AppFlow.idle(3000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        AppFlow.passwordPanel("13800000002", "newpass1").findViewById(R.id.btn_login).performClick();
        assertEquals(FrameHomeActivity.class.getName(), classOf(AppFlow.idle(5000)));
    }

    @Test
    public void aUserWithoutGradePicksOneOnGradeSetupAndGoesHome() throws Exception {
        // Position 4 of the grade list is the third grade, first volume. One click sets grade_id 3
        // for the English book and volume 1 for the Math book, so a single pick sets more than one
        // subject.
        GradeSetActivity gradeSet = AppFlow.open(GradeSetActivity.class, smsLogin(NO_PASSWORD_PHONE));
        ListView grades = gradeSet.findViewById(R.id.lv_grade);
        assertEquals("三年级上册", grades.getItemAtPosition(4));
        grades.performItemClick(grades.getChildAt(4), 4, 4);
        assertEquals(FrameHomeActivity.class.getName(), classOf(AppFlow.idle(5000)));
        assertEquals(3, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        assertEquals(1, OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId()).volume);
    }

    @Test
    public void homeAsksAUserWithoutPasswordToSetOneWhichThenLogsIn() throws Exception {
        smsLogin(NO_PASSWORD_PHONE);
        // Home is built fresh after the SMS login instead of from the login's Intent. The last
        // child of its content view is clicked away so the password tip can appear.
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick(); // the welcome guide
        AppFlow.idle(2000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("你还没有设置登录密码，设置后可以用手机号和密码登录。", ((TextView) tip.findViewById(R.id.tv_confirm_message)).getText().toString());
        tip.findViewById(R.id.tv_confirm_positive).performClick();
        SetPasswordActivity setPassword = AppFlow.open(SetPasswordActivity.class, AppFlow.idle(1000));
        View confirm = setPassword.findViewById(R.id.btn_confirm);
        // A five-character password keeps confirm disabled, while the seven-character one below is
        // accepted and finishes the screen.
        type(setPassword, R.id.et_pwd, "12345");
        assertFalse(confirm.isEnabled());
        type(setPassword, R.id.et_pwd, "secret1");
        confirm.performClick();
        AppFlow.idle(2000);
        assertTrue(setPassword.isFinishing());
        // The preference flag is read with a default of 0, and it must be 1 once the password is
        // saved.
        assertEquals(1, (int) PreferenceUtil.get("IF_SET_PWD_KEY", 0));

        // The new password logs in, and the login ends on grade setup because the account still
        // has no grade.
        AppFlow.passwordPanel(NO_PASSWORD_PHONE, "secret1").findViewById(R.id.btn_login).performClick();
        assertEquals(GradeSetActivity.class.getName(), classOf(AppFlow.idle(5000)));
    }

    @Test
    public void anUnboundWeChatLoginBindsAPhoneWithCodeAndPasswordAndIsBoundNextTime() throws Exception {
        LoginActivity login = loginScreen();
        // Logging in with WeChat when no phone is bound yet leads to PhoneBindActivity. The Intent
        // is kept so the bind result can be handed back to the login screen later.
        login.findViewById(R.id.iv_login_weixin).performClick();
        Intent bindIntent = AppFlow.idle(3000);
        PhoneBindActivity bind = AppFlow.open(PhoneBindActivity.class, bindIntent);
        type(bind, R.id.et_phone, "13900000033");
        bind.findViewById(R.id.tv_get_code).performClick();
        AppFlow.idle(2000);
        type(bind, R.id.et_vcode, code("13900000033"));
        bind.findViewById(R.id.btn_next).performClick();
        AppFlow.idle(2000);
        assertTrue(bind.findViewById(R.id.et_pwd).isShown()); // if_set_pwd 0: a password first
        type(bind, R.id.et_pwd, "bind123");
        bind.findViewById(R.id.btn_next).performClick();
        AppFlow.idle(2000);
        assertTrue(bind.isFinishing());
        // The bind screen's result code and data are handed to the login screen through
        // receiveResult by hand; only then does the login go on to grade setup.
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(GradeSetActivity.class.getName(), classOf(AppFlow.idle(5000)));
        assertTrue(OauthApplicationLike.isLogin());

        // After logging out, a second WeChat login skips binding and goes straight to grade setup
        // with the bound phone, so the binding was stored on the server.
        OwnApplicationLike.loginOut(login);
        loginScreen().findViewById(R.id.iv_login_weixin).performClick();
        assertEquals(GradeSetActivity.class.getName(), classOf(AppFlow.idle(5000)));
        assertEquals("13900000033", OwnApplicationLike.getUserInfo().phone);
    }
}
