package org.evverio.charislmsa.usernotes;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Objects;

import org.evverio.charislmsa.adapter.CursorVerseAdapter;

/**
 * Runs the delete once the user confirms, using the offset held by the owning edit fragment.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteNoteListener deleteListener;

    ConfirmDeleteListener(DeleteNoteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (deleteListener.fragment.noteEditText.getText() != null) {
            String bcvId = String.valueOf(CursorVerseAdapter.getUserNotesBCVId(String.valueOf(deleteListener.fragment.verseIndex)));
            // Deletes every note on that verse. The success toast and refresh only happen when
            // exactly one row is removed, so deleting more than one note gives no feedback.
            deleteListener.deletedCount = UserNotesActivity.getDatabase().delete("UserNotes", "BookChapterVerseId = ? ", new String[]{bcvId});

            if (deleteListener.deletedCount == 1) {
                Toast.makeText(deleteListener.context, "Note deleted!", Toast.LENGTH_SHORT).show();
                ((UserNotesActivity) Objects.requireNonNull(deleteListener.context)).fetchNotes();
            }
        }

    }
}
