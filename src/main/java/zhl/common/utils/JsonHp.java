/*
 * One Gson instance serves the whole app, reached either statically or through the getInstance()
 * singleton; both paths share the same GSON.
 */
package zhl.common.utils;

import org.json.JSONException;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The shared Gson used to read and write the app's JSON.
 */
public class JsonHp {

    private static final Gson GSON = new Gson();
    private static final JsonHp INSTANCE = new JsonHp();

    public static Gson getGson() {
        return GSON;
    }

    public static JsonHp getInstance() {
        return INSTANCE;
    }

    public static String toJsonString(Object object) throws JSONException {
        return GSON.toJson(object);
    }

    /**
     * Passing a Type lets generic values such as lists keep their element type when serialized.
     */
    public String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }
}
