/*
 * Keeps a note's rich text as spans in an EditText and converts it to and from HTML with Android's
 * Html class. One TextWatcher sees every text change and pushes a snapshot of the text from before
 * the change onto undoStack. Span-only changes never reach that watcher, so they snapshot through
 * remember() instead. Reloads from setContent, undo or redo set restoring, so they add no entry.
 * After edits, style changes and focus changes the listener receives the undo and redo counts, and
 * setEditorChangeListener posts the starting config.
 */
package com.pelbelor.xxxx.aphone.chinese.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import zhl.richeditor.EditorFormatState;
import zhl.richeditor.Format;

/**
 * The note's rich-text editor. The note's HTML is kept here in Java, as an editable text with its
 * styles, so no page script is needed: exit() hands the HTML to onContentExported. Formats and the
 * font size apply to the selection (or to what is typed next at the cursor), alignment and indent
 * to the selection's paragraphs, the line height to the whole note; undo and redo step through
 * the edits. Pictures show as placeholders that keep their address.
 */
public class Editor extends EditText {

    public interface EditorChangeListener {
        /** The editor is ready; config holds its fontSize, textAlign and lineHeight (JSON). */
        void onPageInit(String config);

        void onImageClick();

        /** The note's HTML, asked for by exit(). */
        void onContentExported(String content);

        /** After an edit or a focus change: how many edits can be undone and redone. */
        void onFocusChange(int undoCount, int redoCount, boolean hasFocus);
    }

