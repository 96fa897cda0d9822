/*
 * Tests the Bible screen opened from home card 0, running against the database that HomeActivity
 * opens. The tests cover the translation, book and chapter spinners, the verse rows, moving
 * between chapters and books, Strong entry dialogs and notes on verses. AppStart resets the
 * position to book 1, chapter 1 before each test, and openBible then opens BibleActivity, so every
 * test starts on Genesis 1. Rows are read from the view_chapter RecyclerView, and notes are read
 * back from UserNotes with SQL.
 */
package org.evverio.charislmsa.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.evverio.charislmsa.AppStart;
import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.usernotes.NewNoteDialogFragment;
import org.evverio.charislmsa.usernotes.UserNotesActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.noties.markwon.spans.LinkSpan;

public class BibleFragmentTest extends AppStart {

    private BibleActivity bible;

    @Before
    public void openBible() {
        tapCard(0);
        // started fails unless card 0 asked for BibleActivity.
        bible = started(home, BibleActivity.class);
    }

    @Test
    public void showsGenesisOneInKjvWithItsSpinners() {
        assertEquals("KJV", spinner(R.id.spin_translation).getSelectedItem());
        // There are 66 book entries, while the chapter spinner holds Integer items, so 1 compares
        // equal as an Integer.
        assertEquals(66, spinner(R.id.spin_books).getCount());
        assertEquals("Genesis", spinner(R.id.spin_books).getSelectedItem());
        assertEquals(1, spinner(R.id.spin_chapters).getSelectedItem());
        // The database here has five verses for Genesis 1, so five rows are laid out.
        assertEquals(5, verses().getChildCount());
        assertEquals("1", text(0, R.id.tv_bible_verse_no));
        assertEquals("In the beginning God created the heaven and the earth.", text(0, R.id.tv_bible_verse));
        assertEquals("5", text(4, R.id.tv_bible_verse_no));
    }

