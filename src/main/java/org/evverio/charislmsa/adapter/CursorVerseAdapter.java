/*
 * Binds rows of a verse cursor to list rows. Each row shows the verse number and the verse text
 * rendered as Markdown, whose links open a dialog through BibleFragment, plus a note icon when the
 * row's verse id appears in the array given at construction. A long press on the verse text opens
 * a popup with two buttons. One looks up the verse's id for BibleFragment's current book and
 * chapter, loads any stored note, sets the fragment's mode and shows the note dialog; the other,
 * like the note icon, passes the row position to the registered VerseListener. The database and
 * the current book and chapter come from BibleFragment's static members.
 */
package org.evverio.charislmsa.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.noties.markwon.SpannableConfiguration;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.bible.BibleFragment;

import ru.noties.markwon.spans.LinkSpan;

public class CursorVerseAdapter extends CursorRecyclerViewAdapter<CursorVerseAdapter.VerseViewHolder> {

    /**
     * Static, so these hold whichever row was bound last, across every adapter instance; the
     * take-note handler declares its own locals of the same names instead of reading them.
     */
    private static String verseNo, verseText;
    private static int bookChapterVerseId;
    private View layoutView;
    /**
     * Created on the first long press and then reused; each press sets a new negative button and
     * view on it before calling create().
     */
    private AlertDialog.Builder alertDialogBuilder;
    private ImageButton btTakeNote, btShowNote;
    private final static String TAG = "CursorVerseAdapter";
    private Cursor cursor;
    /**
     * Size in sp applied to both text views at bind time; it stays 0 until setTextSizes is called.
     */
    private int textSize;
    private VerseListener verseListener;
    /**
     * Ids of verses that have notes; must not be null, since verseHasNotes iterates it on every
     * bind.
     */
    private int[] noteBookChapterVerseID;

