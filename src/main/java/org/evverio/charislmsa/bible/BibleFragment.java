/*
 * Shows one chapter of a Bible translation read from the app database, with spinners for
 * translation, book and chapter, buttons to step between chapters, and a dialog that saves a note
 * for a verse. The current book, chapter, note mode and database handle live in static fields, so
 * any code can read or set them through the static accessors and they outlive a single fragment
 * instance. onCreateView stores and opens the database, then onActivityCreated fills the book and
 * chapter spinners and wires their listeners. Selecting a book reloads its chapters, while
 * selecting a chapter or translation, or resuming, calls loadVerses to rebuild the verse list. The
 * nested dialog writes to the UserNotes table and asks its target fragment to reload the chapter.
 */
package org.evverio.charislmsa.bible;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.adapter.CursorVerseAdapter;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.lms.LmsStrings;
import org.evverio.charislmsa.usernotes.UserNotesActivity;
import org.evverio.charislmsa.util.database.AppDatabase;

/**
 * A {@link Fragment} that displays a chapter of the Bible.
 */
public class BibleFragment extends Fragment {
    /**
     * Replaced with a new adapter on every loadVerses call; being public and static, code
     * elsewhere sees whichever adapter was built last.
     */
    public static CursorVerseAdapter verseAdapter;
    /**
     * 1-based book and chapter numbers of the chapter on screen; static, so they keep their values
     * when the fragment is recreated in the same process.
     */
    private static int chapter = 1;
    private static int book = 1;
    public static FragmentManager fragmentManager;
    /**
     * Set in onCreateView; showStrongDialog and the note dialog read this field directly rather
     * than through getDatabase.
     */
    private static AppDatabase dbHelper;
    /**
     * Read by the note dialog's Save button: "UPDATE" rewrites existing note rows, "INSERT" adds
     * one, and any other value saves nothing.
     */
    private static String mode;
    private static Spinner translationSpinner;
    private static Spinner bookSpinner;
    private static Spinner chapterSpinner;
    private RecyclerView verseList;
    private FloatingActionButton prevButton, nextButton, homeButton;
    private NestedScrollView scrollView;
    private ArrayAdapter<String> bookAdapter;
    private ArrayAdapter<Integer> chapterAdapter;
    /**
     * Translation id kept as a string because it is bound directly into the verse query's
     * TranslationId parameter; setTranslation replaces it.
     */
    private String translation = "4";
    /**
     * Chapter numbers of the current book, rebuilt by loadChapters; the Next button treats its
     * size as the number of the last chapter.
     */
    private List<Integer> chapterNumbers;
    private LinearLayoutManager layoutManager;

    public BibleFragment() {
        // Required empty public constructor
    }

