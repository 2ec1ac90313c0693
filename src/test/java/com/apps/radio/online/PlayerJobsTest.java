/*
 * Exercises playback through the shared RadioPlayer.instance, reached from the Listen tab's
 * featured station, the Radios list, the full player fragment and the PlayerNotification service.
 * Each test starts the app and plays a station, often with playFromRadiosTab. It then polls with
 * waitFor until the player reports playing before it reads any views. Icons are compared as the
 * drawable resource ids they were created from. Because one player is shared, a station started in
 * one place is the current station everywhere else.
 */
package com.apps.radio.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Classes.PlayerNotification;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Fragments.PlayerFragmnet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Playing, the full player, the notification and sharing a station. */
public class PlayerJobsTest extends AppTestBase {

    /**
     * Reads the view's text as a String. It throws if id is missing or is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's current drawable was built from, so icon swaps can be
     * checked against R.drawable ids.
     */
    private static int drawable(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listenTabPlaysPausesAndSwitchesToTheFeaturedStation() {
        MainActivity main = startApp();
        // Waits until the featured station's name has arrived before play is tapped.
        assertTrue(waitFor(() -> text(main, R.id.main_name).equals("Radio Uno")));
        ImageView play = main.findViewById(R.id.main_radio_play);
        play.performClick();
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying()));
        assertEquals("Radio Uno", RadioPlayer.instance(main).getCurrentRadio().Name());
        // While playing, the button shows stop_circle. Once paused, it returns to play_circle.
        assertEquals(R.drawable.stop_circle, drawable(play));
        // Played from here, the station is in no list: next has nowhere to go.
        assertEquals(null, RadioPlayer.instance(main).PlayNextRadio());

        // A second tap pauses rather than restarts. It is checked at once without waitFor, so the
        // pause must take effect within the click.
        play.performClick();
        assertFalse(RadioPlayer.instance(main).IsPlaying());
        assertEquals(R.drawable.play_circle, drawable(play));

