/*
 * Reads one joined note row from a Cursor into an immutable record. fromCursor looks each column
 * up by name on the cursor's current row, and the getters hand the values back unchanged.
 */
package app.data.local.notes;

import android.database.Cursor;

/**
 * One row of UserNotesActivity.fetchNotes' query: a note and the verse it is on.
 */
public class NoteRecord {

    private final String note;
    /**
     * The book name is read from the column named Name, not BookName.
     */
    private final String bookName;
    private final int chapterNo;
    private final int verseNo;

    private NoteRecord(String note, String bookName, int chapterNo, int verseNo) {
        this.note = note;
        this.bookName = bookName;
        this.chapterNo = chapterNo;
        this.verseNo = verseNo;
    }

    /**
     * Reads the row that the cursor stands on.
     */
    public static NoteRecord fromCursor(Cursor cursor) {
        // Columns are found by name, so the query must select Note, Name, ChapterNo and VerseNo.
        // getColumnIndex gives -1 for any column the query lacks.
        return new NoteRecord(cursor.getString(cursor.getColumnIndex("Note")),
                cursor.getString(cursor.getColumnIndex("Name")),
                cursor.getInt(cursor.getColumnIndex("ChapterNo")),
                cursor.getInt(cursor.getColumnIndex("VerseNo")));
    }

    public String getNote() {
        return note;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterNo() {
        return chapterNo;
    }

    public int getVerseNo() {
        return verseNo;
    }
}
