package dubevent;

import com.pelbelor.xxxx.aphone.ui.normal.TextView;

/** A word of a sentence: action 0 asks for its translation (tapped), 1 ends it (the translation closed). */
public class TranslateWordEvent {
    private final int action;
    public String word;
    public TextView textView;
    public int start;
    public int end;

    public TranslateWordEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
