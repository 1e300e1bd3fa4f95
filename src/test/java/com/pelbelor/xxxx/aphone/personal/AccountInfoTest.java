/*
 * Checks the personal-info, phone-change and account-closing screens reached from settings; each
 * test first logs in to home against the local server. fromSettings opens settings, waits out the
 * update page and taps a row. tap asserts the view is shown and enabled, clicks it and returns the
 * Intent that follows, and AppFlow.open turns that Intent into the next screen. Results are
 * checked both in the app's cached user and in the server's users row found by serverUser, so each
 * change must reach both.
 */
package com.pelbelor.xxxx.aphone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.personal.activity.AccountCloseActivity;
import com.pelbelor.xxxx.aphone.personal.activity.AccountSecurityActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeEditeUserinfoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUpdateTelActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.PhoneCheckActivity;
import com.pelbelor.xxxx.aphone.personal.activity.SetBirthdayActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import zhl.common.oauth.OauthApplicationLike;

/** Personal info, phone change and account closing, from the screens the settings page opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    /**
     * The home screen of the login; it is reused for settings and for logout, and the closing test
     * expects it to finish.
     */
    private FrameHomeActivity home;

    @Before
    public void logIn() throws Exception {
        AppFlow.startServer();
        home = AppFlow.loginToHome();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** The settings page's row (rl_person: personal info, rl_safe: account security) and the screen it opens. */
    private <T extends Activity> T fromSettings(int row, Class<T> type) throws Exception {
        MeSettingActivity settings = AppFlow.openSettings(home);
        AppFlow.idle(1000); // the update page the settings open while a newer version is offered
        return AppFlow.open(type, tap(settings, row));
    }

    /** Taps the view as a finger does (shown and enabled), then lets the server answer. */
    private static Intent tap(Activity screen, int id) throws InterruptedException {
        View view = screen.findViewById(id);
        // A hidden or disabled view fails the test here, so no step passes by clicking something a
        // user could not reach.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Every tap waits 1.5 seconds so its request can finish before the caller checks toasts,
        // screens or server rows.
        return AppFlow.idle(1500);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Scans the users table linearly and returns null when no row has the id; the closing test
     * relies on that null to show the account is gone.
     */
    private static JsonObject serverUser(long userId) {
        for (JsonObject user : server.Main.store().table("users")) {
            if (user.get("user_id").getAsLong() == userId) {
                return user;
            }
        }
        return null;
    }

    private static void pickDate(SetBirthdayActivity screen, int year, int month, int day) throws InterruptedException {
        // Tapping the age field shows the date dialog. updateDate takes a zero-based month, as
        // Calendar does, and the positive button applies the picked date.
        tap(screen, R.id.tv_age);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(100);
    }

    @Test
    public void namesAreSavedAndARealNameMustBeChinese() throws Exception {
        MeUserInfoActivity info = fromSettings(R.id.rl_person, MeUserInfoActivity.class);

        // The same editor screen serves the nick name here and, opened again below, the real name.
        MeEditeUserinfoActivity edit = AppFlow.open(MeEditeUserinfoActivity.class, tap(info, R.id.tv_nick_name));
        type(edit, R.id.et_value, "Tom");
        tap(edit, R.id.btn_submit);
        assertEquals("修改英文名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("Tom", OwnApplicationLike.getUserInfo().nick_name);
        assertEquals("Tom", serverUser(1001).get("nick_name").getAsString());

        edit = AppFlow.open(MeEditeUserinfoActivity.class, tap(info, R.id.tv_real_name));
        // Three Latin letters break the two-to-seven Chinese characters rule. The server row keeps
        // its old name, so the check happens before any request.
        type(edit, R.id.et_value, "abc");
        tap(edit, R.id.btn_submit);
        assertEquals("真实姓名只能是2-7个汉字，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("李小明", serverUser(1001).get("real_name").getAsString());
        type(edit, R.id.et_value, "李大明");
        tap(edit, R.id.btn_submit);
        assertEquals("修改中文名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李大明", OwnApplicationLike.getUserInfo().real_name);
        assertEquals("李大明", serverUser(1001).get("real_name").getAsString());
    }

    @Test
    public void birthdayRefusesAFutureDateAndSavesAgeAndStarSign() throws Exception {
        SetBirthdayActivity birthday = AppFlow.open(SetBirthdayActivity.class, tap(fromSettings(R.id.rl_person, MeUserInfoActivity.class), R.id.tv_birthday));
        int year = Calendar.getInstance().get(Calendar.YEAR);

        pickDate(birthday, year + 1, Calendar.JANUARY, 1);
        assertEquals("请选择有效时间", ShadowToast.getTextOfLatestToast());

        pickDate(birthday, year - 10, Calendar.APRIL, 1);
        // The expected age ignores the day of the month: when the test runs in April or later it
        // is 10, otherwise 9. On 5 March, ten years back on 1 April gives 9.
        int age = Calendar.getInstance().get(Calendar.MONTH) >= Calendar.APRIL ? 10 : 9;
        assertEquals(age + " 岁", ((TextView) birthday.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("白羊座", ((TextView) birthday.findViewById(R.id.tv_constellation)).getText().toString());
        tap(birthday, R.id.btn_next);
        assertTrue(birthday.isFinishing());
        UserEntity user = OwnApplicationLike.getUserInfo();
        assertEquals(age, user.age);
        assertEquals("白羊座", user.constellation);
        // The birthday is compared as a long between the cached user and the server row, so both
        // must hold the same stored value.
        assertEquals(user.birthday, serverUser(1001).get("birthday").getAsLong());
    }

    /**
     * Opens the phone change from account security, types the phone, requests a code, types the
     * code the server recorded and submits. Callers decide from whether the screen finished.
     */
    private MeUpdateTelActivity changePhoneTo(String phone) throws Exception {
        MeUpdateTelActivity change = AppFlow.open(MeUpdateTelActivity.class, tap(fromSettings(R.id.rl_safe, AccountSecurityActivity.class), R.id.tv_update_phone));
        type(change, R.id.et_phone, phone);
        tap(change, R.id.btn_resend);
        type(change, R.id.et_vcode, server.Main.store().smsCode(phone));
        tap(change, R.id.btn_next);
        return change;
    }

    @Test
    public void aChangedPhoneLogsIn() throws Exception {
        assertTrue(changePhoneTo("13900000011").isFinishing());
        assertEquals("13900000011", OwnApplicationLike.getUserInfo().phone);

        OwnApplicationLike.loginOut(home);
        // With the changed phone and the unchanged password, the login must reach the same user
        // id, 1001.
        LoginActivity login = AppFlow.passwordPanel("13900000011", AppFlow.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        AppFlow.idle(5000);
        assertTrue(login.isFinishing() && OauthApplicationLike.isLogin());
        assertEquals(1001, OauthApplicationLike.getCurrentUserId());
    }

    @Test
    public void aPhoneAnotherAccountHoldsIsRefused() throws Exception {
        // A phone already held by another seeded account keeps the screen open and leaves the
        // phone unchanged in both the app and the server.
        assertFalse(changePhoneTo("13800000002").isFinishing());
        assertEquals("该手机号已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(AppFlow.PHONE, OwnApplicationLike.getUserInfo().phone);
        assertEquals(AppFlow.PHONE, serverUser(1001).get("phone").getAsString());
    }

    @Test
    public void theTermsPageWithoutPrintingTakesAnEditedImage() throws Exception {
        AccountCloseActivity terms = AppFlow.open(AccountCloseActivity.class, tap(fromSettings(R.id.rl_safe, AccountSecurityActivity.class), R.id.tv_close_account));
        // The page's bridge gets a data URL and a second argument; the test checks only that the
        // terms screen stays open afterwards.
        AppFlow.callBridge(terms, "printImageEdit", new String[]{"data:image/png;base64,iVBORw0KGgo=", "1"});
        assertFalse(terms.isFinishing());
    }

    @Test
    public void closingTheAccountLogsOutAndThePhoneIsGone() throws Exception {
        AccountCloseActivity terms = AppFlow.open(AccountCloseActivity.class, tap(fromSettings(R.id.rl_safe, AccountSecurityActivity.class), R.id.tv_close_account));
        // Applying from the terms page opens the phone check and finishes the terms page.
        PhoneCheckActivity check = AppFlow.open(PhoneCheckActivity.class, tap(terms, R.id.tv_apply_close));
        assertTrue(terms.isFinishing());
        tap(check, R.id.tv_get_code);
        type(check, R.id.et_check, server.Main.store().smsCode(AppFlow.PHONE));
        tap(check, R.id.tv_confirm);
        // Once the code is confirmed, the second apply removes the user's row on the server before
        // the dialog is even closed.
        tap(check, R.id.tv_apply_close);
        assertNull(serverUser(1001));

        // Confirming the dialog must log out, start login and finish home; a later password login
        // then starts no screen and shows the missing-account toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), AppFlow.idle(2000).getComponent().getClassName());
        assertFalse(OauthApplicationLike.isLogin());
        assertTrue(home.isFinishing());

        AppFlow.passwordPanel(AppFlow.PHONE, AppFlow.PASSWORD).findViewById(R.id.btn_login).performClick();
        assertNull(AppFlow.idle(3000));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }
}
