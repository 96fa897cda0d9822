/*
 * Binds each row of the user-notes cursor to a card. The card shows the note text, a book
 * chapter:verse reference and a 1-based note number. A tap on a card reports that number to the
 * NoteListener set through setNotesListener, which UserNotesActivity uses to open the note's edit
 * dialog.
 */
package org.evverio.charislmsa.usernotes;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.adapter.CursorRecyclerViewAdapter;
import app.data.local.notes.NoteRecord;

public class CursorUserNotesAdapter extends CursorRecyclerViewAdapter<CursorUserNotesAdapter.NoteViewHolder> {


    private static final String TAG = "CursorUserNotesAdapter";
    private NoteListener notesListener;
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";

    private Context context;

    public CursorUserNotesAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        Log.d(TAG, "CursorUserNotesAdapter: " + "cursor.count = " + cursor.getCount());

    }

    public interface NoteListener {
        void onNoteSelected(int index);
    }

    @Override
    public void onBindViewHolder(CursorUserNotesAdapter.NoteViewHolder holder, Cursor cursor) {

        Log.d(TAG, "onBindViewHolder: ");
        // Numbers are 1-based: the row at cursor position 2 shows "3" and reports 3 on tap, and
        // the listener subtracts 1 to get back the row offset. The value is captured now because
        // the cursor moves to other rows as later cards bind.
        int position = cursor.getPosition() + 1;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener has been set.
                if (notesListener != null) {
                    notesListener.onNoteSelected(position);
                }
            }
        });
        NoteRecord record = NoteRecord.fromCursor(cursor);
        String text = record.getNote();
        // Builds the reference as book, chapter and verse, for example "Genesis 1:3", from the
        // record read off the current row.
        String quote = record.getBookName() + " " + record.getChapterNo() + ":" + record.getVerseNo();

        holder.noteTextView.setText(text);
        holder.quoteView.setText(quote);
        String no = String.valueOf(position);
        holder.noteNumberView.setText(no);

    }

    @Override
    @NonNull
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout's root must be a CardView, because both this cast and NoteViewHolder treat
        // the item view as one.
        CardView view = (CardView) inflater.inflate(R.layout.notes_view_adapter, parent, false);
        return new NoteViewHolder(view);
    }

    //view holder class for a single note card
    class NoteViewHolder extends RecyclerView.ViewHolder {

        TextView noteNumberView;
        TextView noteTextView;
        TextView quoteView;
        CardView cardView;


        NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView;
            noteNumberView = itemView.findViewById(R.id.tv_note_no);
            noteTextView = itemView.findViewById(R.id.tv_note_text);
            quoteView = itemView.findViewById(R.id.tv_note_bible_quote);

        }
    }

    /**
     * UserNotesActivity calls this right after building the adapter, so taps reach the listener
     * from the first bind.
     */
    public void setNotesListener(NoteListener notesListener) {
        this.notesListener = notesListener;
    }
}
