package com.pelbelor.xxxx.aphone.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** The emotions of the comment box: drawable name -> the text a comment carries for it. */
public class EmotionRepository {
    private static final EmotionRepository INSTANCE = new EmotionRepository();

    private final Map<String, String> emotionMap = new LinkedHashMap<>();

    private EmotionRepository() {
        emotionMap.put("emotion_smile", "[微笑]");
        emotionMap.put("emotion_laugh", "[大笑]");
        emotionMap.put("emotion_clap", "[鼓掌]");
        emotionMap.put("emotion_good", "[赞]");
    }

    public static EmotionRepository getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getEmotionMap() {
        return emotionMap;
    }
}
