/*
 * Drives the settings page under Robolectric against the server that AppFlow starts: each test
 * logs in, opens settings from the home, taps its views, and checks texts, toasts, dialogs,
 * started intents, preferences and database rows. Activities are not launched for real.
 * AppFlow.idle hands back the next started intent, and the test builds or opens that activity
 * itself. Cache files are planted on disk through file(), and the update test polls for the
 * installer intent with nextInstaller. One test edits the server's stored app versions before
 * settings open.
 */
package com.pelbelor.xxxx.aphone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dialog.WifiTipDialog;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.personal.activity.ApkUpdateActivity;
import com.pelbelor.xxxx.aphone.personal.activity.ExchangeAccountActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.ui.SwitchView;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeshieldManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

/** The settings page (home module op 134): its values, clearing the cache, sharing, the update, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used to read the activities that were started, to grant
     * permissions, and as the context for preference and system-service lookups.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Reads a view's text as a String; the view must be a TextView or a subclass, or the cast
     * throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Creates or resizes a file under the app root's zhlhaijiaoxx folder, making any missing
     * parent folders first. setLength grows a new file to the byte count or truncates an existing
     * one, so a count of 0 gives an empty file. The cache test uses it to plant bytes, and the
     * update test uses it to create the APK's path before copying into it.
     */
    private static File file(String path, int bytes) throws Exception {
        File file = new File(CommonUtils.getRootPath() + "/zhlhaijiaoxx/" + path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** The next activity intent without a component (the platform's installer), waiting for it. */
    private Intent nextInstaller() throws Exception {
        // Polls for up to 60 rounds; each round advances the main looper 50 ms and then sleeps 50
        // ms of real time, so it gives up after about 6 seconds and returns null. Each round pops
        // one started intent, and any intent whose action is not ACTION_VIEW is dropped, not put
        // back.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
            // The real sleep gives threads other than the main looper time to run between rounds;
            // idling the looper only moves its own clock.
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void settingsShowTheVersionCacheSwitchesAndPasswordDotClearTheCacheAndShare() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ViewGroup content = home.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick(); // the welcome guide; then 811 says a password is set
        AppFlow.idle(1500);
        // Two planted files: 1536 KiB + 716 KiB = 2252 KiB, about 2.2 MiB, which the page is
        // expected to show as 2兆.
        File image = file("image/1", 1536 * 1024);
        file("audio/2", 716 * 1024);
        // A download record and a page of book 7 are stored under the same six arguments that are
        // looked up again after clearing, so clearing must remove database rows as well as files.
        BookDownloadInfoDao.getInstance().saveDownloadInfo(3, 1, 1, 1, 30, 7);
        BookPageEntity page = new BookPageEntity();
        page.book_id = 7;
        BookPageDao.getInstance().saveOrUpdateAll(Collections.singletonList(page));

        MeSettingActivity settings = AppFlow.openSettings(home);
        AppFlow.idle(1000);
        assertEquals("V5.0.9.8", text(settings, R.id.tv_version_value));
        assertEquals("2兆", text(settings, R.id.tv_cache_size));
        assertEquals(View.GONE, settings.findViewById(R.id.view_pwd_red_point).getVisibility());

        // The Wi-Fi tip switch starts on, and turning it off must also turn off WifiTipDialog's
        // stored tip setting, not only the view's state.
        SwitchView wifi = settings.findViewById(R.id.view_switch);
        assertTrue(wifi.isOpened());
        wifi.performClick();
        assertFalse(wifi.isOpened());
        assertFalse(WifiTipDialog.isTipEnabled(app));
        ToggleButton eye = settings.findViewById(R.id.tb_eye_switch);
        // The eye-shield state is read rather than assumed, so the test holds whichever way it
        // starts. The toggle must mirror that state, and a click must flip the manager.
        boolean eyeOn = EyeshieldManager.getInstance().isEnabled();
        assertEquals(eyeOn, eye.isChecked());
        eye.performClick();
        assertEquals(!eyeOn, EyeshieldManager.getInstance().isEnabled());

        // Clearing asks first, and the latest dialog's positive button confirms it. Afterwards the
        // test checks the toast, a size of 0兆, the removed image folder and the emptied database
        // rows.
        settings.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        AppFlow.idle(1500);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0兆", text(settings, R.id.tv_cache_size));
        assertFalse(image.getParentFile().exists());
        assertNull(BookDownloadInfoDao.getInstance().findDownloadInfo(3, 1, 1, 1, 30, 7));
        assertTrue(BookPageDao.getInstance().findBookPages(3, 1, 1, 1, 30, 7).isEmpty());

        // the one share content of type 1 goes straight to the platform choice
        settings.findViewById(R.id.rl_share).performClick();
        AppFlow.idle(1000);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("分享到", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());
    }

    @Test
    public void aNewerVersionOpensTheUpdatePageWhichDownloadsItOrInstallsTheDownloadedFile() throws Exception {
        MeSettingActivity settings = AppFlow.openSettings(AppFlow.loginToHome());
        // On opening, the version check against the server starts the update page by itself. idle
        // returns that intent, which carries the apkEntity extra, and the page is built from it by
        // hand.
        Intent intent = AppFlow.idle(1000);
        ApkUpdateActivity update = Robolectric.buildActivity(ApkUpdateActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_new).getVisibility());
        assertEquals("5.0.9.9", text(update, R.id.tv_version));
        LinearLayout notes = update.findViewById(R.id.ll_content);
        assertEquals(2, notes.getChildCount());
        assertEquals("设置页可以切换账号", ((TextView) notes.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Both storage permissions are granted before either tap on the update button.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // nothing downloaded yet: the DownloadManager fetches the served package, the page closes
        String appUrl = ((ApkVersionInfoEntity) intent.getSerializableExtra("apkEntity")).app_url;
        update.findViewById(R.id.tv_update).performClick();
        AppFlow.idle(1000);
        assertEquals("新版本下载中", ShadowToast.getTextOfLatestToast());
        // The download id is read from the apk_download_id preference, where -1 matches no
        // request. The queued request's URI must equal the served app_url.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class))
                .getRequest(PreferenceUtil.getLong(app, "apk_download_id", -1));
        assertEquals(appUrl, shadowOf(request).getUri().toString());
        assertTrue(update.isFinishing());

        // "检查更新" again, with the served package on disk: its MD5 matches and it is installed
        File apk = file("apk/zhlhaijiaoxx.apk", 0);
        try (InputStream in = new URL(appUrl).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Tapping the version row checks again and starts a new update page, whose update button
        // now takes the install path instead of downloading.
        settings.findViewById(R.id.rl_setting_version).performClick();
        update = Robolectric.buildActivity(ApkUpdateActivity.class, AppFlow.idle(1000)).setup().get();
        update.findViewById(R.id.tv_update).performClick();
        // The installer intent arrives later, so nextInstaller polls for it; if none comes, the
        // null makes getType throw and the test fails.
        Intent installer = nextInstaller();
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void noNewerVersionOpensNothingAndACheckSaysItIsTheLatest() throws Exception {
        // Sets the first served version's code to 5098 before settings open. The served version is
        // then not newer than the installed one, so no update page starts, either on opening or on
        // a manual check.
        server.Main.store().table("app_versions").get(0).addProperty("version_code", 5098);
        MeSettingActivity settings = AppFlow.openSettings(AppFlow.loginToHome());
        assertNull(AppFlow.idle(1000));
        settings.findViewById(R.id.rl_setting_version).performClick();
        assertNull(AppFlow.idle(1000));
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        // The mark is INVISIBLE, not GONE, so it keeps its layout space when there is no update.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.iv_new).getVisibility());
    }

    @Test
    public void logOutShowsTheLoginScreenClosesHomeAndTheNextStartShowsTheLogin() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        MeSettingActivity settings = AppFlow.openSettings(home);
        AppFlow.idle(1000);
        // Signing out needs the confirmation dialog's positive button. It must start the login
        // screen and finish both the home and settings.
        settings.findViewById(R.id.tv_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出登录?", ((TextView) confirm.findViewById(R.id.tv_confirm_message)).getText().toString());
        confirm.findViewById(R.id.tv_confirm_positive).performClick();
        assertEquals(LoginActivity.class.getName(), AppFlow.idle(500).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());

        // Marks the next start as a first run and builds the guide. After idling 5000 ms, the
        // intent the guide started is opened to check that the login screen shows and stays.
        PreferenceUtil.putBoolean(app, "KEY_FIRST_IN_APP", true);
        Robolectric.buildActivity(GuideActivity.class).setup();
        Intent login = AppFlow.idle(5000);
        AppFlow.open(LoginActivity.class, login);
        assertNull(AppFlow.idle(1000)); // the login screen stays: nobody is logged in
        assertFalse(OauthApplicationLike.isLogin());
    }

    @Test
    public void switchingAccountShowsTheAccountInUseAndSignsOutOfIt() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        MeSettingActivity settings = AppFlow.openSettings(home);
        AppFlow.idle(1000);
        // The account page shows the signed-in phone number. Its action button signs out the same
        // way as the exit button: it starts login and finishes the home and the account page.
        settings.findViewById(R.id.tv_exchange_account).performClick();
        ExchangeAccountActivity exchange = AppFlow.open(ExchangeAccountActivity.class, AppFlow.idle(500));
        assertEquals("当前账号：" + AppFlow.PHONE, text(exchange, R.id.tv_content));

        exchange.findViewById(R.id.btn_action).performClick();
        assertEquals(LoginActivity.class.getName(), AppFlow.idle(500).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(exchange.isFinishing());
        assertFalse(OauthApplicationLike.isLogin());
    }
}
