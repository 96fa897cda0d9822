/*
 * Robolectric tests of the user notes screen, run over three notes inserted directly into the
 * UserNotes table before the screen opens from the drawer. Two of the notes share verse id 1, so
 * editing and deleting must act on a single note and not on every note for that verse. open taps a
 * card and returns the edit dialog from the fragment tagged UserNotesActivity. allNotes reads the
 * table back in Id order, joined by bars, and every database check compares against that string.
 */
package org.evverio.charislmsa.usernotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.evverio.charislmsa.AppStart;
import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserNotesActivityTest extends AppStart {

    private UserNotesActivity notes;

    @Before
    public void openMyNotes() {
        // The insert runs before the notes screen starts, so the list is built from these rows.
        // Verse ids 1 and 9 show as Genesis 1:1 and Exodus 1:1.
        HomeActivity.getDatabase().getWritableDatabase().execSQL("insert into UserNotes (BookChapterVerseId, Note)"
                + " values (1, 'First light'), (9, 'Names'), (1, 'Second light')");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notes, 0);
        notes = started(home, UserNotesActivity.class);
    }

    @Test
    public void listsNumberedNotesWithTheirVerseAndGoesUp() {
        // There are three cards, numbered from 1, and the second card shows Exodus 1:1, the verse
        // of the second insert.
        assertEquals(3, list().getChildCount());
        assertEquals("1", text(0, R.id.tv_note_no));
        assertEquals("First light", text(0, R.id.tv_note_text));
        assertEquals("Genesis 1:1", text(0, R.id.tv_note_bible_quote));
        assertEquals("2", text(1, R.id.tv_note_no));
        assertEquals("Exodus 1:1", text(1, R.id.tv_note_bible_quote));
        // The toolbar's home item must finish the activity.
        shadowOf(notes).clickMenuItem(android.R.id.home);
        assertTrue(notes.isFinishing());
    }

    @Test
    public void editingANoteUpdatesItsRowAloneOfThoseOnItsVerse() {
        AlertDialog edit = open(0);
        EditText text = edit.findViewById(R.id.et_note);
        assertEquals("First light", text.getText().toString());
        text.setText("Let there be light");
        // The positive button saves the edit. idle lets the write and the list refresh finish
        // before both are read.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the first note changes, and Second light, on the same verse, keeps its text.
        assertEquals("Let there be light|Names|Second light", allNotes());
        assertEquals("Let there be light", text(0, R.id.tv_note_text));
    }

    @Test
    public void deleteAsksAndDeletesOnlyThatNoteOnYes() {
        // The edit dialog's neutral button asks for confirmation before it deletes anything.
        open(0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Answering no must leave all three notes.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("First light|Names|Second light", allNotes());

        open(0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Answering yes removes only the first note. The other note on verse 1 stays, and the list
        // drops to two cards.
        assertEquals("Names|Second light", allNotes());
        assertEquals("Note deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list().getChildCount());
    }

    /** Taps the note card at this position: its edit dialog. */
    private AlertDialog open(int position) {
        // idle lets the click show the dialog fragment before it is looked up by tag.
        list().getChildAt(position).performClick();
        idle();
        return (AlertDialog) ((DialogFragment) notes.getSupportFragmentManager().findFragmentByTag("UserNotesActivity")).getDialog();
    }

    private RecyclerView list() {
        return notes.findViewById(R.id.rv_notes_list);
    }

    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String allNotes() {
        // The inner query orders by Id, so the joined string follows insert order, for example
        // First light|Names|Second light for the seeded rows.
        Cursor cursor = HomeActivity.getDatabase().rawQuery("select group_concat(Note, '|') from (select Note from UserNotes order by Id)", null);
        // An aggregate with no GROUP BY always returns one row, so moveToFirst succeeds. With no
        // notes left, the value read would be null.
        cursor.moveToFirst();
        return cursor.getString(0);
    }
}
