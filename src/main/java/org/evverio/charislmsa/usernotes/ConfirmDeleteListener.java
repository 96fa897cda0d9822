/*
 * Runs when the user confirms a delete: it removes the note row at the offset held by the edit
 * dialog and refreshes the notes list. It works through the DeleteNoteListener it was built with,
 * reading that listener's fragment and context and writing its deletedCount.
 */
package org.evverio.charislmsa.usernotes;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Objects;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteNoteListener deleteListener;

    ConfirmDeleteListener(DeleteNoteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (deleteListener.fragment.noteEditText.getText() != null) {
            String offset = String.valueOf(deleteListener.fragment.verseIndex);
            // Deletes only the note at this offset, so other notes on its verse stay.
            deleteListener.deletedCount = UserNotesActivity.getDatabase().delete("UserNotes", "Id = (select Id from UserNotes limit 1 offset ?)", new String[]{offset});

            // The toast and refresh happen only when exactly one row was removed. With zero rows,
            // for example an offset past the end, nothing is shown and the list stays as it was.
            if (deleteListener.deletedCount == 1) {
                Toast.makeText(deleteListener.context, "Note deleted!", Toast.LENGTH_SHORT).show();
                ((UserNotesActivity) Objects.requireNonNull(deleteListener.context)).fetchNotes();
            }
        }

    }
}
