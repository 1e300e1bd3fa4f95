package com.velvalix.frame.diandu.evaluate;

import android.content.Context;

import java.io.File;

/**
 * Where the evaluation recordings are kept: one WAV file a user and sentence.
 */
public class EvaluateFiles {
    public static String getRecordFilePath(Context context, String userId, String sentenceId) {
        return new File(context.getFilesDir(), "evaluate/" + userId + "/" + sentenceId + ".wav").getPath();
    }
}
