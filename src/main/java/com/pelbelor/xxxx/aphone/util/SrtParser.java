/*
 * Reads the file as UTF-8, strips any byte-order mark and splits the text into cues at blank
 * lines. Each cue whose second line holds "-->" becomes one DubEntity, keyed 0, 1, 2 and so on in
 * the SparseArray. A read error returns an empty array.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.SparseArray;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads an SRT subtitle file: each cue (English line, then Chinese line) becomes a sentence with its window in ms. */
public class SrtParser {

    public static SparseArray<DubEntity> parse(File file, int materialId) {
        SparseArray<DubEntity> sentences = new SparseArray<>();
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\uFEFF", "");
        } catch (IOException e) {
            e.printStackTrace();
            return sentences;
        }
        // The separator allows CRLF line endings and whitespace-only lines between cues.
        for (String cue : text.trim().split("\\r?\\n\\s*\\r?\\n")) {
            String[] lines = cue.trim().split("\\r?\\n");
            // Cues without a timing line or without a text line are skipped. Keys stay gap-free
            // because each key is the current size.
            if (lines.length < 3 || !lines[1].contains("-->")) {
                continue;
            }
            String[] times = lines[1].split("-->");
            DubEntity sentence = new DubEntity();
            sentence.material_id = materialId;
            sentence.startTime = millis(times[0]);
            sentence.endTime = millis(times[1]);
            sentence.english_text = lines[2].trim();
            // A cue with only the English line gets an empty Chinese text.
            sentence.chinese_text = lines.length > 3 ? lines[3].trim() : "";
            // Keys follow file order, so index 0 is the first kept cue.
            sentences.put(sentences.size(), sentence);
        }
        return sentences;
    }

    /** "00:01:02,500" as ms. */
    private static int millis(String time) {
        // A dot is accepted as the millisecond separator too. Example: "00:01:02,500" gives
        // ((0*60+1)*60+2)*1000+500 = 62500.
        String[] parts = time.trim().replace('.', ',').split("[:,]");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000
                + Integer.parseInt(parts[3]);
    }
}
