/*
 * Reads one verse row from a Cursor into an immutable record. fromCursor takes the verse number
 * and text as strings and the verse id as an int, each by column name.
 */
package data.bible.verses.model;

import android.database.Cursor;

/**
 * One row of BibleFragment.loadVerses' query.
 */
public class Verse {

    /**
     * Kept as the column's text and never parsed, so it is shown exactly as stored.
     */
    private final String verseNo;
    private final String verseText;
    /**
     * The id that UserNotes rows join on when a note belongs to this verse.
     */
    private final int bookChapterVerseId;

    private Verse(String verseNo, String verseText, int bookChapterVerseId) {
        this.verseNo = verseNo;
        this.verseText = verseText;
        this.bookChapterVerseId = bookChapterVerseId;
    }

    /**
     * Reads the row that the cursor stands on.
     */
    public static Verse fromCursor(Cursor cursor) {
        // The cursor must already stand on a row; a query missing any of the three columns gets -1
        // from getColumnIndex.
        return new Verse(cursor.getString(cursor.getColumnIndex("VerseNo")),
                cursor.getString(cursor.getColumnIndex("VerseText")),
                cursor.getInt(cursor.getColumnIndex("BookChapterVerseId")));
    }

    public String getVerseNo() {
        return verseNo;
    }

    public String getVerseText() {
        return verseText;
    }

    public int getBookChapterVerseId() {
        return bookChapterVerseId;
    }
}
