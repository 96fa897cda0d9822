/*
 * Hosts a single BibleFragment inside a frame built in code and hands it the database taken from
 * HomeActivity.
 */
package org.evverio.charislmsa.bible;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.widget.FrameLayout;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;

public class BibleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible);

        FrameLayout frame = new FrameLayout(this);
        frame.setId(10101010);
        // This second call replaces the layout set just above with the frame.
        setContentView(frame, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        // The fragment is added only on first creation; after recreation, the fragment manager
        // restores it into the same container id.
        if (savedInstanceState == null) {
            BibleFragment bible = new BibleFragment();
            bible.setDatabase(HomeActivity.getDatabase());
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(10101010, bible);
            t.commit();
        }
    }
}
