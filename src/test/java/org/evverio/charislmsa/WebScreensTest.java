/*
 * Tests the web screens opened from the home cards and the navigation menu, plus the PDF viewer
 * and the student login screen. Each test taps a card through AppStart and builds the activity
 * that was asked for with started. Robolectric loads no pages, so the tests call the WebViewClient
 * and WebChromeClient callbacks by hand through ShadowWebView and check the URL loaded last. The
 * dashboard helper covers LMS and DTP alike, since both screens use the web_view_global WebView.
 * Shared helpers check the progress bar and the offline snackbar.
 */
package org.evverio.charislmsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.Map;

import app.settings.font.dialog.FontSizeDialog;

import org.evverio.charislmsa.de.DEActivity;
import org.evverio.charislmsa.devotion.DevotionActivity;
import org.evverio.charislmsa.dtp.DTPActivity;
import org.evverio.charislmsa.help.HelpActivity;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.home.StudentLoginLMSActivity;
import org.evverio.charislmsa.lms.LMSActivity;
import org.evverio.charislmsa.search.SearchActivity;
import org.evverio.charislmsa.util.PDFViewerActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class WebScreensTest extends AppStart {

    /**
     * Only the action and the key code are set. The same event goes to DEActivity.onKeyDown and to
     * the WebView's key listener in back.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    /**
     * This must match the snackbar text character for character, because shows compares with
     * contentEquals.
     */
    private static final String OFFLINE = "Please Check Internet Connection And Try Again!";

    @Test
    public void lmsShowsTheDashboardAndWalksBackItsPages() {
        // Card positions count from 0. Bible is card 0, so LMS, DTP, devotions and discipleship
        // are cards 1 to 4.
        tapCard(1);
        LMSActivity lms = started(home, LMSActivity.class);
        // The first tab carries the screen's own name, and the second tab always opens the Bible.
        assertTabs(lms.findViewById(R.id.tabLayoutMain), "LMS");
        dashboard(lms, R.id.lms_progress, "https://charislms.com/androidlms/");
        // The home button starts HomeActivity rather than just finishing this screen.
        lms.findViewById(R.id.fab_lms_home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(lms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dtpShowsTheDashboardAndWalksBackItsPages() {
        tapCard(2);
        DTPActivity dtp = started(home, DTPActivity.class);
        assertTabs(dtp.findViewById(R.id.tl_dtp), "DTP");
        WebView web = dashboard(dtp, R.id.dtp_progress, "https://www.charislms.com/mobiledtp/");
        // This runs on the same WebView after dashboard has already pressed back on the screen.
        assertOfflineErrorShowsSnackbar(dtp, web);
        shadowOf(dtp).clickMenuItem(R.id.action_font_size);
        // The dialog is shown through a fragment transaction, which commits later; idle runs it so
        // findFragmentByTag can see the dialog.
        idle();
        // The dialog is registered under the tag DTPActivity, not under its own class name.
        assertTrue(dtp.getSupportFragmentManager().findFragmentByTag("DTPActivity") instanceof FontSizeDialog);
        shadowOf(dtp).clickMenuItem(R.id.action_search);
        // started fails unless the search menu item asked for SearchActivity.
        started(dtp, SearchActivity.class);
    }

    @Test
    public void devotionsLoadTheSiteAndBackWalksTheWebHistory() {
        tapCard(3);
        DevotionActivity devotion = started(home, DevotionActivity.class);
        WebView web = devotion.findViewById(R.id.wv_devotions);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.awmcharisreports.com/devotions/", shadow.getLastLoadedUrl());
        // With the String form, returning true means the client has loaded the link itself in the
        // same WebView, as the next assert shows.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.awmcharisreports.com/devotions/day2"));
        assertEquals("https://www.awmcharisreports.com/devotions/day2", shadow.getLastLoadedUrl());
        // Two history entries let the first back press call goBack once and keep the screen open.
        // After that there is no page left behind, so the second press finishes the activity.
        shadow.pushEntryToHistory("https://www.awmcharisreports.com/devotions/");
        shadow.pushEntryToHistory("https://www.awmcharisreports.com/devotions/day2");
        assertProgress(web, devotion.findViewById(R.id.devo_progress));
        devotion.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(devotion.isFinishing());
        devotion.onBackPressed();
        assertTrue(devotion.isFinishing());
        assertOfflineErrorShowsSnackbar(devotion, web);
    }

    @Test
    public void discipleshipOpensPdfLinksInTheViewerAndWalksBackItsPages() {
        tapCard(4);
        DEActivity de = started(home, DEActivity.class);
        WebView web = de.findViewById(R.id.wv_de);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://andrewteachings.com/deawmapp", shadow.getLastLoadedUrl());
        // Pages finish in this order: lesson1, then about. The back key must then load lesson1,
        // the page that finished before the current one, and report the key as handled.
        shadow.getWebViewClient().onPageFinished(web, "https://andrewteachings.com/deawmapp/lesson1");
        shadow.getWebViewClient().onPageFinished(web, "https://andrewteachings.com/about");
        assertTrue(de.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("https://andrewteachings.com/deawmapp/lesson1", shadow.getLastLoadedUrl());
        // Reporting lesson1 as finished again, as the reload would, leaves the start URL as the
        // next page back.
        shadow.getWebViewClient().onPageFinished(web, "https://andrewteachings.com/deawmapp/lesson1");
        assertTrue(de.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("https://andrewteachings.com/deawmapp", shadow.getLastLoadedUrl());
        // A .pdf link is consumed without loading it here. The last URL stays the start page, and
        // the link goes to PDFViewerActivity instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, request("https://andrewteachings.com/lesson1.pdf")));
        assertEquals("https://andrewteachings.com/deawmapp", shadow.getLastLoadedUrl());
        PDFViewerActivity viewer = started(de, PDFViewerActivity.class);
        WebView pdf = viewer.findViewById(R.id.wv_pdf_view);
        // The link is appended to the viewer prefix exactly as the page gave it.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https://andrewteachings.com/lesson1.pdf",
                shadowOf(pdf).getLastLoadedUrl());
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up from the viewer leads to HomeActivity, not back to the discipleship screen.
        assertEquals(HomeActivity.class.getName(), viewer.getSupportParentActivityIntent().getComponent().getClassName());
        assertProgress(pdf, viewer.findViewById(R.id.progress_de_pdf));
        assertOfflineErrorShowsSnackbar(de, web);
    }

    @Test
    public void helpShowsTheHelpText() {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        HelpActivity help = started(home, HelpActivity.class);
        // The help string must appear whole in a single TextView somewhere in the window.
        assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.help_text)));
    }

    @Test
    public void studentLoginPreparesItsWebViewAndLoadsNothing() {
        // Built directly, because no home card leads to it in these tests.
        StudentLoginLMSActivity login = Robolectric.buildActivity(StudentLoginLMSActivity.class).setup().get();
        assertTrue((login.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        WebView web = login.findViewById(R.id.wv_student_login);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A null last URL means onCreate set up the WebView but called no load method.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    private static void assertTabs(TabLayout tabs, String first) {
        assertEquals(first, tabs.getTabAt(0).getText().toString());
        assertEquals("Bible", tabs.getTabAt(1).getText().toString());
    }

    /**
     * The dashboard of the LMS or DTP screen: loaded, shown behind its progress bar, PDF links
     * handed to the viewer alone, other links loaded once, the back key walking back through the
     * later pages in visit order to the dashboard, and back then leaving the screen.
     */
    private static WebView dashboard(AppCompatActivity activity, int progressId, String site) {
        WebView web = activity.findViewById(R.id.web_view_global);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(site + "dashboard.php", shadow.getLastLoadedUrl());
        assertProgress(web, activity.findViewById(progressId));
        // A PDF link goes to the viewer whatever its host; the DTP site's own host differs from
        // this link's host.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://charislms.com/files/lesson.pdf"));
        assertEquals(site + "dashboard.php", shadow.getLastLoadedUrl());
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://charislms.com/files/lesson.pdf", pdf.getStringExtra("URL"));
        // A plain link in the request form is loaded in place, and the method returns true.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, request(site + "zeta.php")));
        assertEquals(site + "zeta.php", shadow.getLastLoadedUrl());
        // Trace: zeta then alpha finish, and back loads zeta. zeta finishes again, as the reload
        // would, and back loads dashboard.php. With nothing before the dashboard, a third back
        // returns false, so the key falls through to onBackPressed.
        shadow.getWebViewClient().onPageFinished(web, site + "zeta.php");
        shadow.getWebViewClient().onPageFinished(web, site + "alpha.php");
        assertTrue(back(web));
        assertEquals(site + "zeta.php", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(web, site + "zeta.php");
        assertTrue(back(web));
        assertEquals(site + "dashboard.php", shadow.getLastLoadedUrl());
        assertFalse(back(web));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        return web;
    }

    /**
     * The back key as View.dispatchKeyEvent hands it to the key listener registered on the WebView;
     * under Robolectric the WebView's own dispatch goes to its missing web engine instead.
     */
    private static boolean back(WebView web) {
        // Reads View's private listener holder and its key listener. If no key listener was ever
        // set, one of these is null and the call below throws, failing the test.
        Object listeners = ReflectionHelpers.getField(web, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        return listener.onKey(web, KeyEvent.KEYCODE_BACK, BACK);
    }

    private static void assertProgress(WebView web, ProgressBar progress) {
        ShadowWebView shadow = shadowOf(web);
        // The bar is reset to 0 and then raised by 40, so it must read 40 while the page is
        // hidden.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // At 100 the two views swap: the page shows and the bar is hidden.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    private static void assertOfflineErrorShowsSnackbar(Activity activity, WebView web) {
        // A failed subresource with no error object, while an active network is set, must not show
        // the snackbar. idle lets any posted snackbar appear before the check.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("https://example.org/style.css"), null);
        idle();
        assertFalse(shows(activity.getWindow().getDecorView(), OFFLINE));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline, so the same failure must now
        // show the offline text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().onReceivedError(web, request("https://example.org/style.css"), null);
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), OFFLINE));
    }

    /** A request that is not for the main frame, which the base WebViewClient ignores when it fails. */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            // Only getUrl carries data; every other member returns a fixed value.
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
