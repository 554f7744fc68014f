/*
 * Drives the app in Robolectric: the splash's stored API level and timed hand-off, the link
 * between tabs and pager, each page's play and share controls under both stored settings, and the
 * rate, share-app and about actions. Before each test, every raw recording is registered as two
 * seconds long. openKalmaScreen builds Kalma_MainActivity and keeps its controller in kalmaScreen
 * for later lifecycle steps and for showPage. Pages are played through playAndComplete and chooser
 * intents are read back with sharedIntent. Time moves only through idle, which runs the main
 * looper's due tasks.
 */
package org.velrolia.sixkalmaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.velrolia.sixkalma.R;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KalmaAppTest {

    static final String STORE = "https://play.google.com/store/apps/details?id=org.velrolia.sixkalma";
    /**
     * Indexed by page: each entry is both the tab title and the prefix of the share subject, e.g.
     * index 2 gives "Third" and "Third Kalma".
     */
    static final String[] ORDINALS = {"First", "Second", "Third", "Fourth", "Fifth", "Sixth"};
    /**
     * Joined with a part name to form string resource names, e.g. "fst" plus "_name" gives
     * fst_name for the first page.
     */
    static final String[] STRING_PREFIXES = {"fst", "scnd", "trd", "frt", "fvt", "sxt"};
    /**
     * These four arrays are indexed by page like ORDINALS; page 2 uses fab_3, fab_32, btnPlay31
     * and btnShare32.
     */
    static final int[] PLAY_FABS = {R.id.fab_1, R.id.fab_2, R.id.fab_3, R.id.fab_4, R.id.fab_5, R.id.fab_6};
    static final int[] SHARE_FABS = {R.id.fab_12, R.id.fab_22, R.id.fab_32, R.id.fab_42, R.id.fab_52, R.id.fab_62};
    static final int[] PLAY_BUTTONS = {R.id.btnPlay11, R.id.btnPlay21, R.id.btnPlay31, R.id.btnPlay41, R.id.btnPlay51, R.id.btnPlay61};
    static final int[] SHARE_BUTTONS = {R.id.btnShare12, R.id.btnShare22, R.id.btnShare32, R.id.btnShare42, R.id.btnShare52, R.id.btnShare62};

    Application app;
    /**
     * Set only by openKalmaScreen; showPage and the pause, resume and destroy steps need it set
     * first.
     */
    ActivityController<Kalma_MainActivity> kalmaScreen;

    /**
     * Runs before every test, so each test starts with the recordings registered.
     */
    @Before
    public void registerRecordings() {
        app = RuntimeEnvironment.getApplication();
        Launcher.registerRecordings(app);
    }

    @Test
    public void splashStoresApiLevelThenOpensKalmaScreenAfterTwoSeconds() {
        // Read before setup so the two seconds can be counted from creation, not from the end of
        // setup.
        long created = SystemClock.uptimeMillis();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The -1 default only comes back when the key is absent from the "FM" preferences.
        assertEquals(Build.VERSION.SDK_INT,
                app.getSharedPreferences("FM", Context.MODE_PRIVATE).getInt(Constants.apiLevelKey, -1));

        // Starting the activity moves the host's clock on a little; the 2 s count from onCreate.
        idle(created + 1999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // One more millisecond reaches the two-second mark, where the splash starts the kalma
        // screen and finishes.
        idle(1);
        assertEquals(Kalma_MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsAndPagerMoveTogether() {
        Kalma_MainActivity activity = openKalmaScreen();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(ORDINALS.length, tabs.getTabCount());
        for (int i = 0; i < ORDINALS.length; i++) {
            assertEquals(ORDINALS[i], tabs.getTabAt(i).getText().toString());
        }

        // Checks both directions: selecting a tab moves the pager, and moving the pager selects
        // the tab.
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());

        pager.setCurrentItem(5);
        assertEquals(5, tabs.getSelectedTabPosition());
    }

    @Test
    public void floatingButtonsPlayPauseAndResetOnEveryPageWhenNoApiLevelIsStored() {
        openKalmaScreen();
        MediaPlayer[] players = new MediaPlayer[ORDINALS.length];
        for (int i = 0; i < ORDINALS.length; i++) {
            Fragment page = showPage(i);
            View view = page.getView();
            assertEquals(View.VISIBLE, view.findViewById(SHARE_FABS[i]).getVisibility());
            assertEquals(View.GONE, view.findViewById(PLAY_BUTTONS[i]).getVisibility());
            assertEquals(View.GONE, view.findViewById(SHARE_BUTTONS[i]).getVisibility());
            players[i] = playAndComplete(page, view.findViewById(PLAY_FABS[i]));

            // Pausing the screen must stop the page's player; resume restores the screen before
            // the next page is shown.
            kalmaScreen.pause();
            assertFalse(players[i].isPlaying());
            kalmaScreen.resume();
        }
        // Back on the first page, pages 0 to 2 are rebuilt, which releases their old players;
        // destroying the screen releases the rest.
        showPage(0);
        kalmaScreen.pause().stop().destroy();
        for (MediaPlayer player : players) {
            // END is the player's state after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void imageButtonsPlayAndShareOnEveryPageWithJellyBeanStored() {
        // Written before the screen opens, so the pages built afterwards show the image buttons
        // and hide both fabs.
        PrefsHelper.writeInt(app, Constants.apiLevelKey, Build.VERSION_CODES.JELLY_BEAN);
        Kalma_MainActivity activity = openKalmaScreen();
        for (int i = 0; i < ORDINALS.length; i++) {
            Fragment page = showPage(i);
            View view = page.getView();
            assertEquals(View.GONE, view.findViewById(PLAY_FABS[i]).getVisibility());
            assertEquals(View.GONE, view.findViewById(SHARE_FABS[i]).getVisibility());
            playAndComplete(page, view.findViewById(PLAY_BUTTONS[i]));

            view.findViewById(SHARE_BUTTONS[i]).performClick();
            // Sharing from the image button gives the same subject as the fab, e.g. "Fourth Kalma"
            // for index 3.
            assertEquals(ORDINALS[i] + " Kalma", sharedIntent(activity, Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void eachPageSharesItsOwnKalmaText() {
        Kalma_MainActivity activity = openKalmaScreen();
        for (int i = 0; i < ORDINALS.length; i++) {
            showPage(i).getView().findViewById(SHARE_FABS[i]).performClick();

            Intent send = sharedIntent(activity, Intent.ACTION_SEND);
            assertEquals("text/plain", send.getType());
            assertEquals(ORDINALS[i] + " Kalma", send.getStringExtra(Intent.EXTRA_SUBJECT));
            StringBuilder text = new StringBuilder();
            // The expected text is five string resources per page, each followed by a blank line,
            // then the store line, which starts with a space.
            for (String part : new String[]{"name", "arabic", "urdu", "roman", "eng"}) {
                // A missing name gives 0 here, and getString(0) then throws
                // Resources.NotFoundException.
                int id = app.getResources().getIdentifier(STRING_PREFIXES[i] + "_" + part, "string", app.getPackageName());
                text.append(app.getString(id)).append("\n\n");
            }
            text.append(" Download Six Kalma App FREE via this link ").append(STORE);
            assertEquals(text.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void rateOpensTheStoreLinkThroughAChooser() {
        Kalma_MainActivity activity = openKalmaScreen();
        activity.findViewById(R.id.btn_rate).performClick();

        // Rating wraps a VIEW intent whose data is the store link.
        assertEquals(STORE, sharedIntent(activity, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void shareAppSendsTheStoreLinkThroughAChooser() {
        Kalma_MainActivity activity = openKalmaScreen();
        activity.findViewById(R.id.btn_app_share).performClick();

        Intent send = sharedIntent(activity, Intent.ACTION_SEND);
        assertEquals("text/plain", send.getType());
        assertEquals("Download Six Kalma app", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is checked, so its wording before the link can change freely.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("via this link " + STORE));
    }

    @Test
    public void aboutShowsTheVersionAndOnlyOkClosesIt() {
        Kalma_MainActivity activity = openKalmaScreen();
        activity.findViewById(R.id.btn_about).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("Six Kalmas", shown.getTitle().toString());
        // Only the version line at the end of the message is fixed.
        assertTrue(shown.getMessage().toString().endsWith("\n\nVersion 1.0"));
        ImageView icon = dialog.findViewById(android.R.id.icon);
        // getCreatedFromResId shows which drawable resource the dialog's icon was loaded from.
        assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Back must not close the dialog; only the positive button does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismissal is posted to the main looper, so idle(0) runs the already-due
        // task that closes the dialog.
        idle(0);
        assertFalse(dialog.isShowing());
    }

    private Kalma_MainActivity openKalmaScreen() {
        kalmaScreen = Robolectric.buildActivity(Kalma_MainActivity.class).setup();
        return kalmaScreen.get();
    }

    private Fragment showPage(int index) {
        ViewPager pager = kalmaScreen.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        return ((KalmaPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Taps play, pause and play on the page's control, then lets the recording end and taps
     * once more; the icon always shows the next action. Returns the page's player, playing.
     */
    private static MediaPlayer playAndComplete(Fragment page, ImageView play) {
        assertEquals(View.VISIBLE, play.getVisibility());
        // The first three page classes name their player mediaPlayer and the last three player;
        // any other page is cast to SixthKalmaFragment and fails with ClassCastException.
        MediaPlayer player = page instanceof FirstKalmaFragment ? ((FirstKalmaFragment) page).mediaPlayer
                : page instanceof SecondKalmaFragment ? ((SecondKalmaFragment) page).mediaPlayer
                : page instanceof ThirdKalmaFragment ? ((ThirdKalmaFragment) page).mediaPlayer
                : page instanceof FourthKalmaFragment ? ((FourthKalmaFragment) page).player
                : page instanceof FifthKalmaFragment ? ((FifthKalmaFragment) page).player
                : ((SixthKalmaFragment) page).player;

        play.performClick();
        assertState(true, R.drawable.ic_pause_black_24dp, player, play);
        play.performClick();
        assertState(false, R.drawable.ic_play_arrow_black_24dp, player, play);
        play.performClick();
        assertState(true, R.drawable.ic_pause_black_24dp, player, play);
        // After pause and resume no playback time has passed, so idling the full 2000 ms reaches
        // the end and fires completion, which must reset the icon to play.
        idle(Launcher.RECORDING_MS);
        assertState(false, R.drawable.ic_play_arrow_black_24dp, player, play);
        // After completion, one tap must start playing again.
        play.performClick();
        assertState(true, R.drawable.ic_pause_black_24dp, player, play);
        return player;
    }

    /**
     * The icon is checked by the drawable resource it was created from, since the image itself
     * cannot be compared directly.
     */
    private static void assertState(boolean playing, int icon, MediaPlayer player, ImageView control) {
        assertEquals(playing, player.isPlaying());
        assertEquals(icon, shadowOf(control.getDrawable()).getCreatedFromResId());
    }

    /** The intent that the last chooser wraps, after checking the chooser's title and action. */
    private static Intent sharedIntent(Kalma_MainActivity activity, String action) {
        // This takes the started intent off the record, so each intent can be read only once; if
        // nothing was started, the null makes the next line throw.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent wrapped = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, wrapped.getAction());
        return wrapped;
    }

    /**
     * idleFor advances the looper clock by the given span and runs the tasks that fall due; with 0
     * it runs only tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