    //Strong Dialog methods
    public static void showStrongDialog(Context context, String strongId) {
        AlertDialog.Builder alertDialogBuilder;
        // The Material alert theme is only passed on API 21 and later; older devices get the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style
                    .Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }
        // One slot per selected column, in the query's column order; the slots stay null when no
        // row matches strongId.
        String[] strongFields = new String[7];
        Cursor strongFile = dbHelper.rawQuery("select StrongWord, StrongDefinition, Original, Phonetic, Origin, PartOfSpeech, Transliteration from " +
                "Concordances where " +
                "StrongId=?", new String[]{strongId});
        if (strongFile.moveToFirst()) {
            strongFields[0] = strongFile.getString(strongFile.getColumnIndex("StrongWord"));
            strongFields[1] = strongFile.getString(strongFile.getColumnIndex("StrongDefinition"));
            strongFields[2] = strongFile.getString(strongFile.getColumnIndex("Original"));
            strongFields[3] = strongFile.getString(strongFile.getColumnIndex("Phonetic"));
            strongFields[4] = strongFile.getString(strongFile.getColumnIndex("Origin"));
            strongFields[5] = strongFile.getString(strongFile.getColumnIndex("PartOfSpeech"));
            strongFields[6] = strongFile.getString(strongFile.getColumnIndex("Transliteration"));
        }
        strongFile.close();
        // Null, empty or literal "NULL" values become a single space, so the message shows a blank
        // field instead of the word "null".
        for (int i = 0; i < strongFields.length; i++) {
            if (strongFields[i] == null || strongFields[i].isEmpty() || strongFields[i].contentEquals("NULL")) {
                strongFields[i] = " ";
            }
        }
        alertDialogBuilder.setTitle(strongId);
        alertDialogBuilder.setMessage("StrongWord: " + strongFields[0] + " \n\nStrongDefinition: " + strongFields[1] + "\n\nOriginal: " + strongFields[2] + "\n\nPhonetic: " + strongFields[3] + "\n\nOrigin: " + strongFields[4] + "\n\nPartOfSpeech: " + strongFields[5] + "\n\nTransliteration: " + strongFields[6]);
        // The OK button only closes the dialog, which an AlertDialog does after any button press.
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { //do nothing.

            }
        });
        alertDialogBuilder.show();
    }

    public static int getBook() {
        return book;
    }

    public static int getChapter() {
        return chapter;
    }

    public static void setChapter(int changedChapter) {
        chapter = changedChapter;
    }

    /**
     * This falls back to the activity's database when the static field has not been set yet. The
     * field is set in onCreateView before the layout is inflated.
     */
    public static AppDatabase getDatabase() {
        if (dbHelper != null) {
            return dbHelper;
        } else {
            return HomeActivity.getDatabase();
        }
    }

    public static void setBook(int changedBook) {
        book = changedBook;
    }

    public static void clearSelectionState(int position) {
    }

    public static String getMode() {
        return mode;
    }

    public static void setMode(String changedMode) {
        mode = changedMode;
    }

    /**
     * Fills the book spinner with every Name from Books in the order the query returns them; the
     * spinner position plus one is later used as the book id, so that order has to follow Id
     * ascending.
     */
    private void loadBooks() {
        List<String> books = new ArrayList<>();
        String[] bookColumns = new String[]{"Id", "Name"};
        @SuppressLint("Recycle") Cursor books_cursor = getDatabase().query("Books", bookColumns, null, null, null, null, null);
        if (books_cursor.moveToFirst()) {
            do {
                // Column 1 is Name, as listed in bookColumns.
                books.add(books_cursor.getString(1));
            } while (books_cursor.moveToNext());
        }
        books_cursor.close();

        // requireNonNull throws if the fragment is not attached to a context.
        bookAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), R.layout.spinner_books, books);

        bookSpinner.setAdapter(bookAdapter);

    }

    public void setTranslation(String selected) {
        // Maps a translation name from the spinner to its id, for example "ISV" gives "3"; any
        // other name falls back to "1".
        switch (selected) {
            case "KJV":
                translation = "1";
                break;
            case "KJV+":
                translation = "2";
                break;
            case "ISV":
                translation = "3";
                break;
            default:
                translation = "1";
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because the layout has been
        // inflated by now, so getView() returns it.
        scrollView = Objects.requireNonNull(getView()).findViewById(R.id.nested_scrollview);
        fragmentManager = getFragmentManager();
        translationSpinner = getView().findViewById(R.id.spin_translation);
        bookSpinner = getView().findViewById(R.id.spin_books);
        chapterSpinner = getView().findViewById(R.id.spin_chapters);

        homeButton = getView().findViewById(R.id.fab_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HomeActivity.class));
            }
        });
        prevButton = getView().findViewById(R.id.fab_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chapter;
                int book;
                chapter = getChapter();
                book = getBook();

                // At chapter 1 the button moves to the previous book unless it is already on book
                // 1; moving the book spinner fires its listener, which reloads that book's
                // chapters. Otherwise it steps back one chapter and the chapter spinner's listener
                // loads the verses.
                if (chapter == 1) {
                    if (book > 1) {
                        setBook(--book);
                        // Spinner positions are 0-based while book and chapter numbers are
                        // 1-based, hence the minus one.
                        bookSpinner.setSelection(book - 1);
                    }
                } else {
                    setChapter(--chapter);
                    chapterSpinner.setSelection(chapter - 1);
                }
            }
        });
        nextButton = getView().findViewById(R.id.fab_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chapter = getChapter();
                int book = getBook();
                // Example: in a 50-chapter book, chapter 49 goes to 50; at chapter 50 of book 1 it
                // moves to book 2 and chapter 1 and selects book spinner position 1. At the last
                // chapter of book 66 nothing happens.
                if (chapter < chapterNumbers.size()) {
                    Log.d("BibleFragment", "onClick: //load next chapter of same book");
                        //load next chapter of same book
                        setChapter(++chapter);
                        chapterSpinner.setSelection(chapter - 1);
                } else {
                    if (chapter == chapterNumbers.size() && book < 66) {
                        Log.d("BibleFragment", "onClick: //display 1st book of next chapter");
                        setBook(++book);
                        setChapter(1);
                        bookSpinner.setSelection(book - 1);
                    }
                }
            }
        });
        verseList = getView().findViewById(R.id.view_chapter);
        verseList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        verseList.setLayoutManager(layoutManager);
        // Books and chapters are loaded before the spinner listeners below are attached.
        loadBooks();
        loadChapters(getBook());
        //Listener for Translation spinner
        translationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name becomes the translation id, then the current chapter is reloaded
                // in that translation.
                setTranslation(parent.getItemAtPosition(position).toString());
                loadVerses(getChapter() + "", BibleFragment.getBook());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //Listener for Books spinner
        bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BibleFragment.clearSelectionState(0);
                // For an ArrayAdapter the item id equals the position, so id + 1 is the 1-based
                // book number, e.g. position 0 gives book 1.
                setBook((int) (id) + 1);
                loadChapters((int) id + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //Listener for Chapters spinner
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BibleFragment.clearSelectionState(0);
                // Position 0 is chapter 1; the verse query then uses the stored book.
                setChapter(position + 1);
                loadVerses(getChapter() + "", BibleFragment.getBook());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared database is stored and opened before the view is created, so later queries in
        // loadBooks, loadChapters and loadVerses have an open handle.
        setDatabase(HomeActivity.getDatabase());
        getDatabase().open();
        return inflater.inflate(R.layout.fragment_bible, container, false);
    }

    /**
     * Builds a new adapter from two queries: the chapter's verses for the current translation,
     * ordered by verse number with the verse id aliased as _id, and the BookChapterVerseId of
     * every note row, which is passed to the adapter as an int array.
     */
    protected void loadVerses(String chapterNo, int book) {
        Cursor verses = getDatabase().rawQuery("select V.id as _id, V.VerseText, V.BookChapterVerseID, bv.VerseNo from Verses " +
                "V " + "Join BookChapterVerses bv on bv.Id = V.BookChapterVerseId where bv.ChapterNo = ? and bv.bookId = ? and V.TranslationId = ? order by bv.VerseNo", new String[]{chapterNo, Integer.toString(book), getTranslationId()});
        Cursor notes = getDatabase().rawQuery("select BookChapterVerseId from UserNotes", null);

        // The array is sized from the note row count, so each row fills exactly one slot; with no
        // notes it stays empty.
        int[] noteIds = new int[notes.getCount()];
        if (notes.moveToFirst()) {
            int i = 0;
            do {
                noteIds[i++] = notes.getInt(0);
            } while (notes.moveToNext());
        }
        notes.close();
        verseAdapter = new CursorVerseAdapter(getContext(), verses, noteIds);
        verseAdapter.setVerseListener(new CursorVerseAdapter.VerseListener() {
            @Override
            public void onVerseClick(int position) {
                startActivity(new Intent(getContext(), UserNotesActivity.class));
            }
        });
        // Text size comes from the setting held by HomeActivity, applied before the adapter is
        // attached.
        verseAdapter.setTextSizes(HomeActivity.getFontSize());
        verseList.setAdapter(verseAdapter);
        // Returns the scroll to the top so a newly loaded chapter starts at its first verse.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        // Reloads on every resume so notes changed on another screen show up when the user comes
        // back.
        loadVerses(getChapter() + "", getBook());

        super.onResume();
    }

    public String getTranslationId() {
        return translation;
    }

    /**
     * Grouping by ChapterNo collapses the many verse rows of each chapter into one row, so the
     * list holds each chapter number of the book once.
     */
    public void loadChapters(int book) {
        chapterNumbers = new ArrayList<>();
        String where = "BookID=?";
        @SuppressLint("Recycle") Cursor chapterCursor = getDatabase().query("BookChapterVerses", new String[]{"ChapterNo"}, where, new String[]{Integer.toString(book)}, "ChapterNo", null, null);
        if (chapterCursor.moveToFirst()) {
            do {
                chapterNumbers.add(chapterCursor.getInt(0));
            } while (chapterCursor.moveToNext());
        }
        chapterCursor.close();
        chapterAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_chapter, chapterNumbers);
        // Setting a new adapter replaces the chapter choices shown by the spinner.
        chapterSpinner.setAdapter(chapterAdapter);
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The field is static, so the stored database is shared by all instances and by the note
     * dialog.
     */
    public void setDatabase(AppDatabase database) {
        BibleFragment.dbHelper = database;
    }

    /**
     * Dialog for editing one verse's note: the caller supplies the verse reference through
     * newInstance, optional starting text through setNoteText, the mode through
     * BibleFragment.setMode, and a target fragment to refresh after saving.
     */
    public static class NoteDialogFragment extends android.support.v4.app.DialogFragment {
        private EditText noteEditText;
        private View dialogView;
        private String noteText;
        private String argument;
        private String verseRef;

        public static NoteDialogFragment newInstance(String verseRef) {
            NoteDialogFragment fragment = new NoteDialogFragment();
            Bundle args = new Bundle();
            // The verse reference is kept as a fragment argument under "param1", so it survives
            // recreation of the dialog.
            args.putString("param1", verseRef);
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            super.onCreateDialog(savedInstanceState);
            if (getArguments() != null) {
                argument = getArguments().getString("param1");
            }
            verseRef = argument;
            LayoutInflater inflater = ((Activity) Objects.requireNonNull(getContext())).getLayoutInflater();
            dialogView =
                    inflater.inflate(R.layout.fragment_notes_dialog, null);
            noteEditText = dialogView.findViewById(R.id.et_note);
            // Prefills the editor with text from setNoteText, or empty text when none was set.
            noteEditText.setText(getNoteText());

            AlertDialog.Builder dialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
            dialog.setView(dialogView);
            dialog.setIcon(android.R.drawable.stat_notify_error);
            dialog.setTitle(LmsStrings.getDialogTitle());

            dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Save stores the editor text against the verse's BookChapterVerseId, which
                    // CursorVerseAdapter.getBibleBCVId derives from the verse reference.
                    if (noteEditText.getText() != null) {
                        String result = noteEditText.getText() + "";
                        ContentValues text = new ContentValues();
                        text.put("Note", result);
                        text.put("BookChapterVerseId", CursorVerseAdapter.getBibleBCVId(verseRef));
                        // UPDATE rewrites every UserNotes row with that verse id; INSERT adds a
                        // new row.
                        if (getMode().equals("UPDATE")) {
                            BibleFragment.dbHelper.update("UserNotes", text,
                                    "BookChapterVerseId = ? ", new String[]{String
                                            .valueOf(CursorVerseAdapter.getBibleBCVId(verseRef))}); //UPDATE
                            Toast.makeText(getContext(), "Note Updated!", Toast.LENGTH_SHORT).show();
                            // Reloads the target BibleFragment's current chapter so the note
                            // markers reflect the change; without a target, the toast is the only
                            // feedback.
                            if (getTargetFragment() == null) {
                                return;
                            }
                            BibleFragment f = ((BibleFragment) Objects.requireNonNull(getTargetFragment()));
                            f.loadVerses(getChapter()+"", getBook());
                        } else if (getMode().equals("INSERT")) {
                            BibleFragment.dbHelper.insert("UserNotes", text);
                            Toast.makeText(getContext(), "Note Saved!", Toast.LENGTH_SHORT).show();
                            if (getTargetFragment() != null) {
                                ((BibleFragment) getTargetFragment()).loadVerses(getChapter() + "",
                                        getBook());
                            }
                        }
                    }
                }
            });


            // Cancel closes the dialog without writing anything.
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { //do nothing

                }
            });
            return dialog.create();
        }

        public String getNoteText() {
            // Never returns null, so setText always receives a string.
            return noteText == null ? "" : noteText;
        }

        public void setNoteText(String noteText) {
            this.noteText = noteText;
        }


    }
}
