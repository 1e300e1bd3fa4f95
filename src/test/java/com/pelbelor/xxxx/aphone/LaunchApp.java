package com.pelbelor.xxxx.aphone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.PopupWindow;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.pelbelor.xxxx.aphone.common.service.AudioPlayService;
import com.pelbelor.xxxx.aphone.service.DubbingService;

import zhl.common.request.RequestConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a start, as Android would do it: the server stand-in, the Application from
 * the manifest (Robolectric creates it before the test runs), then the
 * manifest's launcher activity; each activity the app starts is started in turn, the one below paused and
 * stopped (the manifest's launch modes and the intent's flags clearing the screens they clear); a finished one is
 * paused, stopped and destroyed, the one it uncovers restarted and resumed (and handed the result of one started for a
 * result). An intent to another app, and each script the app loads into a page, is printed. Between steps it
 * lets the main looper run (and waits for the server's answers), prints what the screen shows
 * (views with their texts, a dialog that is showing, a new toast) and saves target/launch.png.
 *
 * Steps (system property launch.steps, comma separated): {@code tap:ID} taps the view with that id
 * name (in a showing dialog or pop-up first; a disabled or hidden view takes no tap), {@code tap:=TEXT} the view on screen with that text (or the nearest
 * clickable view around it), {@code type:ID=TEXT} types into a field, the soft keyboard showing ({@code type:ID=sms:PHONE}: the
 * SMS code sent to that phone), {@code rate:ID=N} sets a rating bar's stars, {@code back} presses back (or hides the keyboard),
 * {@code wait:MS} lets the app run that long, {@code place:PROVINCE/CITY/AREA} sets where the device is,
 * {@code js:METHOD:TYPE:JSON} plays the shown page's script calling the app's bridge, e.g. a button's openActivity
 * ({@code js:METHOD::JSON} for a method taking only the JSON),
 * {@code page:ID} taps the shown page's element with that id (its onclick's bridge call runs),
 * {@code call:METHOD:ARG/ARG} any other bridge method ({base} in a step: the server's address), {@code bluetooth} the system turning Bluetooth on, {@code qr:TEXT} picks, for the screen that asked for a picture,
 * an album picture of a QR code holding the URL-decoded TEXT. Surefire skips this class (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LaunchApp.KeyboardFrame.class, LaunchApp.PageScripts.class})
public class LaunchApp {

    /**
     * As the IME does: while the soft keyboard shows, it covers the lower two fifths of the window's visible frame
     * (Robolectric's views read that frame from the display's size).
     */
    @Implements(android.view.Display.class)
    public static class KeyboardFrame extends org.robolectric.shadows.ShadowDisplay {
        @org.robolectric.annotation.RealObject
        private android.view.Display display;

        @Implementation
        protected void getRectSize(Rect rect) {
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            display.getMetrics(metrics);
            rect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
            if (keyboard().isSoftInputVisible()) rect.bottom -= rect.height() * 2 / 5;
        }
    }

    /** The first string that the app's latest script handing one gave the page (a {@code call:} step's {handed}). */
    private static String handed = "";
    /** A script's call with a string first argument. */
    private static final java.util.regex.Pattern HANDED = java.util.regex.Pattern.compile("\\w+\\(\"([^\"]*)\"");

