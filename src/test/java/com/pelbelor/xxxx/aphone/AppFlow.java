package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayBinder;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayService;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.util.LocationHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import zhl.common.base.AppManager;

import zhl.common.request.RequestConfig;

/** What the tests of the app's jobs share: the server stand-in, waiting for the app, a login to home. */
public final class AppFlow {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";

    private AppFlow() {
    }

    /** Starts the server stand-in on a free port and points the app's server setting at it. */
    public static void startServer() throws Exception {
        RequestConfig.setBaseUrl("http://127.0.0.1:" + server.Main.start(0));
    }

    /**
     * Stops the server stand-in and closes the test's screens (AppManager keeps them across tests); the closed screens
     * are never destroyed here, so each bus starts anew for the next test instead of reaching them.
     */
    public static void stopServer() {
        AppManager.getInstance().finishAll();
        server.Main.stop();
        for (Class<?> bus : new Class<?>[]{de.greenrobot.event.EventBus.class, org.greenrobot.eventbus.EventBus.class}) {
            try {
                java.lang.reflect.Field instance = bus.getDeclaredField("defaultInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Android's part for the audio: the seeded audio can be played, the started service answers binds. */
    public static AudioPlayBinder audioService() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RequestConfig.getBaseUrl() + "/app/audio/silence.wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        AudioPlayBinder binder = (AudioPlayBinder) Robolectric.setupService(AudioPlayService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class), binder);
        return binder;
    }

    /** Lets the app run (and the server answer) for a while; returns the next activity it started. */
    public static Intent idle(long millis) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric's clock is not the real one: count real sleeps, the server answers in real time
        Intent started = null;
        for (long waited = 0; waited < millis && started == null; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                started = null; // the system's permission prompt, not a screen of the app
            }
            Thread.sleep(50);
        }
        return started;
    }

    /** Starts the activity an intent names, as Android would, and lets it load. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return activity;
    }

    /** The login screen's password panel, filled in and with the agreement ticked. */
    public static LoginActivity passwordPanel(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_phone_login).performClick();
        login.findViewById(R.id.tv_pwd_login).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        return login;
    }

