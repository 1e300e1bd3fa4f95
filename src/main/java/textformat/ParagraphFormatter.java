package textformat;

import java.util.List;

/** How a paragraph of a recited text is shown: indented, and while it is recited only by its hints. */
public class ParagraphFormatter {

    /** A paragraph starts with two full-width spaces. */
    public static String getParagraphPrefix() {
        return "\u3000\u3000";
    }

    /** The paragraph's hints (show_content), each followed by an ellipsis; without hints the content itself. */
    public static String buildShowContent(String content, List<?> showContent) {
        if (showContent == null || showContent.isEmpty()) {
            return content;
        }
        StringBuilder text = new StringBuilder();
        for (Object hint : showContent) {
            text.append(hint).append("……");
        }
        return text.toString();
    }
}