    @Test
    public void nextAndPrevCrossChaptersAndBooks() {
        // The first next moves to Genesis 2. The second next moves to Exodus, so Genesis here has
        // two chapters.
        click(R.id.fab_next);
        assertEquals("Thus the heavens and the earth were finished, and all the host of them.", text(0, R.id.tv_bible_verse));
        click(R.id.fab_next);
        assertEquals("Exodus", spinner(R.id.spin_books).getSelectedItem());
        assertTrue(text(0, R.id.tv_bible_verse).startsWith("Now these are the names"));
        // prev from Exodus lands on Genesis chapter 1, not on Genesis's last chapter.
        click(R.id.fab_prev);
        assertEquals("Genesis", spinner(R.id.spin_books).getSelectedItem());
        assertEquals(1, BibleFragment.getChapter());
        // prev at Genesis 1 stays at book 1 and shows the first verse again.
        click(R.id.fab_prev);
        assertEquals(1, BibleFragment.getBook());
        assertEquals("In the beginning God created the heaven and the earth.", text(0, R.id.tv_bible_verse));
        click(R.id.fab_home);
        assertEquals(HomeActivity.class.getName(), shadowOf(bible).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void translationLabelsMapToTheirIds() {
        spinner(R.id.spin_translation).setSelection(1);
        // The spinner posts its selection callback, so idle is needed before the id and the rows
        // change.
        idle();
        assertEquals("2", fragment().getTranslationId());
        // Translation id 2 writes Strong numbers inline after words, and those numbers become
        // links.
        assertEquals("In the beginning H7225 God H430 created H1254 the heaven H8064 and the earth H776.", text(0, R.id.tv_bible_verse));
        spinner(R.id.spin_translation).setSelection(2);
        idle();
        assertEquals("3", fragment().getTranslationId());
        // Id 3 has no verses for Genesis 1 here, so the list is empty.
        assertEquals(0, verses().getChildCount());
        fragment().setTranslation("NIV");
        // The label NIV maps to id 1.
        assertEquals("1", fragment().getTranslationId());
    }

    @Test
    public void strongLinkShowsItsEntryAndBlanksMissingFields() {
        spinner(R.id.spin_translation).setSelection(1);
        idle();
        TextView verse = verses().getChildAt(0).findViewById(R.id.tv_bible_verse);
        for (LinkSpan link : ((Spanned) verse.getText()).getSpans(0, verse.length(), LinkSpan.class)) {
            // Only the H7225 link is clicked; the other spans on the verse are left alone.
            if (link.getURL().equals("H7225")) {
                link.onClick(verse);
            }
        }
        assertEquals("H7225", dialogText(android.support.v7.appcompat.R.id.alertTitle));
        // The message lists Label: value fields separated by blank lines, in a fixed order.
        assertTrue(dialogText(android.R.id.message).startsWith("StrongWord: beginning \n\nStrongDefinition: first, beginning, best, chief"));
        BibleFragment.showStrongDialog(bible, "H216");
        // H216 has no Origin or PartOfSpeech, so those values are blank while their labels stay.
        assertTrue(dialogText(android.R.id.message).endsWith("Origin:  \n\nPartOfSpeech:  \n\nTransliteration: 'owr"));
        BibleFragment.showStrongDialog(bible, "H9999");
        // An unknown number still shows every label, with blank values, instead of failing.
        assertEquals("StrongWord:   \n\nStrongDefinition:  \n\nOriginal:  \n\nPhonetic:  \n\nOrigin:  \n\nPartOfSpeech:  \n\nTransliteration:  ",
                dialogText(android.R.id.message));
    }

    @Test
    public void noteOnAVerseIsInsertedThenUpdatedAndShowsItsIcon() {
        EditText note = takeNote(0);
        // A verse with no note opens the dialog with an empty field.
        assertEquals("", note.getText().toString());
        note.setText("First light");
        save();
        assertEquals("First light", notes("1"));
        // Only the noted verse's row shows the icon; row 1, verse 2, keeps it GONE.
        assertEquals(View.VISIBLE, verses().getChildAt(0).findViewById(R.id.bt_edit_note_icon).getVisibility());
        assertEquals(View.GONE, verses().getChildAt(1).findViewById(R.id.bt_edit_note_icon).getVisibility());

        note = takeNote(0);
        // Taking a note again on the same verse fills the field with the saved text.
        assertEquals("First light", note.getText().toString());
        note.setText("Beginning");
        save();
        // Saving replaces the stored note. A second inserted row would read back as First
        // light|Beginning.
        assertEquals("Beginning", notes("1"));
    }

    @Test
    public void showNoteAndTheNoteIconOpenTheNotesList() {
        // Row 1 is verse 2; Show note in its action dialog opens the notes list.
        verses().getChildAt(1).findViewById(R.id.tv_bible_verse).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_show_note).performClick();
        assertEquals(UserNotesActivity.class.getName(), shadowOf(bible).getNextStartedActivity().getComponent().getClassName());

        // A sixth verse is more rows than RecyclerView keeps for reuse, so a new font size binds
        // rows that showed other verses.
        HomeActivity.getDatabase().getWritableDatabase().execSQL("insert into BookChapterVerses values (100, 1, 1, 6)");
        // The verse text is added for translation id 1 under the new id 100, as verse 6 of Genesis
        // 1.
        HomeActivity.getDatabase().getWritableDatabase().execSQL("insert into Verses (BookChapterVerseId, TranslationId, VerseText) values (100, 1, 'Firmament')");
        // Verse 2, with id 2, and the new verse 6 get notes; verse 5 has none.
        HomeActivity.getDatabase().getWritableDatabase().execSQL("insert into UserNotes (BookChapterVerseId, Note) values (2, 'void'), (100, 'waters')");
        click(R.id.fab_next);
        // Going next and back reloads Genesis 1 from the database, so the new verse and notes show
        // up.
        click(R.id.fab_prev);
        // Changing the size rebinds every row on screen, including holders that last showed a
        // noted verse.
        BibleFragment.verseAdapter.setTextSizes(22);
        idle();
        // Row 4 is verse 5, which has no note, so its icon must be GONE even on a reused holder.
        assertEquals(View.GONE, verses().getChildAt(4).findViewById(R.id.bt_edit_note_icon).getVisibility());
        View icon = verses().getChildAt(1).findViewById(R.id.bt_edit_note_icon);
        icon.performClick();
        assertEquals(UserNotesActivity.class.getName(), shadowOf(bible).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newNoteDialogSavesTheVerseNoteAndRefreshesTheList() {
        final boolean[] refreshed = {false};
        // onChanged fires only on a full data change, which the dialog must trigger after saving.
        BibleFragment.verseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        NewNoteDialogFragment dialog = new NewNoteDialogFragment();
        Bundle args = new Bundle();
        // param2 carries the verse id as text; 3 is Genesis 1:3, as the check with notes("3")
        // shows.
        args.putString("param2", "3");
        dialog.setArguments(args);
        dialog.show(bible.getSupportFragmentManager(), "new note");
        // show commits a fragment transaction later; idle runs it so getDialog is set.
        idle();
        ((EditText) dialog.getDialog().findViewById(R.id.et_note)).setText("Let there be light");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the save and the list refresh finish before the checks.
        idle();
        assertEquals("Let there be light", notes("3"));
        assertTrue(refreshed[0]);
    }

    private BibleFragment fragment() {
        return (BibleFragment) bible.getSupportFragmentManager().findFragmentById(10101010);
    }

    private Spinner spinner(int id) {
        return bible.findViewById(id);
    }

    private RecyclerView verses() {
        return bible.findViewById(R.id.view_chapter);
    }

    private String text(int row, int id) {
        // The child index equals the adapter position only while the list is at its top, which
        // every test here keeps.
        return ((TextView) verses().getChildAt(row).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        bible.findViewById(id).performClick();
        // idle lets the posted reload and rebinding finish before the rows are read.
        idle();
    }

    private static String dialogText(int id) {
        // The latest dialog is whichever one opened last, so callers must read it before opening
        // another.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Long-presses the verse in this row and takes a note: the note dialog's text field. */
    private EditText takeNote(int row) {
        // A long press opens the verse action dialog; Take note then opens the note dialog under
        // the tag BibleViewHolder.
        verses().getChildAt(row).findViewById(R.id.tv_bible_verse).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_note).performClick();
        idle();
        return noteDialog().findViewById(R.id.et_note);
    }

    private Dialog noteDialog() {
        return ((DialogFragment) bible.getSupportFragmentManager().findFragmentByTag("BibleViewHolder")).getDialog();
    }

    private void save() {
        ((AlertDialog) noteDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The notes on this verse of Genesis 1, joined; each verse should have one at the most. */
    private static String notes(String verse) {
        // group_concat joins several notes with a bar, e.g. a|b, and gives NULL when the verse has
        // none.
        Cursor cursor = HomeActivity.getDatabase().rawQuery("select group_concat(Note, '|') from UserNotes U join BookChapterVerses bv"
                + " on bv.Id = U.BookChapterVerseId where bv.BookId = 1 and bv.ChapterNo = 1 and bv.VerseNo = ?", new String[]{verse});
        // An aggregate query always yields exactly one row, so moveToFirst succeeds even when
        // there is no note.
        cursor.moveToFirst();
        // This returns null for a verse without a note.
        return cursor.getString(0);
    }
}
