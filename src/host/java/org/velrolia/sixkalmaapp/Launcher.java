// The start: runs the app in Robolectric, its Android host, the way a launcher does. It finds the
// MAIN/LAUNCHER activity through the package manager, starts it, lets the splash pass, and prints
// what the kalma screen then shows. It does the host's part only. Run it with the README's start
// command.
package org.velrolia.sixkalmaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velrolia.sixkalma.R;

import java.time.Duration;

/**
 * RobolectricTestRunner runs start() as a JUnit test, so the launch happens inside a simulated
 * Android runtime with the app's own manifest and resources, not on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The placeholder recordings in res/raw are two seconds long. */
    static final int RECORDING_MS = 2000;

    /**
     * Robolectric has no codecs, so the host tells its media player what each raw recording
     * holds, as a device's media framework would.
     */
    static void registerRecordings(Context context) {
        int[] recordings = {R.raw.istk, R.raw.secondk, R.raw.thirdk, R.raw.fourthk, R.raw.fifthk, R.raw.sixk};
        for (int id : recordings) {
            DataSource source = DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id);
            // MediaInfo takes the duration and then the preparation delay, so each recording lasts
            // 2000 ms and prepares at once; completion then fires after 2000 ms of looper time
            // spent playing.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(RECORDING_MS, 0));
        }
    }

    /**
     * The intent must be explicit: a null component throws NullPointerException, and a class that
     * is not an Activity makes asSubclass throw ClassCastException. setup() then drives the
     * activity through create, start, resume and becoming visible.
     */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        registerRecordings(context);
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and start would then fail on it.
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        System.out.println("Launched " + splash.getClass().getSimpleName());
        // setup has already moved the clock on a little, so two more seconds reach past the
        // splash's delayed hand-off and run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The splash only records the intent it starts, so the host pops it and starts that
        // activity itself.
        Activity shown = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("Showing " + shown.getClass().getSimpleName() + (splash.isFinishing() ? "; the splash has finished" : ""));
        TabLayout tabs = shown.findViewById(R.id.tab_layout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is bracketed; with the first tab selected this prints "Tabs:
            // [First] Second Third Fourth Fifth Sixth".
            names.append(i == tabs.getSelectedTabPosition() ? " [" + tabs.getTabAt(i).getText() + "]" : " " + tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs:" + names);
        ViewPager pager = shown.findViewById(R.id.view_pager);
        View page = ((KalmaPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // The pager index is 0-based and printed 1-based, so item 0 of six pages prints "Page 1 of
        // 6".
        System.out.println("Page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ", its controls:");
        printControls(page);
    }

    /**
     * Depth-first walk that prints only leaf views that have an id, by resource entry name, e.g.
     * "fab_1 (...): visible"; groups are only descended into, even when they have an id. INVISIBLE
     * as well as GONE prints as "gone".
     */
    private static void printControls(View view) {
        if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + "): " + (view.getVisibility() == View.VISIBLE ? "visible" : "gone"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
