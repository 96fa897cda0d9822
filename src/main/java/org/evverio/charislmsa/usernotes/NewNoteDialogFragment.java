/*
 * Shows a dialog where the user writes a note for one verse and saves it as a new UserNotes row.
 * The verse reference comes from the "param2" argument. On Save, CursorVerseAdapter.getBibleBCVId
 * turns it into the BookChapterVerseId stored with the note. Both Save and Cancel tell the Bible
 * screen's verse adapter, taken from BibleFragment.verseAdapter, to redraw. All writes go to the
 * database obtained from HomeActivity.
 */
package org.evverio.charislmsa.usernotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.adapter.CursorVerseAdapter;
import org.evverio.charislmsa.bible.BibleFragment;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.lms.LmsStrings;
import org.evverio.charislmsa.util.database.AppDatabase;

public class NewNoteDialogFragment extends android.support.v4.app.DialogFragment {

    private EditText noteEditText;
    private String verseReference;
    private String  verseKey;
    /**
     * Static, so it holds whichever verse adapter was current when the latest dialog was built.
     */
    private static CursorVerseAdapter notesAdapter;
    AlertDialog.Builder dialogBuilder;
    private AppDatabase database;

    /**
     * Returns the layout for the fragment's own view. The dialog built in onCreateDialog uses a
     * separately inflated copy of the same layout, and the EditText read on Save comes from that
     * copy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_notes_dialog, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Without arguments, verseReference stays null, and that null is the key passed to
        // getBibleBCVId on Save.
        if (getArguments() != null) {
            getArguments().getString("param1");
            this.verseReference = getArguments().getString("param2");
        }
        this.verseKey = this.verseReference;
        // Get the layout inflater for the dialog view
        View dialogView = ((Activity) Objects.requireNonNull(getContext())).getLayoutInflater().inflate(R.layout.fragment_notes_dialog, null);
        noteEditText = dialogView.findViewById(R.id.et_note);

        database = HomeActivity.getDatabase();
        notesAdapter = BibleFragment.verseAdapter;

        dialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(this.getActivity()));

        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle(LmsStrings.getDialogTitle());
        dialogBuilder
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // notesAdapter is the verse list's adapter, taken when the dialog is made.
                        notesAdapter.notifyDataSetChanged();
                    }
                })

                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Any text, including an empty string, is saved as a note; only a null
                        // Editable skips the insert.
                        if (noteEditText.getText() != null) {    //text input verse and note saved to database
                            String noteString = String.valueOf(noteEditText.getText());

                            ContentValues noteValues = new ContentValues();
                            noteValues.put("Note", noteString);
                            noteValues.put("BookChapterVerseId", CursorVerseAdapter.getBibleBCVId(verseKey) );
                            // insert returns -1 on failure, which the check below relies on. A
                            // second note on the same verse becomes another row.
                            long row = database.insert("UserNotes", noteValues);
                            if (row != -1) {
                                Toast.makeText(NewNoteDialogFragment.this.getContext(), "Notes saved!", Toast.LENGTH_SHORT).show();
                                // The verse list is redrawn only after a successful insert; on
                                // failure only the error toast appears.
                                notesAdapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(NewNoteDialogFragment.this.getContext(), "There was an error saving Note!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

        // Each button closes the dialog after its handler runs.
        return dialogBuilder.create();
    }


}
