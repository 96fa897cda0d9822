package org.evverio.charislmsa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.evverio.charislmsa.home.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Not a test: starts the app the way its host here does, by launching HomeActivity under
 * Robolectric, and prints what the home screen shows. The default test run leaves it out; the
 * README's start command runs it. The tall screen lets all five cards be laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeLauncher {

    @Test
    public void launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        System.out.println(((TextView) home.findViewById(R.id.versionNumberText)).getText());
        RecyclerView cards = home.findViewById(R.id.charis_recycler_view);
        for (int i = 0; i < cards.getChildCount(); i++) {
            System.out.println("Card: " + ((TextView) cards.getChildAt(i).findViewById(R.id.card_text_view)).getText());
        }
    }
}
