/*
 * Robolectric tests of the home screen, run against the activity in the inherited home field. They
 * cover the version label, the five cards with their titles and icons, the copied Bible database,
 * navigation from cards and drawer items, the offline gate and the double-back exit. Cards are
 * tapped by position through the inherited tapCard, and drawer items through selectDrawerItem.
 * Each navigation check takes the next started intent from the activity's shadow, which removes it
 * from the queue, so each check in a loop sees the launch from its own tap.
 */
package org.evverio.charislmsa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.evverio.charislmsa.AppStart;
import org.evverio.charislmsa.R;
import org.evverio.charislmsa.bible.BibleActivity;
import org.evverio.charislmsa.de.DEActivity;
import org.evverio.charislmsa.devotion.DevotionActivity;
import org.evverio.charislmsa.dtp.DTPActivity;
import org.evverio.charislmsa.help.HelpActivity;
import org.evverio.charislmsa.lms.LMSActivity;
import org.evverio.charislmsa.usernotes.UserNotesActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppStart {

    /**
     * Card position i in the recycler maps to CARD_SCREENS[i]. Position 0 is the Bible card, which
     * the offline test taps separately because it must still open without a network.
     */
    private static final Class<?>[] CARD_SCREENS = {BibleActivity.class, LMSActivity.class,
            DTPActivity.class, DevotionActivity.class, DEActivity.class};

    @Test
    public void startShowsVersionAndFiveCardsAndCopiesTheDatabase() {
        assertEquals("Version:1.0", ((TextView) home.findViewById(R.id.versionNumberText)).getText().toString());
        RecyclerView cards = home.findViewById(R.id.charis_recycler_view);
        // The recycler's child count is the number of card views laid out, not the adapter's item
        // count.
        assertEquals(5, cards.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(home.titles[i], ((TextView) cards.getChildAt(i).findViewById(R.id.card_text_view)).getText().toString());
            ImageView icon = cards.getChildAt(i).findViewById(R.id.card_image_view);
            // The drawable's shadow records the resource it was created from, so each icon is
            // matched against home.iconIds by id rather than by its pixels.
            assertEquals(home.iconIds[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The database file must exist after startup alone, before any screen has asked for it.
        assertTrue(home.getDatabasePath("bible.db").exists());
    }

    @Test
    public void cardsAndDrawerOpenTheirScreens() {
        for (int i = 0; i < CARD_SCREENS.length; i++) {
            tapCard(i);
            assertEquals(CARD_SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // items and screens are parallel arrays. The drawer has no DTP entry but adds notes and
        // help, so it cannot reuse CARD_SCREENS.
        int[] items = {R.id.nav_bible, R.id.nav_lms, R.id.nav_devotions, R.id.nav_de, R.id.nav_notes, R.id.nav_help};
        Class<?>[] screens = {BibleActivity.class, LMSActivity.class, DevotionActivity.class,
                DEActivity.class, UserNotesActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            selectDrawerItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offlineOnlyBibleHelpAndNotesOpen() {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 1; i < CARD_SCREENS.length; i++) {
            // The toast record is reset on each pass, so the assertion reads the toast from this
            // tap and not one left from an earlier card.
            ShadowToast.reset();
            tapCard(i);
            // Null means no intent was queued: the tap was refused rather than opening a screen.
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        }
        for (int item : new int[]{R.id.nav_lms, R.id.nav_devotions, R.id.nav_de}) {
            ShadowToast.reset();
            selectDrawerItem(item);
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        }
        // The Bible card and the help and notes entries must open even offline, while the other
        // three cards and drawer items show the toast.
        tapCard(0);
        started(home, BibleActivity.class);
        selectDrawerItem(R.id.nav_help);
        started(home, HelpActivity.class);
        selectDrawerItem(R.id.nav_notes);
        started(home, UserNotesActivity.class);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        // The first press only shows the hint. idle lets it reach the decor view before the view
        // is searched for the text.
        home.onBackPressed();
        idle();
        assertFalse(home.isFinishing());
        assertTrue(shows(home.getWindow().getDecorView(), "Press back again to exit"));
        // Sleeping 2.1 seconds lets the two-second window lapse. The next press then counts as a
        // first press again, and only the press after it, inside the window, finishes the
        // activity.
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private void selectDrawerItem(int id) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection handling directly, so the drawer never
        // has to be opened. Flag 0 passes no extra options.
        drawer.getMenu().performIdentifierAction(id, 0);
    }
}
