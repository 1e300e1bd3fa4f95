package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

/**
 * Turns the app's user into what the customer-service SDK (Qiyu Unicorn) takes.
 */
public class UnicornUserUtils {

    /** The title of the customer-service screen. */
    public static String getTitle() {
        return "在线客服";
    }

    /** The SDK options for this user (the SDK has no per-user option the app sets). */
    public static YSFOptions buildOptions(UserEntity user) {
        return new YSFOptions();
    }

    /**
     * The user for the service desk: the user id and the Qiyu field list (a JSON array of
     * {key, value, label}) with name, phone, school and class.
     */
    public static YSFUserInfo buildUserInfo(UserEntity user) {
        YSFUserInfo info = new YSFUserInfo();
        info.userId = String.valueOf(user.user_id);
        JsonArray data = new JsonArray();
        data.add(field("real_name", user.real_name, "姓名"));
        data.add(field("mobile_phone", user.phone, "手机"));
        if (user.class_info != null) {
            data.add(field("school", user.class_info.school_name, "学校"));
            data.add(field("class", user.class_info.class_name, "班级"));
        }
        info.data = data.toString();
        return info;
    }

    /** Where the service was opened: the screen's class, the title and the entry type. */
    public static ConsultSource getConsultSource(Activity activity, int sourceType) {
        return new ConsultSource(activity.getClass().getName(), getTitle(), "source_type=" + sourceType);
    }

    private static JsonObject field(String key, String value, String label) {
        JsonObject field = new JsonObject();
        field.addProperty("key", key);
        field.addProperty("value", value == null ? "" : value);
        field.addProperty("label", label);
        return field;
    }
}