    /** Taps the home page's seeded "设置" item (op 134) and opens the settings it starts. */
    public static MeSettingActivity openSettings(FrameHomeActivity home) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "设置", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent intent = idle(1000);
        assertEquals(MeSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MeSettingActivity.class, intent).setup().get();
    }

    /** Logs the seeded user in with the password and opens the home screen it leads to. */
    public static FrameHomeActivity loginToHome() throws InterruptedException {
        passwordPanel(PHONE, PASSWORD).findViewById(R.id.btn_login).performClick();
        return open(FrameHomeActivity.class, idle(5000));
    }

    /** Opens 书架, the drawer's third menu, on the home screen. */
    public static FrameHomeActivity openShelf(FrameHomeActivity home) throws InterruptedException {
        home.findViewById(R.id.tv_drawer).performClick();
        idle(500);
        ((ViewGroup) home.findViewById(R.id.ll_drawer_menu)).getChildAt(2).performClick();
        idle(1500);
        return home;
    }

    /** Taps the first view of the screen that shows the text; the screen it starts, if any. */
    public static Intent tapText(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return idle(1000);
    }

    /** Taps a book list's row (the shelf's, the coaching list's) and returns the screen it starts. */
    public static Intent tapRow(RecyclerView list, int position) throws InterruptedException {
        list.getChildAt(position).performClick();
        return idle(1000);
    }

    /** The device's place: the location service reports a fix, the geocoder names it province/city/area. */
    public static void place(String province, String city, String area) {
        Application app = ApplicationProvider.getApplicationContext();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(area);
        shadowOf(LocationHelper.instance.geocoder(app)).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(39.98);
        location.setLongitude(116.31);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The shown page's bridge to the app (its "zhlWebView" object). */
    private static Object bridge(Activity activity) {
        return shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface("zhlWebView");
    }

    /** The shown page's script calling the app's bridge zhlWebView (Robolectric's WebView runs no script). */
    public static void callPage(Activity activity, String method, int type, String json) throws Exception {
        Object bridge = bridge(activity);
        Method call = bridge.getClass().getMethod(method, int.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, type, json);
    }

    /** The shown page's script calling a bridge method of zhlWebView that takes only JSON. */
    public static void callPage(Activity activity, String method, String json) throws Exception {
        Object bridge = bridge(activity);
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
    }

    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The shown page's script calls a bridge method by name with its arguments as text
     * ("/"-separated, each read as the method's parameter type).
     */
    public static void callBridge(Activity activity, String method, String args) throws Exception {
        callBridge(activity, method, args.isEmpty() ? new String[0] : args.split("/"));
    }

    /** The same with the arguments as they are. */
    public static void callBridge(Activity activity, String method, String[] values) throws Exception {
        Object bridge = bridge(activity);
        for (Method call : bridge.getClass().getMethods()) {
            if (call.getName().equals(method) && call.getParameterCount() == values.length) {
                Object[] params = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = call.getParameterTypes()[i];
                    params[i] = type == boolean.class ? Boolean.valueOf(values[i]) : type == int.class ? Integer.valueOf(values[i]) : values[i];
                }
                call.setAccessible(true);
                call.invoke(bridge, params);
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + method);
    }

    /** The user picks, for the screen that asked for a picture, an album picture of a QR code holding text. */
    public static void pickQrPicture(Activity activity, String text) throws Exception {
        pickQrPicture(activity, shadowOf(activity).getNextStartedActivityForResult(), text);
    }

    /** The same, answering that request of the screen. */
    public static void pickQrPicture(Activity activity, ShadowActivity.IntentForResult pick, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The system turns Bluetooth on (the user allowed it) and tells the apps. */
    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ApplicationProvider.getApplicationContext().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    /**
     * The user taps the element with that id on the shown page: its onclick's bridge call ({@code zhlWebView.name(args)},
     * arguments as JSON literals), read from the page the screen opened (its URL extra) as the server stand-in serves it,
     * runs on the page's "zhlWebView" object (or "zhlWebViewAudioPlayer", as the call names it) on the main thread, as
     * the page's script would call it. Returns that call.
     */
    public static String tapPage(Activity activity, String id) throws Exception {
        String page;
        try (java.io.InputStream in = new java.net.URL(activity.getIntent().getStringExtra("URL")).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher element = java.util.regex.Pattern.compile("<[^>]*\\sid=[\"']" + java.util.regex.Pattern.quote(id)
                + "[\"'][^>]*>").matcher(page);
        java.util.regex.Matcher click = java.util.regex.Pattern.compile("\\sonclick=(\"[^\"]*\"|'[^']*')")
                .matcher(element.find() ? element.group() : "");
        if (!click.find()) {
            throw new IllegalArgumentException("no element #" + id + " with an onclick on the page");
        }
        String onclick = click.group(1);
        String call = onclick.substring(1, onclick.length() - 1).replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
        java.util.regex.Matcher parts = java.util.regex.Pattern.compile("(zhlWebView\\w*)\\.(\\w+)\\((.*)\\);?", java.util.regex.Pattern.DOTALL).matcher(call);
        if (!parts.matches()) {
            throw new IllegalArgumentException("#" + id + " calls no bridge method: " + call);
        }
        com.google.gson.JsonArray args = com.google.gson.JsonParser.parseString("[" + parts.group(3) + "]").getAsJsonArray();
        WebView system = ((com.tencent.smtt.sdk.WebView) webView(activity.getWindow().getDecorView()).getParent()).getSystemWebView();
        Object bridge = shadowOf(system).getJavascriptInterface(parts.group(1));
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(parts.group(2)) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = jsValue(args.get(i), method.getParameterTypes()[i]);
                }
                method.setAccessible(true);
                method.invoke(bridge, values);
                return call;
            }
        }
        throw new IllegalArgumentException("no bridge method " + parts.group(2) + " taking " + args.size());
    }

    /** A script's value as the bridge hands it to a Java parameter of that type. */
    private static Object jsValue(com.google.gson.JsonElement value, Class<?> type) {
        if (type == int.class || type == Integer.class) return value.getAsInt();
        if (type == long.class || type == Long.class) return value.getAsLong();
        if (type == double.class || type == Double.class) return value.getAsDouble();
        if (type == float.class || type == Float.class) return value.getAsFloat();
        if (type == boolean.class || type == Boolean.class) return value.getAsBoolean();
        if (type == String[].class) {
            String[] array = new String[value.getAsJsonArray().size()];
            for (int i = 0; i < array.length; i++) array[i] = (String) jsValue(value.getAsJsonArray().get(i), String.class);
            return array;
        }
        if (type == int[].class) return new com.google.gson.Gson().fromJson(value, int[].class);
        if (value.isJsonNull()) return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The microphone hears a steady voice, in real time (20 ms a read). */
    public static void voicedMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, (short) 3000);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }
}
