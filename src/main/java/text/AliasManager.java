package text;

import java.util.Arrays;
import java.util.List;

/** The text a pupil recites from: the words of show_word (space or comma separated) stay, the others are blanks. */
public class AliasManager {

    public static String buildReciteText(String text, String showWord) {
        List<String> shown = Arrays.asList((showWord == null ? "" : showWord.toLowerCase()).split("[\\s,]+"));
        StringBuilder built = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String bare = word.replaceAll("[^A-Za-z']", "");
            built.append(built.length() > 0 ? " " : "")
                    .append(shown.contains(bare.toLowerCase()) ? word : word.replace(bare, bare.replaceAll(".", "_")));
        }
        return built.toString();
    }
}