        // While another station plays, the button switches to the featured one, and the other
        // station's player, paused on the way, is released.
        Radio other = playFromRadiosTab(main, 3);
        // Back on tab 0, with station 3 from the Radios list current, the tap must switch to Radio
        // Uno rather than pause.
        selectTab(main, 0);
        play.performClick();
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying()));
        assertEquals("Radio Uno", RadioPlayer.instance(main).getCurrentRadio().Name());
        // A null player on the earlier Radio shows its player was released.
        assertEquals(null, other.getExoplayer());
    }

    @Test
    public void aTappedStationConnectsThenShowsItsNameAndStreamTitle() {
        MainActivity main = startApp();
        selectTab(main, 1);
        // Item 5 of the Radios list is tapped. Before the stream connects, the metadata line reads
        // Connecting….
        tapItem(visibleList(main, R.id.radios_list), 5);
        assertEquals("Connecting…", text(main, R.id.radio_metadata));

        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player).getVisibility());
        assertEquals("Radio Andalucía", text(main, R.id.current_radio));
        // While playing, the mini player's button shows pause.
        assertEquals(R.drawable.pause, drawable(main.findViewById(R.id.mini_play)));
        // Started services are dequeued until PlayerNotification's is found, because other
        // services may have started first. Null at the end means it never started.
        Intent service = shadowOf((Application) context()).getNextStartedService();
        while (service != null && !PlayerNotification.class.getName().equals(service.getComponent().getClassName()))
            service = shadowOf((Application) context()).getNextStartedService();
        assertNotNull(service);

        // The ICY title is ISO-8859-1, one byte a letter, so the accent shows as it is.
        assertTrue(waitFor(() -> text(main, R.id.radio_metadata).matches("Radio Andalucía - Song \\d+")));
        // The title is asked for again every 3 s.
        ((TextView) main.findViewById(R.id.radio_metadata)).setText("");
        // Blanking the text and waiting for it to fill again proves that a later fetch wrote it,
        // not the first one.
        assertTrue(waitFor(() -> text(main, R.id.radio_metadata).matches("Radio Andalucía - Song \\d+")));
        // Paused, it stops; resumed, it goes on.
        RadioPlayer.instance(main).Pause();
        // The blank is set only after the paused wait. Refilling after Resume shows that fetching
        // started again.
        settle(5000);
        ((TextView) main.findViewById(R.id.radio_metadata)).setText("");
        RadioPlayer.instance(main).Resume();
        assertTrue(waitFor(() -> text(main, R.id.radio_metadata).matches("Radio Andalucía - Song \\d+")));
    }

    /**
     * Returns the fragment in big_player_frame, or null when the full player is closed.
     */
    private static PlayerFragmnet player(MainActivity main) {
        return (PlayerFragmnet) main.getSupportFragmentManager().findFragmentById(R.id.big_player_frame);
    }

    @Test
    public void fullPlayerShowsTheStationAndItsRecentsAndCloses() {
        MainActivity main = startApp();
        // Opened with no station, its heart has nothing to mark.
        main.findViewById(R.id.mini_player).performClick();
        // 1000 ms lets the full player finish sliding in.
        settle(1000);
        // With no current station the heart tap must not throw. Nothing else is asserted.
        player(main).getView().findViewById(R.id.player_heart).performClick();
        player(main).getView().findViewById(R.id.player_close).performClick();
        settle(500);

        // Playing index 0 and then index 2 builds a recents list of two, newest first, so child 0
        // shows the second station.
        Radio first = playFromRadiosTab(main, 0);
        Radio second = playFromRadiosTab(main, 2);
        main.findViewById(R.id.mini_player).performClick();
        settle(1000);
        PlayerFragmnet player = (PlayerFragmnet) main.getSupportFragmentManager().findFragmentById(R.id.big_player_frame);
        assertNotNull(player);
        View root = player.getView();
        assertEquals(second.Name(), ((TextView) root.findViewById(R.id.player_title1)).getText().toString());
        // While the full player is open, the main content is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.main_content).getVisibility());
        LinearLayout recents = root.findViewById(R.id.recent_list);
        assertEquals(2, recents.getChildCount());
        assertEquals(second.Name(), ((TextView) recents.getChildAt(0).findViewById(R.id.recent_radio_title)).getText().toString());

        // A tap on a recent station plays it, also when the player was paused.
        root.findViewById(R.id.player_play).performClick();
        assertFalse(RadioPlayer.instance(main).IsPlaying());
        recents.getChildAt(1).performClick();
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying() && RadioPlayer.instance(main).getCurrentRadio() == first));
        assertEquals(R.drawable.stop_circle, drawable(root.findViewById(R.id.player_play)));
        // The station icon turns while playing, so its rotation 300 ms later must differ from the
        // value read now.
        float angle = root.findViewById(R.id.player_radio_icon).getRotation();
        settle(300);
        assertTrue(root.findViewById(R.id.player_radio_icon).getRotation() != angle);

        root.findViewById(R.id.player_close).performClick();
        settle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.big_player_frame));

        // Closed before it has slid in, the player leaves the main content shown.
        main.findViewById(R.id.mini_player).performClick();
        // idle runs pending tasks without advancing time. That attaches the player, but its
        // slide-in does not finish, so the close arrives mid-animation.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        player(main).getView().findViewById(R.id.player_close).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
    }

    @Test
    public void shareFromTheFullPlayerSendsTheStation() {
        MainActivity main = startApp();
        Radio radio = playFromRadiosTab(main, 4);
        main.findViewById(R.id.mini_player).performClick();
        settle(1000);
        main.getSupportFragmentManager().findFragmentById(R.id.big_player_frame).getView().findViewById(R.id.player_share).performClick();
        // Share opens a chooser. The ACTION_SEND it wraps sits in EXTRA_INTENT, and its text names
        // the station.
        Intent chooser = shadowOf((Application) context()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(radio.Name()));
    }

    @Test
    public void notificationShowsTheStationAndItsActionsAct() {
        MainActivity main = startApp();
        Radio radio = playFromRadiosTab(main, 5);
        // The service is built directly and driven through onStartCommand with actions from
        // Constants_ACTION. startforeground posts a notification whose RemoteViews are inflated
        // here to read the name.
        PlayerNotification service = Robolectric.buildService(PlayerNotification.class).create().get();
        service.onStartCommand(new Intent(Constants_ACTION("startforeground")), 0, 1);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        View content = shown.contentView.apply(context(), null);
        assertEquals(radio.Name(), ((TextView) content.findViewById(R.id.notification_name)).getText().toString());

        // next moves to the station after index 5, whose ID is "7". prev then returns to the very
        // same Radio object.
        service.onStartCommand(new Intent(Constants_ACTION("next")), 0, 1);
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying()));
        assertEquals("7", RadioPlayer.instance(main).getCurrentRadio().ID());
        service.onStartCommand(new Intent(Constants_ACTION("prev")), 0, 1);
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying() && RadioPlayer.instance(main).getCurrentRadio() == radio));
        // play toggles: the first call pauses and the second resumes, each checked at once.
        service.onStartCommand(new Intent(Constants_ACTION("play")), 0, 1);
        assertFalse(RadioPlayer.instance(main).IsPlaying());
        service.onStartCommand(new Intent(Constants_ACTION("play")), 0, 1);
        assertTrue(RadioPlayer.instance(main).IsPlaying());
        // stopforeground stops playback and ends the service by stopSelf.
        service.onStartCommand(new Intent(Constants_ACTION("stopforeground")), 0, 1);
        assertFalse(RadioPlayer.instance(main).IsPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Builds a service action by adding name to the fixed prefix.
     */
    private static String Constants_ACTION(String name) {
        return "radio.marothiatechs.customnotification.action." + name;
    }
}
