package com.pelbelor.xxxx.aphone.common.poc;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Helpers for the request builders: an entity's fields as params, a file as params.
 */
public class RequestParams {

    private static final Gson GSON = new Gson();

    /** Puts every non-null field of the entity into the params, under its field name. */
    public static void putEntity(Map<String, Object> request, Object entity) {
        if (entity == null) {
            return;
        }
        JsonObject fields = GSON.toJsonTree(entity).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            request.put(field.getKey(), field.getValue());
        }
    }

    /** Puts the file's name and its content (base64) into the params. */
    public static void putFile(Map<String, Object> request, File file) {
        request.put("file_name", file.getName());
        try {
            request.put("file_base64", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalArgumentException("can't read " + file, e);
        }
    }
}