    /**
     * Snapshots of the whole text with its spans, oldest first; the last entry is the state that
     * undo returns to.
     */
    private final List<CharSequence> undoStack = new ArrayList<>();
    /**
     * States that were undone, most recent last; any new edit or style change empties it.
     */
    private final List<CharSequence> redoStack = new ArrayList<>();
    private EditorChangeListener listener;
    /**
     * True while the editor replaces its own text, so the watcher records no undo step for that
     * change.
     */
    private boolean restoring;
    /**
     * A copy of the text taken just before the pending change; null when nothing is to be
     * recorded.
     */
    private CharSequence beforeEdit;
    /**
     * The latest chosen size, alignment and line height, which onPageInit reports; fontSize and
     * textAlign follow the last call even though they apply only to the selection or its
     * paragraphs.
     */
    private int fontSize = 16;
    private String textAlign = "left";
    private float lineHeight = 1.5f;

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLineSpacing(0, lineHeight);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This is a copy, not s itself, because s is the live text that is about to
                // change.
                beforeEdit = restoring ? null : new SpannableStringBuilder(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (beforeEdit != null) {
                    // Each change becomes one undo step; a new edit drops whatever could be
                    // redone, since those states belong to another history.
                    undoStack.add(beforeEdit);
                    redoStack.clear();
                    beforeEdit = null;
                }
                // The change is reported even while restoring, so the counts the listener sees
                // stay current.
                reportChange();
            }
        });
    }

    public void setEditorChangeListener(EditorChangeListener listener) {
        this.listener = listener;
        // onPageInit is deferred to the view's message queue; the listener is read again at that
        // point in case it was replaced or cleared.
        post(() -> {
            if (this.listener != null) {
                JSONObject config = new JSONObject();
                config.put("fontSize", fontSize);
                config.put("textAlign", textAlign);
                config.put("lineHeight", lineHeight);
                this.listener.onPageInit(config.toJSONString());
            }
        });
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setContent(String html) {
        // Every img tag becomes the gray placeholder; Html keeps each tag's src on its ImageSpan,
        // and toHtml writes it back on export.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> placeholderImage(), null));
        // a closing paragraph leaves blank lines behind it
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            // For example, a text ending in "春晓\n\n" is cut to "春晓", so the loaded note ends at
            // its last character.
            text.delete(text.length() - 1, text.length());
        }
        // Loading a note is not an edit: with restoring set, the watcher stores no undo step.
        restoring = true;
        setText(text);
        restoring = false;
        setSelection(length());
    }

    public void insertImage(String url) {
        // U+FFFC, the object replacement character, is the single character the ImageSpan draws
        // over; the url stays on the span as its source for export.
        SpannableStringBuilder image = new SpannableStringBuilder("\uFFFC");
        image.setSpan(new ImageSpan(placeholderImage(), url), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the selection, or inserts at the cursor; this is a text change, so the watcher
        // makes it one undo step.
        getText().replace(getSelectionStart(), getSelectionEnd(), image);
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void exit() {
        if (listener != null) {
            // TO_HTML_PARAGRAPH_LINES_CONSECUTIVE writes each line of the text as its own
            // paragraph element.
            listener.onContentExported(Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE));
        }
    }

    /**
     * Each step swaps the current text for the newest stored one and stores the current text on
     * the other stack, so undo followed by redo returns to the starting state.
     */
    public void undo() {
        step(undoStack, redoStack);
    }

    public void redo() {
        step(redoStack, undoStack);
    }

    public void setBold(boolean on) {
        format(Format.BOLD, on);
    }

    public void setItalic(boolean on) {
        format(Format.ITALIC, on);
    }

    public void setUnderline(boolean on) {
        format(Format.UNDERLINE, on);
    }

    public void setStrike(boolean on) {
        format(Format.STRIKE, on);
    }

    public void setFontSize(int size, ValueCallback<String> callback) {
        fontSize = size;
        // Span changes don't reach the TextWatcher, so the text is snapshotted here before the
        // size changes.
        remember();
        restyle(AbsoluteSizeSpan.class, new AbsoluteSizeSpan(size, true));
        reportChange();
        if (callback != null) {
            callback.onReceiveValue(Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE));
        }
    }

    public void alignLeft() {
        // ALIGN_NORMAL and ALIGN_OPPOSITE are the start and end of the text direction, which means
        // left and right for left-to-right text.
        align(Layout.Alignment.ALIGN_NORMAL, "left");
    }

    public void alignCenter() {
        align(Layout.Alignment.ALIGN_CENTER, "center");
    }

    public void alignRight() {
        align(Layout.Alignment.ALIGN_OPPOSITE, "right");
    }

    /** Takes one indent (two ideographic spaces) off the start of the selection's paragraphs. */
    public void indentLeft() {
        Editable text = getText();
        for (int start : paragraphStarts()) {
            int end = start;
            // At most two U+3000 are removed per paragraph; a paragraph that starts with one loses
            // one, and a paragraph with none gets an empty delete that changes nothing.
            while (end < text.length() && end - start < 2 && text.charAt(end) == '\u3000') {
                end++;
            }
            // The starts come last first, so deleting here leaves the earlier starts valid; each
            // delete is its own undo step through the watcher.
            text.delete(start, end);
        }
    }

    /** Indents the selection's paragraphs by two ideographic spaces. */
    public void indentRight() {
        for (int start : paragraphStarts()) {
            // Inserting at later starts first keeps the earlier offsets from moving; each insert
            // is one undo step.
            getText().insert(start, "\u3000\u3000");
        }
    }

    /**
     * This applies to the whole view and takes no undo step; lineHeight keeps the value for
     * onPageInit.
     */
    public void setLineHeightWhole(float multiplier) {
        lineHeight = multiplier;
        setLineSpacing(0, multiplier);
    }

    public void getFormatState(ValueCallback<EditorFormatState> callback) {
        EditorFormatState state = new EditorFormatState();
        // At a cursor this reads the character before it, whose formats typed text continues; with
        // a selection it reads the selection's first character. For example, a cursor at 5 reads
        // the spans over 4..5, and a cursor at 0 reads 0..1.
        int at = Math.max(0, getSelectionStart() == getSelectionEnd() ? getSelectionStart() - 1 : getSelectionStart());
        for (Format format : Format.values()) {
            // A span counts if it touches that one-character range; each format is added once,
            // even when several spans match it.
            for (Object span : getText().getSpans(at, Math.min(at + 1, length()), Object.class)) {
                if (matches(format, span) && !state.formats.contains(format)) {
                    state.formats.add(format);
                }
            }
        }
        callback.onReceiveValue(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            // Only a tap on a picture's character calls onImageClick; the event still goes on to
            // EditText, so the cursor moves as usual.
            if (getText().getSpans(offset, Math.min(offset + 1, length()), ImageSpan.class).length > 0) {
                listener.onImageClick();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // A focus change reports the same counts, with hasFocus giving the new state.
        reportChange();
    }

    private void reportChange() {
        // undoStack is final but still null while EditText's constructor runs, because field
        // initializers run after super(); the check covers any callback made that early.
        if (listener != null && undoStack != null) {
            listener.onFocusChange(undoStack.size(), redoStack.size(), hasFocus());
        }
    }

    /** Keeps the text as it is now for undo, before a change of its styles. */
    private void remember() {
        // Takes a copy with its spans; the redo chain ends here because the text is about to
        // change.
        undoStack.add(new SpannableStringBuilder(getText()));
        redoStack.clear();
    }

    /**
     * Puts the newest state from "from" into the text and pushes the current text onto "to"; an
     * empty "from" does nothing.
     */
    private void step(List<CharSequence> from, List<CharSequence> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(new SpannableStringBuilder(getText()));
        restoring = true;
        // restoring keeps the watcher from recording this replacement as a new edit, which would
        // also clear "to".
        setText(from.remove(from.size() - 1));
        restoring = false;
        setSelection(length());
        reportChange();
    }

    private void format(Format format, boolean on) {
        // The snapshot is taken before the span change, which the watcher does not see.
        remember();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        Editable text = getText();
        // Each matching span over the selection is cut back to its parts outside it. For example,
        // with bold over 0..10 and a selection of 3..6, bold becomes 0..3 and 6..10, and turning
        // it on adds bold over 3..6.
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (matches(format, span)) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                text.removeSpan(span);
                if (spanStart < start) {
                    text.setSpan(newSpan(format), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end) {
                    // The right part is inclusive at its end, so text typed right after it keeps
                    // the format.
                    text.setSpan(newSpan(format), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        if (on) {
            // An empty selection gets an inclusive zero-length span that grows with what is typed
            // at the cursor; Android rejects zero-length exclusive-exclusive spans.
            text.setSpan(newSpan(format), start, end, start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        reportChange();
    }

    /** Puts the span over the selection in place of the spans of its kind there. */
    private void restyle(Class<?> kind, Object span) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        for (Object old : getText().getSpans(start, end, kind)) {
            int oldStart = getText().getSpanStart(old);
            int oldEnd = getText().getSpanEnd(old);
            getText().removeSpan(old);
            if (oldStart < start) {
                // The left part reuses the old span object.
                getText().setSpan(old, oldStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A span object can sit in the text only once, so the right part needs a copy, which
            // is made for size spans. For example, with size 16 over 0..6, a selection of 2..4 and
            // setFontSize(20), the result is 16 over 0..2, 20 over 2..4 and a new 16 over 4..6.
            if (oldEnd > end && old instanceof AbsoluteSizeSpan) {
                AbsoluteSizeSpan size = (AbsoluteSizeSpan) old;
                getText().setSpan(new AbsoluteSizeSpan(size.getSize(), size.getDip()), end, oldEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        getText().setSpan(span, start, end, start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void align(Layout.Alignment alignment, String name) {
        textAlign = name;
        remember();
        Editable text = getText();
        List<Integer> starts = paragraphStarts();
        // The list is last first, so its final entry is the selection's first paragraph.
        int start = starts.get(starts.size() - 1);
        int end = text.toString().indexOf('\n', getSelectionEnd());
        // The end goes past the newline that ends the selection's last paragraph, or to the text's
        // end, because SPAN_PARAGRAPH spans must begin and end on paragraph boundaries. For
        // example, "ab\ncd\nef" with the cursor at 4 gives 3..6, which covers "cd\n".
        end = end < 0 ? text.length() : end + 1;
        // Old alignments touching the range are removed whole, so a span that also covered other
        // paragraphs stops aligning them.
        for (AlignmentSpan old : text.getSpans(start, end, AlignmentSpan.class)) {
            text.removeSpan(old);
        }
        text.setSpan(new AlignmentSpan.Standard(alignment), start, end, Spanned.SPAN_PARAGRAPH);
        reportChange();
    }

    /** The starts of the paragraphs the selection touches, last first (so inserting keeps the others in place). */
    private List<Integer> paragraphStarts() {
        String text = getText().toString();
        List<Integer> starts = new ArrayList<>();
        // The search starts one before the selection, so a cursor at the end of a line stays in
        // that line. For example, "ab\ncd" with the cursor at 2 gives 0, not 3.
        int start = text.lastIndexOf('\n', Math.max(0, getSelectionStart() - 1)) + 1;
        // With the cursor at 0, a newline at index 0 would give 1, but the first paragraph always
        // starts at 0.
        if (getSelectionStart() == 0) {
            start = 0;
        }
        starts.add(start);
        // Each newline inside the selection opens another paragraph, which is put at the front.
        // For example, "ab\ncd" selected from 1 to 4 gives [3, 0].
        for (int i = start; i < getSelectionEnd(); i++) {
            if (text.charAt(i) == '\n') {
                starts.add(0, i + 1);
            }
        }
        return starts;
    }

    private static boolean matches(Format format, Object span) {
        switch (format) {
            case BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                return span instanceof UnderlineSpan;
            default:
                // Any other format is taken as strike-through; newSpan follows the same mapping.
                return span instanceof StrikethroughSpan;
        }
    }

    private static Object newSpan(Format format) {
        switch (format) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            default:
                return new StrikethroughSpan();
        }
    }

    private Drawable placeholderImage() {
        Drawable image = new ColorDrawable(Color.LTGRAY);
        // The placeholder is 160 dp wide at 4:3, for example 320 by 240 px at density 2.
        int width = (int) (160 * getResources().getDisplayMetrics().density);
        image.setBounds(0, 0, width, width * 3 / 4);
        return image;
    }
}
