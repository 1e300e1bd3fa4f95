package zhl.common.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the login token on the device (as JSON in the app's preferences), so a saved login survives
 * a restart.
 */
public class TokenStore {

    private static final String PREFS = "zhl_oauth";
    private static final String KEY_TOKEN = "token";
    private static final Gson GSON = new Gson();
    private static TokenStore instance;

    private final SharedPreferences prefs;

    private TokenStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized TokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new TokenStore(context);
        }
        return instance;
    }

    public void save(TokenEntity token) {
        prefs.edit().putString(KEY_TOKEN, GSON.toJson(token)).apply();
    }

    /** The saved token, or null when none is saved. */
    public TokenEntity load() {
        String json = prefs.getString(KEY_TOKEN, null);
        return json == null ? null : GSON.fromJson(json, TokenEntity.class);
    }

    public void clear() {
        prefs.edit().remove(KEY_TOKEN).apply();
    }
}
