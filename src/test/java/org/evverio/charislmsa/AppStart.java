package org.evverio.charislmsa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.evverio.charislmsa.bible.BibleFragment;
import org.evverio.charislmsa.home.HomeActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts every test as the app starts: HomeActivity launched, its database task run at once.
 * The app's statics outlive a test, so the shared database and the Bible position start afresh.
 * The tall screen lays out all five home cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class AppStart {

    protected HomeActivity home;

    @Before
    public void startHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new HomeActivity().setDatabaseHelper(null);
        BibleFragment.setBook(1);
        BibleFragment.setChapter(1);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home card at this position. */
    protected void tapCard(int position) {
        RecyclerView cards = home.findViewById(R.id.charis_recycler_view);
        cards.getChildAt(position).performClick();
    }

    /** Whether a view under this one shows exactly this text, as a snackbar does. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity that `from` asked for, after checking that it is of this type. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
