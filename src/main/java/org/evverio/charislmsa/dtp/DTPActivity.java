/*
 * Hosts a pager with two tabs: tab 0 is the DTP dashboard fragment and tab 1 is the Bible
 * fragment, and their titles come from string resources. onCreate builds both fragments once,
 * gives the Bible fragment the database from HomeActivity, and links the TabLayout to the
 * ViewPager through DTPPagerAdapter. The options menu opens either a font size dialog or the
 * search screen.
 */
package org.evverio.charislmsa.dtp;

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

public class DTPActivity extends AppCompatActivity

{
    private boolean dashboardShown;

    private BibleFragment bibleFragment;
    private DTPFragment dtpFragment;

    private DTPPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    public void goToMain(View view)
    {
        // CLEAR_TOP returns to an existing HomeActivity and finishes the activities above it,
        // rather than adding a new one on top.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onBackPressed()
    {
        // This checks the framework fragment manager, not the support one. When it has no entries,
        // back leaves this activity.
        if (getFragmentManager().getBackStackEntryCount() != 0)
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtp);

        String userID = getIntent().getStringExtra("userID");

        bibleFragment = new BibleFragment();
        dtpFragment = new DTPFragment();

        // The database is set here in onCreate, before the pager can create and show the Bible
        // fragment.
        bibleFragment.setDatabase(HomeActivity.getDatabase());

        TabLayout tabLayout = findViewById(R.id.tl_dtp);

        pagerAdapter = new DTPPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager_dtp);
        viewPager.setAdapter(pagerAdapter);

        // Passing true makes the tabs rebuild whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_font_size:
                // "DTPActivity" is the tag the dialog is added under in the support fragment
                // manager.
                new FontSizeDialog().show(getSupportFragmentManager(), "DTPActivity");
                break;
            case R.id.action_search:
                Intent intent = new Intent(DTPActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

        // Both handled items still return the superclass result rather than returning true
        // themselves.
        return super.onOptionsItemSelected(item);
    }

    private class DTPPagerAdapter extends FragmentPagerAdapter
    {

        DTPPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that position yet. It then receives the same two instances built in onCreate.
            // Asking for position 0 also sets dashboardShown.
            switch (position)
            {
                case 0:
                    dashboardShown = true;
                    return dtpFragment;
                case 1:
                    return bibleFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount()
        {
            // This count has to match the positions handled in getItem and getPageTitle, which are
            // 0 and 1.
            return 2;
        }

        @Nullable
        @Override

        public CharSequence getPageTitle(int position)
        {

            switch (position)
            {
                case 0:
                    return getResources().getText(R.string.dtp_tab);
                case 1:
                    return getResources().getText(R.string.bible_tab);
                default:
                    return super.getPageTitle(position);
            }
        }
    }
}
