/*
 * Searches the local Bible database for a phrase the user types, and lists the matching verses or
 * commentary notes. The spinner sets searchIn, and the button trims the input and calls search.
 * search runs a LIKE query chosen by searchIn and hands a non-empty cursor to one of the two inner
 * CursorAdapters. The static searchText that search stores is read back by both adapters in
 * bindView. They use it to highlight each case-insensitive occurrence of the phrase in a row
 * before Markwon renders that row's text.
 */
package org.evverio.charislmsa.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;

public class SearchActivity extends AppCompatActivity {

    private EditText searchInput;
    private ListView resultList;
    /**
     * Holds the spinner's current label. "Bible" and "Commentary" pick their own query in search,
     * and any other value falls to the default verse query. It starts as "Bible" before the
     * spinner reports a selection.
     */
    private String searchIn = "Bible";
    private static String searchText; //used to highlight the search text in the list result. by extracting the search text from the returned string.

    public static String getSearchText() {
        return searchText;
    }

    public static void setSearchText(String searchText) {
        SearchActivity.searchText = searchText;
    }

    public String getSearchIn() {
        return searchIn;
    }

    public void setSearchIn(String searchIn) {
        this.searchIn = searchIn;
    }

    /**
     * Stores the phrase for the adapters first, then queries. The phrase is wrapped as %phrase% so
     * LIKE matches it anywhere in the text, and it is bound through the ? placeholder. Every
     * branch that finds rows returns early, so the toast at the end is reached only when the
     * chosen query returns nothing.
     */
    public void search(String searchString) {
        setSearchText(searchString);
        Cursor searchResult;
        CursorAdapter adapter;

        switch (getSearchIn()) {
            case "Bible":
                // Only translation 1 is searched, and rows come ordered by book, chapter and
                // verse. The verse id is renamed _id because CursorAdapter needs a column with
                // that name.
                searchResult = HomeActivity.getDatabase().rawQuery("select V.id as _id, b.Name, bv.ChapterNo, bv.VerseNo, V.VerseText from Verses V join BookChapterVerses bv on bv.Id=V.BookChapterVerseId join Books b on b.Id = bv.BookId where VerseText like ? and TranslationId = 1 order by b.Id, bv.ChapterNo, bv.VerseNo",
                        new String[]{"%" + searchString + "%"});

                // moveToFirst is false on an empty result. When it is true, the cursor stays open
                // and the adapter reads it for the list. Only an empty cursor is closed here
                // before control falls through to the toast.
                if (searchResult.moveToFirst()) {
                    adapter = new VerseSearchAdapter(this, searchResult, 0);
                    resultList.setAdapter(adapter);
                    return;
                }
                searchResult.close();
                break;
            case "Commentary":
                // Matches commentary rows where either markdown column holds the phrase, so the
                // same pattern is bound twice, once for each ?. Only commentary 1 is searched.
                searchResult = HomeActivity.getDatabase().rawQuery("select V.id as _id, b.Name, bv.ChapterNo, bv.VerseNo, V.CommentNotesMarkDown, V.LifeForTodayMarkDown from Comments V join BookChapterVerses bv on bv.Id=V.BookChapterVerseId join Books b on b.Id = bv.BookId  where (CommentNotesMarkDown like ? OR LifeForTodayMarkDown like ? ) and CommentaryId = 1 order by b.Id, bv.ChapterNo, bv.VerseNo",
                        new String[]{"%" + searchString + "%", "%" + searchString + "%"});
                if (searchResult.moveToFirst()) {
                    adapter = new CommentSearchAdapter(this, searchResult, 0);
                    resultList.setAdapter(adapter);
                    return;
                }
                searchResult.close();
                break;
            default:
                // Same verse query as the Bible case, used for any other spinner label.
                searchResult = HomeActivity.getDatabase().rawQuery("select V.id as _id, b.Name, bv.ChapterNo, bv.VerseNo, V.VerseText from Verses V join BookChapterVerses bv on bv.Id=V.BookChapterVerseId join Books b on b.Id = bv.BookId where VerseText like ? and TranslationId = 1 order by b.Id, bv.ChapterNo, bv.VerseNo ",
                        new String[]{"%" + searchString + "%"});
                if (searchResult.moveToFirst()) {
                    adapter = new VerseSearchAdapter(this, searchResult, 0);
                    resultList.setAdapter(adapter);
                    return;
                }
                searchResult.close();
                break;
        }
        Toast.makeText(this, "No result found!", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //Setup Toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar_search);
        // The toolbar becomes the action bar here, so getSupportActionBar on the next line returns
        // the bar whose Up button is enabled.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar(); //need to enable back button
        actionBar.setDisplayHomeAsUpEnabled(true);

        resultList = findViewById(R.id.view_result); //search result gets populated

        Spinner filterSpinner = findViewById(R.id.spinner_search_in);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //hides keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The spinner's items are read as strings, so the selected label becomes searchIn
                // for the next search. Changing it does not rerun the current search.
                setSearchIn((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button searchButton = findViewById(R.id.button_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the keyboard is best effort: a NullPointerException here is only logged,
                // and the search still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (NullPointerException npe) {
                    Log.d("SearchActivity", "onClick: ");
                }
                // Trimming makes input of only spaces count as empty, which shows the no-result
                // toast without querying. Example: "  love " is searched as "love".
                String searchString = searchInput.getText().toString().trim();
                if (searchString.isEmpty()) { //if no text entered. toast.
                    Toast.makeText(SearchActivity.this, "No result found!", Toast.LENGTH_SHORT).show();
                } else {
                    // Any exception from the query or from building an adapter is printed, and the
                    // list keeps whatever adapter it had before.
                    try { //need try-catch for cursor error
                        search(searchString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // This is assigned after the button listener is attached. That order works because the
        // listener reads searchInput only when clicked, after onCreate has finished.
        searchInput = findViewById(R.id.text_search_string);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Builds one row for each matching verse from the cursor passed in search: the verse text with
     * the phrase highlighted, followed by its reference in bold.
     */
    class VerseSearchAdapter extends CursorAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); //inflater for view

        public VerseSearchAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            return inflater.inflate(R.layout.list_row_search, viewGroup, false); //inflate the search result row
        }

        @Override
        public void bindView(View convertView, Context context, Cursor cursor) {
            TextView textView = convertView.findViewById(R.id.text_verse_search); // search new verse string and populate it in textView
            String verse = cursor.getString(cursor.getColumnIndex("VerseText"));
            // Pattern.quote makes the phrase literal, so characters like . or ( match only
            // themselves, and (?i) makes the match case-insensitive. $0 puts back the matched text
            // as it appeared. Example: the phrase "love" in "Love never fails" becomes <font
            // color=N>Love</font> never fails, where N is the resource color printed as a decimal
            // int.
            verse = verse.replaceAll("(?i)" + Pattern.quote(getSearchText()),  //replacing search string with search string wrapped in <font> font color to highlight in HTML
                    "<font color=" + getResources().getColor(R.color.search_text) + ">$0" + "</font>"); //selected highlight color retrieved

            // Example: a row from Genesis chapter 1 verse 3 gets " - <b>Genesis 1:3</b>" appended.
            verse = verse + " - <b>" +  //append reference again in bold text
                    cursor.getString(cursor.getColumnIndex("Name")) + " " +
                    cursor.getString(cursor.getColumnIndex("ChapterNo")) + ":" +
                    cursor.getString(cursor.getColumnIndex("VerseNo")) + "</b>";
            textView.setTextSize(HomeActivity.getFontSize());
            textView.setText(verse); //then display it in the list
            // Markwon then renders the same string onto textView, replacing the plain text set on
            // the line above.
            ru.noties.markwon.Markwon.setMarkdown(textView, verse);
        }
    }

    /**
     * Uses the same row layout as VerseSearchAdapter, but fills it from the CommentNotesMarkDown
     * column of the commentary query.
     */
    class CommentSearchAdapter extends CursorAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); //inflater for view

        public CommentSearchAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            return inflater.inflate(R.layout.list_row_search, viewGroup, false);
        }

        @Override
        public void bindView(View convertView, Context context, Cursor cursor) {
            TextView textView = convertView.findViewById(R.id.text_verse_search);
            String commentNotes = cursor.getString(cursor.getColumnIndex("CommentNotesMarkDown"));
            // Highlights with the same quoted, case-insensitive pattern as the verse adapter, then
            // appends the reference in bold.
            commentNotes = commentNotes.replaceAll("(?i)" + Pattern.quote(getSearchText()), "<font color=" + getResources().getColor(R.color.search_text) + ">$0" + "</font>"); //selected highlight color retrieved
            commentNotes = commentNotes + " - <b>" +
                    cursor.getString(cursor.getColumnIndex("Name")) + " " +
                    cursor.getString(cursor.getColumnIndex("ChapterNo")) + ":" +
                    cursor.getString(cursor.getColumnIndex("VerseNo")) + "</b>";
            textView.setTextSize(HomeActivity.getFontSize());
            textView.setText(commentNotes);
            ru.noties.markwon.Markwon.setMarkdown(textView, commentNotes);
        }
    }

}
