package com.pelbelor.xxxx.aphone.qiaokao.util;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.qiaokao.entity.WebWordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the word list handed to a dictation: a fresh list of the words that have an English text,
 * in their order, with the list's selection mark cleared.
 */
public class WebWordInfoConverter {

    public static List<WebWordInfo> convert(List<WebWordInfo> words) {
        List<WebWordInfo> result = new ArrayList<>();
        if (words == null) {
            return result;
        }
        for (WebWordInfo word : words) {
            if (word == null || TextUtils.isEmpty(word.english_text)) {
                continue;
            }
            WebWordInfo copy = new WebWordInfo();
            copy.id = word.id;
            copy.english_text = word.english_text;
            copy.audio_url = word.audio_url;
            copy.image_url = word.image_url;
            copy.phonetic_en = word.phonetic_en;
            copy.phonetic_en_url = word.phonetic_en_url;
            copy.phonetic_am = word.phonetic_am;
            copy.phonetic_am_url = word.phonetic_am_url;
            copy.if_collection = word.if_collection;
            copy.en_word_meaning_en_list = word.en_word_meaning_en_list;
            copy.checked = false;
            result.add(copy);
        }
        return result;
    }
}
