/*
 * Handles the Delete button of the note edit dialog by asking the user to confirm. A Yes hands
 * this object to ConfirmDeleteListener, which reads fragment and context from it and stores the
 * number of deleted rows in deletedCount.
 */
package org.evverio.charislmsa.usernotes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class DeleteNoteListener implements DialogInterface.OnClickListener {
    final UserNotesActivity.NoteEditDialogFragment fragment;
    final Context context;
    int deletedCount;

    DeleteNoteListener(UserNotesActivity.NoteEditDialogFragment noteEditDialogFragment, Context context){
        this.fragment = noteEditDialogFragment;
        this.context = context;
        this.deletedCount = 0;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        dialogBuilder.setMessage("Are you sure?") ;

        dialogBuilder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
        // No only closes the confirmation and leaves the note untouched.
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialogBuilder.show();
    }
}
