/*
 * Robolectric tests of the search screen, which each test reaches by tapping the second home card
 * and picking search from the LMS menu. searchFor types the query and clicks the search button.
 * row rebuilds a row view from the result list's adapter, so a row can be read without layout. The
 * tests cover Bible and commentary search, the toast and kept list on blank or unmatched input,
 * and a font size chosen in the LMS dialog carrying over to both the verse rows and the search
 * rows.
 */
package org.evverio.charislmsa.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.evverio.charislmsa.AppStart;
import org.evverio.charislmsa.R;
import org.evverio.charislmsa.lms.LMSActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.noties.markwon.spans.StrongEmphasisSpan;

public class SearchActivityTest extends AppStart {

    private LMSActivity lms;
    private SearchActivity search;

    /**
     * This runs before every test, so each test starts from a fresh LMS screen and search screen,
     * opened in that order. The font test still uses lms while search is open.
     */
    @Before
    public void openSearchFromTheLmsMenu() {
        tapCard(1);
        lms = started(home, LMSActivity.class);
        shadowOf(lms).clickMenuItem(R.id.action_search);
        search = started(lms, SearchActivity.class);
    }

    @Test
    public void bibleSearchFindsTheVerseWithItsBoldReference() {
        searchFor("beginning");
        TextView row = row(0);
        assertEquals("In the beginning God created the heaven and the earth. - Genesis 1:1", row.getText().toString());
        // The row text is a Spanned carrying Markwon spans. Exactly one strong-emphasis span must
        // exist, and it must cover only the trailing reference, here Genesis 1:1.
        Spanned text = (Spanned) row.getText();
        StrongEmphasisSpan[] bold = text.getSpans(0, text.length(), StrongEmphasisSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Genesis 1:1", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void commentarySearchFindsCommentsInEitherColumn() {
        ((Spinner) search.findViewById(R.id.spinner_search_in)).setSelection(1, false);
        // Index 1 of the search-in spinner is the commentary source here. Passing false skips the
        // animation, and idle lets the selection listener run before the search.
        idle();
        // The upper-case LIGHT still finds the lower-case light in the Genesis 1:3 comment, so the
        // match must ignore case.
        searchFor("LIGHT");
        assertEquals(1, results().getCount());
        assertEquals("God speaks, and light comes at once: His word does what it says. - Genesis 1:3", row(0).getText().toString());
        // This second query runs on the same screen and must replace the earlier result with the
        // Exodus 1:1 comment.
        searchFor("known by name");
        assertEquals("Exodus opens by naming the children of Israel: God knows His people one by one. - Exodus 1:1", row(0).getText().toString());
    }

    @Test
    public void emptyInputOrNoMatchSaysNoResultAndKeepsTheList() {
        searchFor("   ");
        assertEquals("No result found!", ShadowToast.getTextOfLatestToast());
        // A blank query leaves the adapter unset rather than installing an empty list.
        assertNull(results().getAdapter());
        searchFor("God");
        // After a real match the list holds seven rows. A failed query afterwards must leave those
        // seven in place rather than clearing them.
        assertEquals(7, results().getCount());
        ShadowToast.reset();
        searchFor("zzz");
        assertEquals("No result found!", ShadowToast.getTextOfLatestToast());
        assertEquals(7, results().getCount());
    }

    @Test
    public void fontSizeReachesTheVerseRowsAndTheSearchRows() {
        shadowOf(lms).clickMenuItem(R.id.action_font_size);
        idle();
        // The font dialog is looked up by the fragment tag LMSActivity.
        DialogFragment dialog = (DialogFragment) lms.getSupportFragmentManager().findFragmentByTag("LMSActivity");
        ListView sizes = ((AlertDialog) dialog.getDialog()).getListView();
        // Clicking position 3 picks the fourth size in the list. Both screens must then report a
        // text size of 26 pixels.
        sizes.performItemClick(null, 3, 3);
        idle();
        RecyclerView verses = lms.findViewById(R.id.view_chapter);
        // The first verse row must take the new size at once, and a search run afterwards must use
        // it as well.
        assertEquals(26f, ((TextView) verses.getChildAt(0).findViewById(R.id.tv_bible_verse)).getTextSize(), 0.01);
        searchFor("beginning");
        assertEquals(26f, row(0).getTextSize(), 0.01);
    }

    private void searchFor(String text) {
        ((EditText) search.findViewById(R.id.text_search_string)).setText(text);
        search.findViewById(R.id.button_search).performClick();
    }

    private ListView results() {
        return search.findViewById(R.id.view_result);
    }

    private TextView row(int position) {
        // getView with a null convertView inflates a fresh row, so the text is exactly what the
        // adapter binds for that position.
        return results().getAdapter().getView(position, null, results()).findViewById(R.id.text_verse_search);
    }
}
