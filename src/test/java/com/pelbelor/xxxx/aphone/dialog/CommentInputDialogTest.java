/*
 * Tests CommentInputDialog as a live-class chat box shown over the home screen. Typed text plus an
 * emotion is posted as one CommentEvent and the box closes; an empty box keeps submit disabled; a
 * long paste raises a toast. The test object registers itself on the default EventBus and records
 * the content of each posted comment in comments, so the checks rest on what the box posts.
 */
package com.pelbelor.xxxx.aphone.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.CommentTem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.CommentEvent;

/** The live class's comment box: keyboard or emotion panel, submit only with text, a long paste warned. */
@RunWith(RobolectricTestRunner.class)
public class CommentInputDialogTest {

    /**
     * Filled by onEventMainThread; JUnit makes a new test object per test, so the list starts
     * empty each time.
     */
    private final List<String> comments = new ArrayList<>();
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        home = AppFlow.loginToHome();
        // Registering this object relies on the public onEventMainThread below, which EventBus 2
        // matches by method name and by the CommentEvent type.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppFlow.stopServer();
    }

    /**
     * Receives each CommentEvent the box posts and keeps only its content text.
     */
    public void onEventMainThread(CommentEvent event) {
        comments.add(event.content);
    }

    /** Opens the box for a live class's chat on the keyboard, as the live screen does. */
    private View openBox() throws InterruptedException {
        // The argument keys and values must match what CommentInputDialog reads. requireView
        // throws while the fragment has no view, so idle(500) lets the show transaction complete
        // first.
        CommentTem tem = new CommentTem();
        tem.type = CommentTem.TYPE_LIVE;
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", tem);
        args.putInt("KEY_SECOND", 1);
        CommentInputDialog box = new CommentInputDialog();
        box.setArguments(args);
        box.show(home.getSupportFragmentManager(), "comment");
        AppFlow.idle(500);
        return box.requireView();
    }

    @Test
    public void typedCommentWithAnEmotionIsPostedAndTheBoxCloses() throws Exception {
        View box = openBox();
        EditText content = box.findViewById(R.id.comment_et_content);
        // The cursor is put at offset 3, after the three characters, so the emotion lands after
        // the text and the post reads 老师好[微笑].
        content.setText("老师好");
        content.setSelection(3);
        box.findViewById(R.id.comment_btn_emotion).performClick();
        AppFlow.idle(100);
        View panel = box.findViewById(R.id.emotionView);
        // The emotion button makes emotionView visible, and its first child is the emotion that
        // inserts [微笑].
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((LinearLayout) panel).getChildAt(0).performClick();
        box.findViewById(R.id.comment_img_submit).performClick();
        AppFlow.idle(300);

        assertEquals(List.of("老师好[微笑]"), comments);
        // After submitting, no fragment has the tag comment, so the box dismissed itself.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("comment"));
    }

    @Test
    public void emptyBoxCannotSubmitAndOnlyALongPasteIsWarned() throws Exception {
        View box = openBox();
        EditText content = box.findViewById(R.id.comment_et_content);
        View submit = box.findViewById(R.id.comment_img_submit);
        // Submit follows the text: disabled when empty, enabled with one character, and disabled
        // again when the text is cleared.
        assertFalse(submit.isEnabled());
        content.setText("好");
        assertTrue(submit.isEnabled());
        content.setText("");
        assertFalse(submit.isEnabled());

        // 120 single appends stay within the limit and raise no toast. Inserting 99 more
        // characters at the start brings the length to 219, and the box warns with 超过输入字符长度限制.
        // Nothing is posted at any point.
        for (int i = 0; i < 120; i++) {
            content.append("字");
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        content.getText().insert(0, "长".repeat(99));
        assertEquals("超过输入字符长度限制", ShadowToast.getTextOfLatestToast());
        assertTrue(comments.isEmpty());
    }
}