    /**
     * Receives the adapter position from either the note icon or the popup's show-note button.
     */
    public interface VerseListener {
        void onVerseClick(int position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CursorVerseAdapter(Context context, Cursor cursor, int[] noteBookChapterVerseID) {
        super(context, cursor);
        this.cursor = cursor;
        this.noteBookChapterVerseID = noteBookChapterVerseID;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    // The ViewHolder instances use this View reference to know which View is being managed by itself
    public class VerseViewHolder extends RecyclerView.ViewHolder {

        TextView verseNoView, verseTextView;
        ImageButton noteIconButton;

        /**
         * Views are looked up once per holder, and the long-press listener is attached here rather
         * than per bind, so it reads the row's current verse number from verseNoView at click
         * time.
         */
        public VerseViewHolder (View itemView) {
            super(itemView);

            this.verseNoView = itemView.findViewById(R.id.tv_bible_verse_no);
            this.verseTextView = itemView.findViewById(R.id.tv_bible_verse);
            this.noteIconButton = itemView.findViewById(R.id.bt_edit_note_icon);

            /**
             * take note
             */
            this.verseTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    // Book and chapter are read when the popup opens and are captured for the
                    // take-note query.
                    final int bookId = BibleFragment.getBook(), chapter = BibleFragment.getChapter();

                    verseTextView.setHighlightColor(Color.LTGRAY);
                    if (alertDialogBuilder == null) alertDialogBuilder = new AlertDialog.Builder(itemView.getContext());
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    // A fresh popup view is inflated on every press so the dialog always receives
                    // a view without a parent; the root is passed only for layout params.
                    layoutView = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.verse_popup, (ViewGroup) view.getRootView(), false);

                    alertDialogBuilder.setView(layoutView);

                    btTakeNote = layoutView.findViewById(R.id.bt_take_note);
                    btShowNote = layoutView.findViewById(R.id.bt_show_note);

                    //Creating dialog box
                    final AlertDialog dialog  = alertDialogBuilder.create();
                    dialog.show();

                    // button opens note view bible dialogue
                    btTakeNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String verseNo = String.valueOf(verseNoView.getText());
                            BibleFragment.NoteDialogFragment noteDialog = BibleFragment.NoteDialogFragment.newInstance(verseNo);
                            // Looks up the verse id for this verse, chapter and book; for example,
                            // verse "3" of chapter 1 in book 2 binds VerseNo=3, ChapterNo=1,
                            // BookId=2. If no row matches, the mode is left unchanged and the
                            // dialog still opens without note text.
                            Cursor cursor = BibleFragment.getDatabase().query("BookChapterVerses", new String[] {"Id"}, "VerseNo =  ? and ChapterNo = ? and BookId = ?", new String[] { verseNo, String.valueOf(chapter), String.valueOf(bookId) }, null, null, null);
                            if (cursor.moveToFirst()) {

                                int bookChapterVerseId = cursor.getInt(cursor.getColumnIndex("Id"));
                                Cursor noteCursor = BibleFragment.getDatabase().query("UserNotes", new String[] {"Note"}, "BookChapterVerseId = ?", new String[] { String.valueOf(bookChapterVerseId) }, null, null, null);
                                // An existing note is preloaded and the mode becomes UPDATE;
                                // otherwise the mode is INSERT.
                                if (noteCursor.moveToFirst()) {
                                    noteDialog.setNoteText(noteCursor.getString(noteCursor.getColumnIndex("Note")));
                                    BibleFragment.setMode("UPDATE");
                                } else {
                                    BibleFragment.setMode("INSERT");
                                }
                                noteCursor.close();
                            }
                            cursor.close();
                            // The BibleFragment showing these verses is the target, so Save reloads them.
                            for (Fragment shown : BibleFragment.fragmentManager.getFragments()) {
                                if (shown instanceof BibleFragment) noteDialog.setTargetFragment(shown, 0);
                            }
                            noteDialog.show(BibleFragment.fragmentManager, "BibleViewHolder");
                        }
                    });
                    // button passes the request on to the verse listener
                    btShowNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (verseListener != null) {
                                // The position is read at click time; RecyclerView returns
                                // NO_POSITION (-1) if the row has been removed from the adapter.
                                verseListener.onVerseClick(getAdapterPosition());
                            }
                        }
                    });

                    return true;
                }
            });
        }

   }

    /**
     * Returns the Id of the given verse in BibleFragment's current book and chapter, or 0 when no
     * row matches.
     */
    public static int getBibleBCVId(String verseNo) {
        String bookId = String.valueOf(BibleFragment.getBook()), chapterNo = String.valueOf(BibleFragment.getChapter());
        String[] args = { bookId, chapterNo, verseNo};
        Cursor tcursor = BibleFragment.getDatabase().query(
                "BookChapterVerses",
                new String[]{"Id"},
                "BookId = ? and ChapterNo = ? and VerseNo = ? ",
                args, null, null, null
        );

        int id = tcursor.moveToFirst() ? tcursor.getInt(0) : 0;
        tcursor.close();
        return id;
    }

    /**
     * Returns the BookChapterVerseId of the UserNotes row at the given zero-based offset, or 0
     * when the offset is past the end; with no ORDER BY, the row order is whatever SQLite returns.
     */
    public static int getUserNotesBCVId(String offset) {
        Cursor tcursor = BibleFragment.getDatabase().rawQuery("select BookChapterVerseId from UserNotes limit 1 offset ?", new String[] { String.valueOf(offset) });

        int id = tcursor.moveToFirst() ? tcursor.getInt(0) : 0;
        tcursor.close();
        return id;
    }

    /**
     * Linear scan over the note ids, repeated for every bound row.
     */
    private boolean verseHasNotes(int bookChapterVerseId) {
        for (int bcvId : noteBookChapterVerseID) {
            if (bcvId == bookChapterVerseId) return true;
        }
        return false;
    }

    // Create new views (invoked by the layout manager)
    // Every row uses the list_row_bible.xml layout file
    @Override
    @NonNull
    public VerseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_bible, parent, false);
        return new VerseViewHolder(v);
    }

    // Binds cursor data to the ViewHolder contained by  create new VerseViewHolder() which is managed by CursorRecyclerViewAdapter
    @Override
    public void onBindViewHolder(VerseViewHolder holder, Cursor cursor) {
        // A null or empty cursor leaves the holder exactly as it was.
        final int numRows = cursor != null ? cursor.getCount() : 0;
        if (numRows != 0) {
            data.bible.verses.model.Verse verse = data.bible.verses.model.Verse.fromCursor(cursor);

            verseNo = verse.getVerseNo();
            holder.verseNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            holder.verseNoView.setText(verseNo);

            verseText = verse.getVerseText();
            holder.verseTextView.setText(verseText);
            bookChapterVerseId = verse.getBookChapterVerseId();

            // A recycled row may have shown the icon for another verse, so it is hidden otherwise.
            if (verseHasNotes(bookChapterVerseId)) {
                holder.noteIconButton.setVisibility(View.VISIBLE);
            } else {
                holder.noteIconButton.setVisibility(View.GONE);
            }

            /**
             * strongs text markwon setup
             */
            final SpannableConfiguration.Builder strongBuilder = SpannableConfiguration.builder(holder.verseNoView.getContext());
            strongBuilder.linkResolver(new LinkSpan.Resolver() {
                @Override
                public void resolve(View widget, @NonNull String link) {
                    BibleFragment.showStrongDialog(widget.getContext(), link);
                }
            });
            SpannableConfiguration strongMarkwon = strongBuilder.build();

            // render the verse text with the link-aware configuration
            ru.noties.markwon.Markwon.setMarkdown(holder.verseTextView, strongMarkwon, verseText);
            holder.verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // The listener is replaced on each bind and reads the holder's position when clicked,
            // so it stays correct after rows move.
            holder.noteIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (verseListener != null) {
                        verseListener.onVerseClick(holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Text size is applied only during binding, so every row is rebound to pick up the new value.
     */
    public void setTextSizes(int textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    /**
     * Passing null makes the note icon and show-note clicks do nothing.
     */
    public void setVerseListener(VerseListener verseListener) {
        this.verseListener = verseListener;
    }
}
