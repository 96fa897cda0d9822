/*
 * Lists every saved note with its verse reference and lets the user edit or delete one through a
 * dialog. fetchNotes queries all notes, wraps the cursor in a new CursorUserNotesAdapter and
 * attaches it to the RecyclerView. A tap turns the card's 1-based number back into a 0-based row
 * offset and opens NoteEditDialogFragment with that note. The dialog's Save and the delete
 * confirmation both change the UserNotes row at that offset, then call fetchNotes again so the
 * list is rebuilt from a fresh query.
 */
package org.evverio.charislmsa.usernotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.lms.LmsStrings;
import org.evverio.charislmsa.util.database.AppDatabase;

public class UserNotesActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by fetchNotes; edit and delete go through getDatabase instead.
     */
    AppDatabase database;

    RecyclerView notesList;

    /**
     * Replaces the whole adapter on every call, so the list shows the result of a new query. The
     * cursor is not closed here because the adapter reads rows from it while binding.
     */
    void fetchNotes() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select U.id as _id, U.Note, bv.VerseNo, bv.ChapterNo, b.Name from UserNotes U Join BookChapterVerses bv on bv.Id = U.BookChapterVerseId Join Books b on b.Id=bv.BookId", null);

            CursorUserNotesAdapter cursorNotesAdapter = new CursorUserNotesAdapter(this, cursor);
            cursorNotesAdapter.setNotesListener(new CursorUserNotesAdapter.NoteListener() {
                @Override
                public void onNoteSelected(int position) {

                    String noteText = null;

                    AppDatabase db = HomeActivity.getDatabase();
                    int index = position - 1;
                    // Example: tapping card 3 gives index 2, and offset 2 skips two rows to return
                    // the third. This query reads UserNotes alone, without the joins used for the
                    // list.
                    Cursor cursor = db.rawQuery("select Note , BookChapterVerseId from UserNotes limit 1 offset ?", new String[]{String.valueOf(index)});
                    if (cursor.moveToFirst()) {
                        // Column 0 is Note. If no row is found, noteText stays null.
                        noteText = cursor.getString(0);
                    }
                    cursor.close();
                    // The 0-based index becomes the dialog's verseIndex, the offset that its Save
                    // and Delete handlers reuse.
                    NoteEditDialogFragment noteEditDialogFragment = NoteEditDialogFragment.newInstance(noteText, index);
                    noteEditDialogFragment.show(UserNotesActivity.this.getSupportFragmentManager(), "UserNotesActivity");
                }
            });

            notesList.setAdapter(cursorNotesAdapter);
        } catch (Exception e) {
            Log.d("UserNotesActivity", "fetchNotes: throws exception " + e.getMessage());
        }
    }

    /**
     * Edit dialog for an existing note; verseIndex holds the 0-based offset of the UserNotes row
     * that the Save and Delete handlers change.
     */
    public static class NoteEditDialogFragment extends android.support.v4.app.DialogFragment {

        private String noteText;
        private int argVerseIndex;
        private View dialogView;
        /**
         * Package-visible so ConfirmDeleteListener can read it through DeleteNoteListener's
         * fragment field.
         */
        int verseIndex;

        /**
         * ConfirmDeleteListener checks this field's text and deletes only when it is non-null.
         */
        EditText noteEditText;

        /**
         * The values are kept in the fragment's arguments Bundle: param1 is the note text and
         * param2 the row offset.
         */
        public static NoteEditDialogFragment newInstance(String param1, int param2) {
            NoteEditDialogFragment fragment = new NoteEditDialogFragment();
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putInt("param2", param2);
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            super.onCreateDialog(savedInstanceState);

            Context context = this.getContext();

            if (getArguments() != null) {
                this.noteText = getArguments().getString("param1");
                this.argVerseIndex = getArguments().getInt("param2");
            }
            // When the fragment has no arguments, verseIndex is 0, so the dialog works on the
            // first row.
            this.verseIndex = argVerseIndex;
            this.dialogView = ((Activity) Objects.requireNonNull(this.getContext())).getLayoutInflater().inflate(R.layout.fragment_notes_dialog, null);
            noteEditText = dialogView.findViewById(R.id.et_note);
            noteEditText.setText(noteText);
            // Puts the cursor after the last character; noteText must be non-null at this point.
            noteEditText.setSelection(noteText.length());

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(this.getActivity()));
            dialogBuilder.setView(dialogView);
            dialogBuilder.setIcon(android.R.drawable.stat_notify_error);
            dialogBuilder.setTitle(LmsStrings.getDialogTitle());
            dialogBuilder.setMessage(LmsStrings.getDialogTitle())
                    .setNeutralButton("Delete", new DeleteNoteListener(this, context))
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (noteEditText.getText() != null) {    //edited note saved to database
                                String noteString = String.valueOf(noteEditText.getText());

                                ContentValues noteValues = new ContentValues();
                                noteValues.put("Note", noteString);
                                // Only the note at this offset gets the new text, not the other
                                // notes on its verse.
                                int rows = UserNotesActivity.getDatabase().update("UserNotes", noteValues, "Id = (select Id from UserNotes limit 1 offset ?)", new String[]{String.valueOf(verseIndex)});
                                // Only an update that changed a row refreshes the list; zero rows
                                // shows the retry toast instead.
                                if (rows > 0) {
                                    Toast.makeText(NoteEditDialogFragment.this.getContext(), "Note saved!", Toast.LENGTH_SHORT).show();
                                    ((UserNotesActivity) NoteEditDialogFragment.this.getActivity()).fetchNotes();
                                } else {
                                    Toast.makeText(NoteEditDialogFragment.this.getContext(), "Unable to save, Please try after sometime!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

            return dialogBuilder.create();
        }

    }

    /**
     * When set, getDatabase returns it in place of the shared HomeActivity database.
     */
    private static AppDatabase overrideDatabase;

    /**
     * Used by the Save handler and the delete confirmation. It returns overrideDatabase if that is
     * non-null, and HomeActivity's database otherwise.
     */
    public static AppDatabase getDatabase() {

        if (overrideDatabase != null) {
            return overrideDatabase;
        } else {
            return HomeActivity.getDatabase();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notes);
        database = HomeActivity.getDatabase();

        final Toolbar toolbar = findViewById(R.id.toolbar_note);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar and enable the Up button
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        notesList = findViewById(R.id.rv_notes_list);
        // The RecyclerView needs a layout manager to lay out the cards that fetchNotes supplies.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        notesList.setLayoutManager(layoutManager);

        fetchNotes();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button behaves like Back and closes this screen.
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
