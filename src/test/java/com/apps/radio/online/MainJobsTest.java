/*
 * Drives the main screen through Robolectric: each test starts the app with startApp, acts on
 * views or drawer items, then reads back dialogs, toasts, started intents, alarms and ad views.
 * The shown helper advances the looper 300 ms before scanning the fragment manager, so a dialog
 * shown after a post is found. nextActivity pops one started intent per call, so calls must follow
 * the order of the clicks. Exits are observed by calling trapExit first and catching the
 * SecurityException whose message carries the exit status.
 */
package com.apps.radio.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Activities.SplashActivity;
import com.apps.radio.online.Classes.AlarmReceiver;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Dialogs.MsgDialog;
import com.apps.radio.online.Dialogs.RateDialog;
import com.apps.radio.online.Dialogs.RedirectDialog;
import com.apps.radio.online.Dialogs.TimerDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.libs.adsmodule.AdmobHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

/** Offline start, and the main screen's own controls, dialogs and ads. */
public class MainJobsTest extends AppTestBase {

    /**
     * Returns the first attached fragment that is an instance of type, or null when none is. Tests
     * use null to prove a dialog did not appear, so the 300 ms wait must cover the dialog being
     * shown.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Each call dequeues one started activity from the application's shadow and returns null when
     * none is queued. A call made out of order reads the wrong intent.
     */
    private static Intent nextActivity() {
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    @Test
    public void offlineStartToastsNoInternet() {
        // Offline is set before the splash is built, because setup runs its whole start at once.
        setConnected(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineMainScreenShowsTheConnectionError() {
        // The app is first started online so a main screen exists. Only then is the network
        // dropped and a second MainActivity built, which must show a MsgDialog carrying the
        // connection_error text.
        MainActivity main = startApp();
        setConnected(false);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        MsgDialog msg = shown(offline, MsgDialog.class);
        assertNotNull(msg);
        assertEquals(main.getString(R.string.connection_error), msg.message);
    }

    @Test
    public void sleepTimerSetsTheAlarmAndStopsThePlayerWhenItFires() {
        MainActivity main = startApp();
        playFromRadiosTab(main, 0);
        main.findViewById(R.id.timer_btn).performClick();
        TimerDialog timer = shown(main, TimerDialog.class);
        NumberPicker picker = timer.getView().findViewById(R.id.num_picker);
        // The picker offers 1 to 180 as the timer's range.
        assertEquals(1, picker.getMinValue());
        assertEquals(180, picker.getMaxValue());
        timer.getView().findViewById(R.id.timer_start).performClick();

        // The scheduled alarm's PendingIntent is kept so that the cancel below can be checked on
        // this same object.
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        PendingIntent set = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals("Sleep timer set", ShadowToast.getTextOfLatestToast());
        // A red SRC_ATOP filter on the timer button marks an armed timer. PorterDuffColorFilter
        // compares by colour and mode, so a fresh instance matches the one the button holds.
        assertEquals(new PorterDuffColorFilter(0xffff0000, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) main.findViewById(R.id.timer_btn)).getColorFilter());

        // Cancel drops the alarm: its PendingIntent can no longer be delivered.
        main.findViewById(R.id.timer_btn).performClick();
        shown(main, TimerDialog.class).getView().findViewById(R.id.timer_cancel).performClick();
        // The PendingIntent saved before the cancel must now be canceled.
        assertTrue(shadowOf(set).isCanceled());
        main.findViewById(R.id.timer_btn).performClick();
        shown(main, TimerDialog.class).getView().findViewById(R.id.timer_start).performClick();
        // Starting again after a cancel schedules a new alarm whose PendingIntent is live.
        assertFalse(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).isCanceled());

        // trapExit must be in place before the receiver runs, since the receiver ends the process.
        // Status 1 tells this exit apart from the back-button exit, which uses 0.
        trapExit();
        try {
            new AlarmReceiver().onReceive(main, new Intent(main, AlarmReceiver.class));
            fail("the app should close");
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        }
        // The exit throws out of onReceive, so the player must already be stopped before the exit
        // is reached.
        assertFalse(RadioPlayer.instance(main).IsPlaying());
    }

    @Test
    public void drawerRatesSharesAndOpensPrivacy() throws Exception {
        MainActivity main = startApp();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would, without opening
        // the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        RateDialog rate = shown(main, RateDialog.class);
        ((RatingBar) rate.getView().findViewById(R.id.rating_stars)).setRating(5);
        rate.getView().findViewById(R.id.submit).performClick();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, nextActivity().getDataString());
        assertTrue(SecurePreferences.getBooleanValue(main, "rated", false));

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(BuildConfig.APPLICATION_ID));

        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals(main.getString(R.string.url_politica), nextActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.nav_clock, 0);
        assertNotNull(shown(main, TimerDialog.class));
    }

    @Test
    public void ratePromptShowsOnEveryFourthStartUntilRated() throws Exception {
        MainActivity first = startApp();
        assertEquals(null, shown(first, RateDialog.class));
        for (int start = 2; start <= 3; start++)
            assertEquals(null, shown(Robolectric.buildActivity(MainActivity.class).setup().get(), RateDialog.class));
        assertNotNull(shown(Robolectric.buildActivity(MainActivity.class).setup().get(), RateDialog.class));

        // The flag is written into the same SecurePreferences key the dialog sets, as a submitted
        // rating would leave it.
        SecurePreferences.setValue(context(), "rated", true);
        for (int start = 5; start <= 8; start++)
            assertEquals(null, shown(Robolectric.buildActivity(MainActivity.class).setup().get(), RateDialog.class));
    }

    @Test
    public void redirectOffersTheOtherAppsStorePage() {
        // The redirect switch is set before startApp, because the redirect dialog is decided
        // during the start.
        stubserver.StubServer.redirect = true;
        MainActivity main = startApp();
        RedirectDialog redirect = shown(main, RedirectDialog.class);
        assertNotNull(redirect);
        redirect.getView().findViewById(R.id.redirect_button).performClick();
        assertEquals("market://details?id=com.example.radionew", nextActivity().getDataString());
    }

    @Test
    public void backClosesThePlayerThenLeavesTabsThenAsksToPressAgain() {
        startApp();
        // Recreated, as on a rotation, the screen builds its pages anew.
        mainController.recreate();
        MainActivity main = mainController.get();
        // 1500 ms lets the rebuilt pager and its tab pages come up before they are used.
        settle(1500);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        playFromRadiosTab(main, 0);
        main.findViewById(R.id.mini_player).performClick();
        settle(1000);
        // onKeyDown is called directly with a null event. The first back only closes the full
        // player and leaves the Radios tab (index 1), from which the station was played.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        settle(500);
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.big_player_frame));
        assertEquals(1, tabs.getSelectedTabPosition());

        // From any tab but the first, back returns to tab 0. This is checked from tabs 1, 4 and 2.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, tabs.getSelectedTabPosition());
        selectTab(main, 4);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, tabs.getSelectedTabPosition());
        selectTab(main, 2);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, tabs.getSelectedTabPosition());

        // On tab 0 with no player open, back only warns by toast. The next press exits with status
        // 0.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        trapExit();
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            fail("a second press should exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        }
    }

    @Test
    public void adsReachTheStandInsThroughTheAdManager() {
        MainActivity main = startApp();
        // 1000 ms lets the banner request settle, so that exactly one AdView is the banner
        // container's only child.
        settle(1000);
        LinearLayout banner = main.findViewById(R.id.main_radio_banner);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The Radios tab carries its own banner inside its list page.
        selectTab(main, 1);
        assertTrue(((LinearLayout) visibleList(main, R.id.radiolist_banner)).getChildAt(0) instanceof AdView);
        // The stand-in filled nothing, so the module holds the interstitial until one loads.
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(AdmobHelper.class, "displayOnLoad"));

        // Back in the foreground, the app-open ad is asked for with the id the ad server gave.
        mainController.pause().stop();
        // The app counts as in the background 700 ms after its last screen stops.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The extra settle lets the background state take hold before start and resume bring the
        // screen back.
        settle(500);
        mainController.start().resume();
        settle(500);
        // lastAdUnit holds the unit id of the latest app-open request, which must equal the id the
        // ad server sent.
        assertEquals("ca-app-pub-3940256099942544/9257395921", AppOpenAd.lastAdUnit);
    }
}