    /** Each script the app loads into a page is printed as it is loaded (long data cut short). */
    @Implements(android.webkit.WebView.class)
    public static class PageScripts extends org.robolectric.shadows.ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            if (url != null && url.startsWith("javascript:")) {
                System.out.println("=== page script \"" + (url.length() > 300 ? url.substring(0, 300) + "..." : url) + "\"");
                java.util.regex.Matcher value = HANDED.matcher(url);
                if (value.find()) handed = value.group(1);
            }
            super.loadUrl(url);
        }
    }

    private static org.robolectric.shadows.ShadowInputMethodManager keyboard() {
        Application app = ApplicationProvider.getApplicationContext();
        return Shadows.shadowOf((InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            System.setProperty("launch.steps", String.join(",", args));
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The task's activities, the bottom first; a destroyed one leaves it. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Activity lastClosed;
    private android.widget.Toast shownToast;
    /** An activity started for a result: the one that started it and the intent it started it with. */
    private final Map<Activity, Object[]> waiting = new HashMap<>();
    /** A screen's request for a result from another app (e.g. the album), which a later step answers. */
    private final Map<Activity, ShadowActivity.IntentForResult> outside = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    /** Restarted activities: Robolectric gives their windows no surface again, so their frames are drawn here. */
    private final java.util.Set<Activity> restarted = new java.util.HashSet<>();
    private Bitmap frame;

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the server stand-in on a free port of this machine; the app's server setting points at it
        int port = server.Main.start(0);
        RequestConfig.setBaseUrl("http://127.0.0.1:" + port);
        // the bound audio and dubbing services answer the app's binds; a source the app plays lasts ten minutes, an
        // asset's sound and a dictation word's (the server's app/dict/ files and their copies in the audio folder) a second,
        // a video file of this device (as the recorder's) its own length
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayService.class),
                new ComponentName(app, AudioPlayService.class), Robolectric.setupService(AudioPlayService.class).onBind(null));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DubbingService.class),
                new ComponentName(app, DubbingService.class), Robolectric.setupService(DubbingService.class).onBind(null));
        // FileDownloader's download service, in the app's own process (assets/filedownloader.properties), is running
        Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // frames come as the clock moves (an endless animation, as stroke order's, would otherwise keep the looper busy)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int own = shortSound(source) ? 1000 : ownLength(source);
            return new ShadowMediaPlayer.MediaInfo(own >= 0 ? own : 600000, 0);
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(app, info.activityInfo.name));
        // the keyboard's coming and going changes the window's visible frame: its views are laid out again
        keyboard().setSoftInputVisibilityHandler(shown -> current().getWindow().getDecorView().requestLayout());
        startActivity(launcher);
        settle(1500);
        show();
        String steps = System.getProperty("launch.steps", "");
        for (String step : split(steps)) {
            if (step.isEmpty()) continue;
            System.out.println("\n>>> " + step);
            run(step.trim().replace("{base}", RequestConfig.getBaseUrl())); // {base}: the server stand-in's address
            settle(1500);
            show();
        }
    }

    /**
     * As Android: the launch mode (manifest) and the intent's flags decide whether a running activity takes the intent
     * (onNewIntent) and which screens above it (or the whole task) are finished; else a new one starts over the top,
     * which is paused before and stopped after. Returns the activity that took the intent.
     */
    @SuppressWarnings("unchecked")
    private Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = launchMode(cls);
        int flags = intent.getFlags();
        ActivityController<? extends Activity> top = top();
        int at = -1;
        for (int i = started.size() - 1; i >= 0 && at < 0; i--) {
            if (started.get(i).get().getClass() == cls && !started.get(i).get().isFinishing()) at = i;
        }
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> reused = null;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (ActivityController<? extends Activity> c : started) c.get().finish();
        } else if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            for (int i = at + 1; i < started.size(); i++) started.get(i).get().finish();
            // a standard activity under CLEAR_TOP is finished too and started anew
            if (mode != ActivityInfo.LAUNCH_MULTIPLE || singleTop) reused = started.get(at);
            else started.get(at).get().finish();
        } else if (at >= 0 && at == started.size() - 1 && singleTop) {
            reused = started.get(at);
        }
        hideKeyboard();
        if (top != null && "RESUMED".equals(state(top))) top.pause();
        if (reused != null) {
            if ("STOPPED".equals(state(reused))) reused.restart();
            reused.newIntent(intent);
            reused.resume();
            restarted.add(reused.get());
        } else {
            started.add(Robolectric.buildActivity(cls, intent).setup());
            if (top != null && !top.get().isFinishing()) top.stop();
        }
        closeFinished();
        return (reused != null ? reused : started.get(started.size() - 1)).get();
    }

    private static int launchMode(Class<?> cls) {
        Application app = ApplicationProvider.getApplicationContext();
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The activity's place in its lifecycle (RESUMED, PAUSED, STOPPED, ...), as its controller keeps it. */
    private static String state(ActivityController<? extends Activity> controller) {
        try {
            java.lang.reflect.Field field = ActivityController.class.getDeclaredField("currentState");
            field.setAccessible(true);
            return String.valueOf(field.get(controller));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    /**
     * As Android: a finished activity is paused (if it was on top), the one it uncovers restarted, handed the results
     * of those it started for one, and resumed; then the finished one is stopped and destroyed.
     */
    private void closeFinished() {
        List<ActivityController<? extends Activity>> gone = new ArrayList<>();
        for (Iterator<ActivityController<? extends Activity>> it = started.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                gone.add(c);
                it.remove();
            }
        }
        if (gone.isEmpty()) return;
        for (ActivityController<? extends Activity> c : gone) {
            if ("RESUMED".equals(state(c))) {
                hideKeyboard();
                c.pause();
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && !"RESUMED".equals(state(top))) {
            if ("STOPPED".equals(state(top))) top.restart();
            for (ActivityController<? extends Activity> c : gone) giveResult(c.get(), top.get());
            top.resume();
            restarted.add(top.get());
        }
        for (ActivityController<? extends Activity> c : gone) {
            giveResult(c.get(), null);
            c.close();
            lastClosed = c.get();
        }
    }

    /** A finished activity's result goes back to the one that started it for a result (only to {@code to} if given). */
    private void giveResult(Activity done, Activity to) {
        Object[] asked = waiting.get(done);
        if (asked == null || (to != null && asked[0] != to)) return;
        waiting.remove(done);
        if (((Activity) asked[0]).isDestroyed()) return;
        ShadowActivity shadow = Shadows.shadowOf(done);
        Shadows.shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void hideKeyboard() {
        if (keyboard().isSoftInputVisible()) {
            Application app = ApplicationProvider.getApplicationContext();
            ((InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);
        }
    }

    /**
     * An intent the app started: a screen of the app (named, or found by the manifest's intent filters) starts; the
     * system's permission prompt waits for {@code allow}; an intent to another app is printed.
     */
    private void route(Intent next, Activity from, ShadowActivity.IntentForResult forResult) throws ClassNotFoundException {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName target = next.getComponent();
        if (target == null) {
            ResolveInfo own = app.getPackageManager().resolveActivity(next, 0);
            if (own != null && app.getPackageName().equals(own.activityInfo.packageName)) {
                target = new ComponentName(app, own.activityInfo.name);
            }
        }
        boolean forAResult = forResult != null && forResult.requestCode >= 0;
        if (target != null && app.getPackageName().equals(target.getPackageName())) {
            Activity opened = startActivity(next.getComponent() != null ? next : new Intent(next).setComponent(target));
            if (forAResult && opened != from) waiting.put(opened, new Object[] {from, next});
        } else if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            String[] names = next.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("=== the system asks for " + (names == null ? "a permission" : String.join(", ", names)) + " (allow: grant it)");
        } else {
            System.out.println("=== intent to another app: " + describe(next));
            if (forAResult) outside.put(from, forResult);
        }
    }

    /** An intent as the user's device would hand it on: action, data, type, extras (a chooser: its title and target). */
    private static String describe(Intent intent) {
        StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) line.append(" to ").append(intent.getComponent().flattenToShortString());
        if (intent.getData() != null) line.append(" data ").append(intent.getData());
        if (intent.getType() != null) line.append(" type ").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for " + (chosen == null ? "nothing" : describe(chosen));
        }
        if (extras != null && !extras.isEmpty()) {
            line.append(" extras {");
            String sep = "";
            for (String key : new java.util.TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                line.append(sep).append(key).append('=').append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
                sep = ", ";
            }
            line.append('}');
        }
        return line.toString();
    }

    /** The steps: the text split at its commas, but for those inside a JSON's braces and brackets. */
    private static List<String> split(String steps) {
        List<String> list = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < steps.length(); i++) {
            char c = steps.charAt(i);
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                list.add(steps.substring(from, i));
                from = i + 1;
            }
        }
        list.add(steps.substring(from));
        return list;
    }

    /** The screen's window shows (Robolectric's windows never report it), so its shown views are. */
    private static void windowShown(View view) {
        view.onVisibilityAggregated(view.isShown());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            windowShown(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A local MP4 file's own length in milliseconds, from its movie header (mvhd: timescale, duration); -1 for other sources. */
    private static int ownLength(DataSource source) {
        java.io.File file = new java.io.File(sourceName(source));
        if (!file.getName().endsWith(".mp4") || !file.isFile()) return -1;
        try {
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            int at = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("mvhd");
            if (at < 0) return -1;
            java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(data, at + 16, 8);
            long timescale = header.getInt() & 0xffffffffL;
            return (int) ((header.getInt() & 0xffffffffL) * 1000 / timescale);
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    private static String sourceName(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean shortSound(DataSource source) {
        String name = sourceName(source);
        return name.startsWith("java.io.FileDescriptor") || name.contains("/app/dict/")
                || name.startsWith(com.pelbelor.xxxx.aphone.data.AppConfig.getAudioFilePath(0));
    }

    /** The activity on top (once the app's last one is closed, that one). */
    private Activity current() {
        return started.isEmpty() ? lastClosed : top().get();
    }

    /** Runs the main looper for a while, starting each activity the app asks for. */
    private void settle(long millis) throws Exception {
        // Robolectric's clock is not the real one: count real sleeps, the server answers in real time
        for (long waited = 0; waited < millis; waited += 50) {
            View decor = current().getWindow().getDecorView();
            windowShown(decor);
            if (restarted.contains(current()) && decor.getWidth() > 0 && decor.getHeight() > 0) {
                if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                    frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                }
                decor.draw(new Canvas(frame));
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // each start is logged twice, in order: the intent, and the intent with its request code (-1: no result asked)
            for (Intent next; (next = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) != null; ) {
                Activity from = current();
                route(next, from, Shadows.shadowOf(from).getNextStartedActivityForResult());
            }
            closeFinished();
            Thread.sleep(50);
        }
    }

    private void run(String step) throws Exception {
        Dialog dialog = shownDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        PopupWindow popup = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) root = popup.getContentView();
        if (step.equals("back")) {
            // as Android: back first hides the soft keyboard
            if (keyboard().isSoftInputVisible()) hideKeyboard();
            else if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else current().onBackPressed();
        } else if (step.equals("allow")) {
            // the system's permission prompt: the user allows what the screen asked for
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(current()).getLastRequestedPermission();
            if (asked == null || asked == answered) {
                System.out.println("(no permission prompt is showing: nothing to allow)");
                return;
            }
            answered = asked;
            Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked.requestedPermissions);
            current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        } else if (step.startsWith("place:")) {
            String[] names = step.substring(6).split("/");
            AppFlow.place(names[0], names[1], names[2]);
        } else if (step.startsWith("js:")) {
            String[] call = step.substring(3).split(":", 3);
            if (call[1].isEmpty()) AppFlow.callPage(current(), call[0], call[2]);
            else AppFlow.callPage(current(), call[0], Integer.parseInt(call[1]), call[2]);
        } else if (step.startsWith("call:")) {
            String[] call = step.substring(5).split(":", 2);
            String[] args = call.length > 1 && !call[1].isEmpty() ? call[1].split("/") : new String[0];
            for (int i = 0; i < args.length; i++) args[i] = args[i].replace("{handed}", handed);
            AppFlow.callBridge(current(), call[0], args);
        } else if (step.equals("bluetooth")) {
            AppFlow.bluetoothOn();
        } else if (step.equals("restart")) {
            // the server stand-in restarts on its port from the seed: the logins it issued are gone
            server.Main.start(java.net.URI.create(RequestConfig.getBaseUrl()).getPort());
        } else if (step.startsWith("qr:")) {
            ShadowActivity.IntentForResult pick = outside.remove(current());
            if (pick == null) throw new IllegalArgumentException("the screen asked for no picture");
            AppFlow.pickQrPicture(current(), pick, java.net.URLDecoder.decode(step.substring(3), "UTF-8"));
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("tap:=")) {
            View v = findText(root, step.substring(5));
            // as a finger: a row past a list's right or the screen's lower end is swiped into view first
            for (int swipes = 0; v == null && swipes < 100 && (scrolled(root, true) || scrolled(root, false)); swipes++) {
                v = findText(root, step.substring(5));
            }
            if (v == null) throw new IllegalArgumentException("no view \"" + step.substring(5) + "\" on screen");
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
            if (!tappable(v)) return;
            if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        } else if (step.startsWith("tap:")) {
            View v = find(root, step.substring(4));
            // as a finger: on a view that takes no tap, the tap lands on its topmost child
            while (!v.isClickable() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
            }
            if (tappable(v)) v.performClick();
        } else if (step.startsWith("rate:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((RatingBar) find(root, kv[0])).setRating(Float.parseFloat(kv[1])); // a finger on the stars
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            String text = kv.length > 1 ? kv[1] : "";
            EditText field = (EditText) find(root, kv[0]);
            // as a finger on the field: it takes the focus and the soft keyboard shows
            field.requestFocus();
            ((InputMethodManager) field.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
            // sms:PHONE types the code of the SMS the server sent to that phone, as its user reads it
            field.setText(text.startsWith("sms:") ? server.Main.store().smsCode(text.substring(4)) : text);
        } else if (step.startsWith("draw:")) {
            String[] kv = step.substring(5).split("=", 2);
            draw(find(root, kv[0]), kv[1]);
        } else if (step.startsWith("page:")) {
            // a tap on the shown page's element: its onclick's bridge call (the scripts the app then loads are printed)
            System.out.println("(the page calls " + AppFlow.tapPage(current(), step.substring(5)) + ")");
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private View find(View root, String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : onScreen(root, id);
        if (v == null) v = id == 0 ? null : root.findViewById(id);
        if (v == null) v = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on screen");
        return v;
    }

    /** The first view with the id that is on the screen (a pager's pages beside the shown one are not). */
    private static View onScreen(View view, int id) {
        if (view.getId() == id && view.getGlobalVisibleRect(new android.graphics.Rect())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As a finger: a disabled or hidden view takes no tap. */
    private static boolean tappable(View v) {
        if (v.isEnabled() && v.isShown()) return true;
        System.out.println("(" + (v.isEnabled() ? "hidden" : "disabled") + ": the tap does nothing)");
        return false;
    }

    /** Scrolls the first list on screen that can go further right (sideways) or down by half its width or height. */
    private boolean scrolled(View view, boolean sideways) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && (sideways ? view.canScrollHorizontally(1) : view.canScrollVertically(1))) {
            view.scrollBy(sideways ? view.getWidth() / 2 : 0, sideways ? 0 : view.getHeight() / 2);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrolled(((ViewGroup) view).getChildAt(i), sideways)) return true;
            }
        }
        return false;
    }

    /**
     * The view on screen with that text (a pager's pages beside the shown one are not), first one that a touch at its
     * middle reaches (not one under an open drawer); as a finger, one in a scrolling view is scrolled into view first.
     */
    private static View findText(View root, String text) {
        List<View> found = new ArrayList<>();
        withText(root, text, found);
        View untouched = null;
        for (View v : found) {
            Rect shown = new Rect();
            if (!v.getGlobalVisibleRect(shown)) continue;
            View touched = touched(root, shown.centerX(), shown.centerY());
            if (touched != null && (within(touched, v) || within(v, touched))) return v;
            if (touched == null && untouched == null) untouched = v;
        }
        if (untouched != null) return untouched;
        for (View v : found) if (v.getGlobalVisibleRect(new Rect())) return v;
        for (View v : found) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            if (v.getGlobalVisibleRect(new Rect())) return v;
        }
        return null;
    }

    /** The view that takes a finger's touch at that point of the window: the deepest clickable one of those drawn last. */
    private static View touched(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) return null;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = touched(((ViewGroup) view).getChildAt(i), x, y);
            if (hit != null) return hit;
        }
        return view.isClickable() ? view : null;
    }

    private static boolean within(View view, View group) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) return true;
        }
        return false;
    }

    private static void withText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withText(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private void show() throws Exception {
        Activity activity = current();
        if (started.isEmpty()) System.out.println("=== the app has no screen open (its last one, closed:)");
        if (keyboard().isSoftInputVisible()) System.out.println("=== the soft keyboard shows");
        System.out.println("=== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            System.out.println("=== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            if (toast.getView() != null) print(toast.getView(), "  "); // a toast of its own view
            shownToast = toast;
        }
        File png = new File("target/launch.png");
        png.getParentFile().mkdirs();
        View shot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : decor;
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (shot != decor) shot.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
            CharSequence hint = ((TextView) view).getHint();
            if (hint != null && hint.length() > 0 && (text == null || text.length() == 0)) line.append(" hint \"").append(hint).append('"');
        }
        if (view instanceof android.webkit.WebView) {
            // what the app last handed the page (a script calling the page's function; long data cut short)
            String url = Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
            if (url != null) url = url.replace("\n", "\\n");
            if (url != null) line.append(" last loaded \"").append(url.length() > 150 ? url.substring(0, 110) + "..." + url.substring(url.length() - 30) : url).append('"');
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /** A finger's stroke on the view through its points "X:Y/X:Y/..." (the view's own pixels). */
    private static void draw(View view, String points) {
        String[] xy = points.split("/");
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i++) {
            String[] p = xy[i].split(":");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, action, Float.parseFloat(p[0]), Float.parseFloat(p[1]), 0));
        }
    }

    /**
     * The dialog on top: the latest shown that still shows over the current screen (one of a screen below, or of a
     * destroyed one, is not on screen).
     */
    private Dialog shownDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context context = shown.get(i).getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(context instanceof Activity) || context == current())) return shown.get(i);
        }
        return null;
    }
}
