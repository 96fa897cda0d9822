/*
 * Runs the home screen: a navigation drawer and a list of five cards, each of which starts another
 * activity. Entries for the LMS, DTP, devotion and DEActivity screens start only when isOnline
 * reports a connected network, and a toast is shown otherwise. The class also keeps process-wide
 * static state that other activities read through its static getters: the shared AppDatabase, a
 * database version number and the font size. onCreate creates the database helper only if none
 * exists yet. It then starts LoadDBAsync on every run to open the database off the main thread,
 * before wiring the drawer, the version label and the card list.
 */
package org.evverio.charislmsa.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper.SQLiteAssetException;

import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.bible.BibleActivity;
import org.evverio.charislmsa.de.DEActivity;
import org.evverio.charislmsa.devotion.DevotionActivity;
import org.evverio.charislmsa.dtp.DTPActivity;
import org.evverio.charislmsa.help.HelpActivity;
import org.evverio.charislmsa.lms.LMSActivity;
import org.evverio.charislmsa.usernotes.UserNotesActivity;
import org.evverio.charislmsa.util.database.AppDatabase;

/**
 * {@link HomeActivity} represents the home screen of the application.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    WebView webView;
    TextView versionText;
    /**
     * Application context, set first in onCreate and used for the offline toasts and for the card
     * adapter's inflater.
     */
    Context appContext;
    /**
     * Display string built in onCreate as "Version:" followed by the package version name, with no
     * space between them; it stays null if the package lookup fails on the first create.
     */
    String versionName;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    HomeCardViewAdapter adapter;

    /**
     * Time in milliseconds of the previous back press; it starts at 0, so the first press always
     * shows the exit hint instead of leaving.
     */
    private long lastBackPressTime;
    private DrawerLayout drawerLayout;
    /**
     * Static, so one AppDatabase is shared by every activity through getDatabase(). It is
     * null until HomeActivity.onCreate has run in this process.
     */
    private static AppDatabase databaseHelper;
    /**
     * Initial value returned by getDatabaseVersion until setDatabaseVersion replaces it; being
     * static, one value is shared by all callers in the process.
     */
    private static int databaseVersion = 18;
    /**
     * Text size in sp of the verse list and the search rows, set through FontSizeDialog.
     */
    private static int fontSize = 18;

    /**
     * Card icons, parallel to titles: card i shows iconIds[i] and titles[i], and the click switch
     * in onCreate maps the same index to an activity. Reordering one array therefore means
     * reordering the other and the switch. Entries 1 and 2 use the same drawable.
     */
    int[] iconIds = {R.drawable.lms_bible_icon, R.drawable.lms_cbc_icon,
            R.drawable.lms_cbc_icon, R.drawable.lms_andrew_icon, R.drawable.ic_de192};

    /**
     * Its length sets the number of cards, since the adapter counts titles, so iconIds must be at
     * least as long.
     */
    String[] titles = {"Bible", "Charis LMS", "Charis DTP", "Daily Devotions",
            "Discipleship"};

    /**
     * Database getter method to be used by other classes when database access is needed.
     * @return current database for the application
     */
    public static AppDatabase getDatabase() {
        return databaseHelper;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static void setFontSize(int fontSize) {
        HomeActivity.fontSize = fontSize;
    }

    /**
     * Getter method for the current database version being used.
     * @return integer value of the current database version.
     */
    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * Private method to check if the app has access to the internet.
     * @return  true if there is an active, connected network.
     */
    private boolean isOnline() {
        // requireNonNull throws NullPointerException here if the connectivity service is
        // unavailable, rather than failing later on cm.
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getSystemService(
                Context.CONNECTIVITY_SERVICE));
        // getActiveNetworkInfo gives null when there is no default network, which the null check
        // turns into false; a network that exists but is not yet connected also yields false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo !=null && networkInfo.isConnected();
    }

    /**
     * Setter method for the current database version.
     */
    public static void setDatabaseVersion(int databaseVersion) {
        HomeActivity.databaseVersion = databaseVersion;
    }

    /**
     * Database setter method to allow for data manipulation within
     * the HomeActivity class.
     * @param databaseHelper current database to be used by the app.
     */
    public void setDatabaseHelper(AppDatabase databaseHelper) {
        // An instance method that writes the static field, so whichever HomeActivity calls it
        // replaces the helper that getDatabase returns everywhere in the process.
        HomeActivity.databaseHelper = databaseHelper;
    }



    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent;
        // Devotions, DE and LMS need the network and show a toast when offline; Bible, help and
        // notes open without a check.
        switch (item.getItemId()) {
            case R.id.nav_devotions:
                if (isOnline()) {
                    intent = new Intent(this, DevotionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_bible:
                intent = new Intent(this, BibleActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_de:
                if (isOnline()) {
                intent = new Intent(this, DEActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_lms:
                if(isOnline()) {
                    intent = new Intent(this, LMSActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_notes:
                intent = new Intent(this, UserNotesActivity.class);
                startActivity(intent);
                break;
            // Unknown items return here, before the drawer is closed, so the drawer stays open.
            default:
                return false;
        }
        // Reached for every known item, whether its activity started or the offline toast was
        // shown.
        drawerLayout.closeDrawers();
        // Returning false leaves the tapped item unmarked as selected in the NavigationView.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 ms shows the hint and
        // stores 10000; a press at 11500 ms passes 12000 > 11500 and exits, while one at 12500 ms
        // shows the hint again.
        int timeLimit = 2000;
        if (lastBackPressTime + timeLimit > System.currentTimeMillis()) {
            super.onBackPressed();
            // finishAffinity also finishes the activities below this one in the task that share
            // its affinity, so back leaves the app instead of returning to an earlier screen.
            finishAffinity();
        } else {
            Snackbar.make(findViewById(R.id.relative_welcome), "Press back again to exit", Snackbar.LENGTH_SHORT).show();
        }
        // Updated on every press, so each hint starts a fresh 2000 ms window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appContext = getApplicationContext();

        // Initialize the database instance.
        if (getDatabase() == null) {
            // Only the first onCreate in the process builds the helper; later creations, such as
            // after rotation or a return through LMSActivity.goToMain, keep the existing static
            // one.
            AppDatabase appDatabase = new AppDatabase(this);
            setDatabaseHelper(appDatabase);
        }
        // Runs on every onCreate, including those that reuse the helper, and opens the database on
        // a background thread so the main thread does not wait on it.
        LoadDBAsync loadDBAsync = new LoadDBAsync();
        loadDBAsync.execute();

        /*
         * Initialize Toolbars and navigation view and set
         * the onClickListener to react in the proper manner.
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.relative_welcome);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar's drawer icon to match the drawer's current open or closed
        // state; after that, the toggle follows drawer events through the listener added above.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        webView = findViewById(R.id.web_view_global);
        versionText = findViewById(R.id.versionNumberText);
        try {
            // Flag 0 requests no extra package details; only versionName is read.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            /*
             * Get and display the correct version number
             * for the current package installed.
             */
            versionName = "Version:" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionName keeps its earlier value, which is null on the first create,
            // and setText below still runs.
            e.printStackTrace();
        }
        versionText.setText(versionName);

        recyclerView = findViewById(R.id.charis_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter only binds the arrays; the listener set below decides what each position
        // opens.
        adapter = new HomeCardViewAdapter(appContext, iconIds, titles);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new HomeCardViewAdapter.OnCardClickListener() {
            @Override
            public void onItemClick(int position) {
                switch(position)
                {
                    // The Bible card opens without a network check, like the drawer's Bible item;
                    // cases 1 to 4 check isOnline first.
                    case 0:
                        startActivity(new Intent(getApplicationContext(),
                                BibleActivity.class));
                        break;
                    case 1:
                        if(isOnline()) {
                            startActivity(new Intent(getApplicationContext(),
                                    LMSActivity.class));
                        } else {
                            Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if(isOnline()) {
                            startActivity(new Intent(getApplicationContext(),
                                    DTPActivity.class));
                        } else {
                            Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        if (isOnline()) {
                            startActivity(new Intent(getApplicationContext(),
                                    DevotionActivity.class));
                        } else {
                            Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        if(isOnline()) {
                            startActivity(new Intent(getApplicationContext(),
                                    DEActivity.class));
                        } else {
                            Toast.makeText(appContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Positions past 4 do nothing; with five titles none occur.
                    default: break;
                }
            }
        });
    }

    /**
     * Asynchronous load database class for the home activity.
     */
    static class LoadDBAsync extends AsyncTask<Object, Void, Void> {

        /**
         * Ignores its arguments and works on the static databaseHelper, so the task keeps no
         * reference to the activity; it runs on the AsyncTask background thread and produces no
         * result.
         */
        @Override
        protected Void doInBackground(Object... obj) {
            // Generic message kept for any failure other than SQLiteAssetException, including a
            // null databaseHelper.
            String errMsg = "onCreate: Database error!";
            try {
                databaseHelper.openWritableDB();
                // Success returns here, so nothing is logged.
                return null;
            } catch (SQLiteAssetException i) {
                errMsg = "openWritableDB: unable to copy database to device.";
            } catch (Exception e) {
                //Do nothing for now
            }
            // Reached only after a caught exception; the failure is reported only through this
            // debug log.
            Log.d("HomeActivity", errMsg);
            return null;
        }
    }
}
