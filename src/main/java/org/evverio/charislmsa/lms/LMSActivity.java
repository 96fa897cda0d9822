/*
 * Shows a two-tab pager: the first tab holds the LMS web fragment and the second holds a
 * BibleFragment given the shared database from HomeActivity. Both fragments are built once in
 * onCreate, and the pager adapter returns these instances instead of making new ones. The options
 * menu opens the font size dialog or the search screen, and goToMain returns to the home screen.
 */
package org.evverio.charislmsa.lms;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.settings.font.dialog.FontSizeDialog;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.bible.BibleFragment;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.search.SearchActivity;

public class LMSActivity extends AppCompatActivity {

    private LmsStrings webFragment;
    private BibleFragment bibleFragment;
    /**
     * Set true the first time the pager asks for the web tab's fragment.
     */
    private boolean webLoaded;

    private LMSPagerAdapter pagerAdapter;
    private ViewPager pager;

    public void goToMain(View view) {
        Intent goHomeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        // Takes a View so it fits a layout onClick handler. FLAG_ACTIVITY_CLEAR_TOP finishes the
        // activities above an existing HomeActivity in the task; without FLAG_ACTIVITY_SINGLE_TOP
        // that HomeActivity is itself recreated, so its onCreate runs again.
        goHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHomeIntent);
    }

    @Override
    public void onBackPressed() {
        // This uses the framework FragmentManager, not the support manager that holds the pager
        // fragments. With nothing to pop, back leaves this activity.
        if(getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms);
        getIntent().getStringExtra("userID");
        bibleFragment = new BibleFragment();
        webFragment = new LmsStrings();
        // Passes whatever the static holder has now, which is null if HomeActivity.onCreate has
        // not run in this process.
        bibleFragment.setDatabase(HomeActivity.getDatabase());
        TabLayout tabLayout = findViewById(R.id.tabLayoutMain);
        // FragmentPagerAdapter keeps each created fragment in this manager and calls getItem only
        // for a position whose fragment it has not yet added.
        pagerAdapter = new LMSPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager_lms);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //nothing yet
            }

            @Override
            public void onPageSelected(int position) {
                //nothing yet
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //nothing yet
            }
        });
        pager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs take their titles from getPageTitle; true makes the
        // tabs rebuild when the adapter's data changes.
        tabLayout.setupWithViewPager(pager, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_font_size:
                FontSizeDialog settingsDialog = new FontSizeDialog();
                // The tag "LMSActivity" names the dialog inside the support FragmentManager.
                settingsDialog.show(getSupportFragmentManager(), "LMSActivity");
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every item, handled or not, also goes through the superclass handler, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private class LMSPagerAdapter extends FragmentPagerAdapter {

        public LMSPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Position 0 is the LMS tab and 1 is the Bible tab, matching getItem; any other
            // position falls back to the superclass title.
            switch (position) {
                case 0: return getResources().getText(R.string.lms_tab);
                case 1: return getResources().getText(R.string.bible_tab);
                default: return super.getPageTitle(position);
            }

        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0: {
                    webLoaded = true;
                    return webFragment;
                }
                case 1: return bibleFragment;
                // Not reached while getCount returns 2.
                default: return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; raising it without adding cases
            // would make getItem return null.
            return 2;
        }

    }

}
