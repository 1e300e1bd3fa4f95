/*
 * Exercises the note list and the note editor under Robolectric, against the local test server;
 * setup logs in and opens the list from the home item before each test. One test adds a note
 * through the editor and checks both the list and the server's notes table. It then deletes the
 * same note through the confirm dialog and checks both places again. The other test checks that
 * centring the first of two paragraphs puts the alignment span over that paragraph only. List
 * titles are read from the RecyclerView's attached rows in order.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.note.NoteCreateActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.note.NoteListActivity;
import com.pelbelor.xxxx.aphone.chinese.util.Editor;
import com.pelbelor.xxxx.aphone.common.dialog.CommomTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The study notes, opened by the home page's 我的笔记 item (op 229). */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private NoteListActivity list;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        list = AppFlow.open(NoteListActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "我的笔记"));
        rows = list.findViewById(R.id.detail_recycler_view);
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    @Test
    public void anAddedNoteIsListedAndADeletedOneIsGone() throws Exception {
        assertEquals(List.of("春晓", "静夜思"), titles());

        list.findViewById(R.id.iv_note_add).performClick();
        // idle returns the intent that the add button started, and the editor activity is built
        // from it.
        NoteCreateActivity editor = AppFlow.open(NoteCreateActivity.class, AppFlow.idle(1000));
        ((EditText) editor.findViewById(R.id.et_title)).setText("古诗");
        ((EditText) editor.findViewById(R.id.rich_editor)).setText("床前明月光");
        editor.findViewById(R.id.tv_finish).performClick();
        // saved (804): the editor reopens on the saved note, the list reloads
        Intent reopened = AppFlow.idle(2000);
        assertEquals(NoteCreateActivity.class.getName(), reopened.getComponent().getClassName());
        AppFlow.idle(1000);
        assertEquals(List.of("春晓", "静夜思", "古诗"), titles());
        // The new note is read straight from the server's store, to check that its title and the
        // logged-in user 1001 were saved.
        JsonObject saved = server.Main.store().table("notes").get(3);
        assertEquals("古诗", saved.get("title").getAsString());
        assertEquals(1001, saved.get("user_id").getAsInt());

        // Child 2 is the third row, the note just added after the two seeded ones.
        rows.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        AppFlow.idle(300);
        // The confirm dialog is a fragment rather than a Dialog, so it is found among the
        // activity's fragments; if several match, the last one found is used.
        CommomTipDialog confirm = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommomTipDialog) {
                confirm = (CommomTipDialog) fragment;
            }
        }
        confirm.requireView().findViewById(R.id.tv_right).performClick();
        AppFlow.idle(1000);
        assertEquals(List.of("春晓", "静夜思"), titles());
        assertFalse(server.Main.store().table("notes").stream().anyMatch(n -> n.get("title").getAsString().equals("古诗")));
    }

    @Test
    public void centringAParagraphFollowedByAnotherCentresItUpToItsLineBreak() throws Exception {
        list.findViewById(R.id.iv_note_add).performClick();
        NoteCreateActivity create = AppFlow.open(NoteCreateActivity.class, AppFlow.idle(1000));
        Editor editor = create.findViewById(R.id.rich_editor);
        // Example: the first paragraph is five characters at offsets 0 to 4, and its newline sits
        // at offset 5, so a centred paragraph running up to its line break ends at offset 6.
        editor.setText("床前明月光\n疑是地上霜");
        // The caret at offset 0 places the selection inside the first paragraph only, so only that
        // paragraph should be centred.
        editor.setSelection(0);
        create.findViewById(R.id.iv_align_center).performClick();
        Editable text = editor.getText();
        AlignmentSpan[] spans = text.getSpans(0, 1, AlignmentSpan.class);
        assertEquals(Layout.Alignment.ALIGN_CENTER, spans[0].getAlignment());
        assertEquals(6, text.getSpanEnd(spans[0]));
    }

    /**
     * Reads titles from the attached child rows only, which with two or three notes covers the
     * whole list.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_note_title)).getText().toString());
        }
        return titles;
    }
}
