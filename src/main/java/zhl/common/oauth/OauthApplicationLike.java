package zhl.common.oauth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import zhl.common.base.AppManager;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestSender;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.SpUtils;

/**
 * The Application base of the framework. It holds the one running instance, the logged-in user
 * and the login token. The token (TokenStore), the login state and the user are kept in the
 * preferences, so a saved login survives a restart (isLogin()).
 */
public class OauthApplicationLike extends Application {

    /** The account last used to log in, prefilled on the login screen. */
    public static final String KEY_LOGIN_ACCOUNT = "KEY_COMMON_LOGINNAME";
    /** Password login: params account and password (MD5, see EncryptUtils), answers a TokenEntity. */
    public static final String OP_PASSWORD_LOGIN = "oauth.token.passwordlogin";
    /** The id of the user a token was issued to (sent with that token), answers a number. */
    public static final String OP_TOKEN_USER_ID = "oauth.token.userid";

    private static final String PREFS = "zhl_oauth_login";
    private static final String KEY_LOGIN_STATE = "login_state";
    private static final String KEY_USER_CLASS = "user_class";
    private static final String KEY_USER_JSON = "user_json";
    private static final Gson GSON = new Gson();

    public static OauthApplicationLike instance;

    private static volatile TokenEntity token;
    private static volatile Object userEntity;
    private static volatile boolean loggedIn;

    public OauthApplicationLike() {
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        restoreLogin(this);
    }

    public static OauthApplicationLike getInstance() {
        return instance;
    }

    public static Context getOauthApplicationContext() {
        return instance.getApplicationContext();
    }

    public Application getApp() {
        return this;
    }

    /** The logged-in user as last given to loginUser, or null. */
    public static Object getUserEntity() {
        return userEntity;
    }

    /** Stores the logged-in user, in memory and in the preferences. */
    public static void loginUser(Object user) {
        userEntity = user;
        SharedPreferences.Editor editor = prefs(getOauthApplicationContext()).edit();
        if (user == null) {
            editor.remove(KEY_USER_CLASS).remove(KEY_USER_JSON);
        } else {
            editor.putString(KEY_USER_CLASS, user.getClass().getName())
                    .putString(KEY_USER_JSON, GSON.toJson(user));
        }
        editor.apply();
    }

    /** Forgets the token, the login state and the user (the last account stays for the login form). */
    public static void loginOut(Context context) {
        token = null;
        userEntity = null;
        loggedIn = false;
        TokenStore.getInstance(context).clear();
        prefs(context).edit().remove(KEY_LOGIN_STATE).remove(KEY_USER_CLASS).remove(KEY_USER_JSON).apply();
    }

    /** The login token; an empty one (no access_token) when nobody is logged in. */
    public static TokenEntity getToken() {
        TokenEntity t = token;
        return t != null ? t : new TokenEntity();
    }

    public static boolean isLogin() {
        TokenEntity t = token;
        return loggedIn && t != null && !TextUtils.isEmpty(t.access_token);
    }

    /**
     * The logged-in user's id (the one the token was issued to), 0 when nobody is logged in.
     * (Not named getUserId: that name is taken by Context's own getUserId().)
     */
    public static int getCurrentUserId() {
        TokenEntity t = token;
        return t != null ? (int) t.user_id : 0;
    }

    public static String getLoginAccount() {
        return SpUtils.getString(getOauthApplicationContext(), KEY_LOGIN_ACCOUNT, "");
    }

    /**
     * Logs in with account and password, synchronously: call it off the main thread. On success the
     * token is saved and the user counts as logged in. The outcome goes into result (getT() true on
     * success; getR(), getCode() and getMsg() as the server answered) and result is returned.
     *
     * @param encrypted whether password is already the MD5 that the server expects
     */
    public static AbsResult<Boolean> loginOauth(Context context, String account, String password,
                                                AbsResult<Boolean> result, boolean encrypted) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", encrypted ? password : EncryptUtils.encrypt(password));
        AbsResult<TokenEntity> answer = new AbsResult<>(TokenEntity.class);
        RequestSender.sendSync(new Request2(OP_PASSWORD_LOGIN, params, answer));
        TokenEntity issued = answer.getT();
        boolean ok = answer.getR() && issued != null && !TextUtils.isEmpty(issued.access_token);
        if (ok) {
            issued.accessLogin = 1;
            issued.currentTimestamp = System.currentTimeMillis() / 1000;
            issued.account = account;
            SpUtils.putString(context, KEY_LOGIN_ACCOUNT, account);
            TokenStore.getInstance(context).save(issued);
            TokenManager.saveLoginState(context, true, issued);
        }
        result.setR(answer.getR());
        result.setCode(answer.getCode());
        result.setMsg(answer.getMsg());
        result.setT(ok);
        return result;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads back the login saved by an earlier run. */
    private static void restoreLogin(Context context) {
        SharedPreferences prefs = prefs(context);
        token = TokenStore.getInstance(context).load();
        loggedIn = prefs.getBoolean(KEY_LOGIN_STATE, false);
        String userClass = prefs.getString(KEY_USER_CLASS, null);
        String userJson = prefs.getString(KEY_USER_JSON, null);
        userEntity = null;
        if (userClass != null && userJson != null) {
            try {
                userEntity = GSON.fromJson(userJson, Class.forName(userClass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The login state and the token behind it. */
    public static class TokenManager {

        /** Makes token the current one and marks the user logged in (or out), kept across restarts. */
        public static void saveLoginState(Context context, boolean login, TokenEntity tokenEntity) {
            token = tokenEntity;
            loggedIn = login;
            prefs(context).edit().putBoolean(KEY_LOGIN_STATE, login).apply();
            if (tokenEntity != null) {
                TokenStore.getInstance(context).save(tokenEntity);
            }
        }

        /**
         * Asks the server whose token accessToken is, synchronously (off the main thread). Returns
         * 0 when the server doesn't know it or can't be reached.
         */
        public static long requestUserId(Context context, String accessToken) {
            AbsResult<Long> answer = new AbsResult<>(Long.class);
            RequestSender.sendSync(new Request2(OP_TOKEN_USER_ID, new HashMap<String, Object>(), answer)
                    .setToken(accessToken));
            Long userId = answer.getT();
            return answer.getR() && userId != null ? userId : 0L;
        }
    }
}
