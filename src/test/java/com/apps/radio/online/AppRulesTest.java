/*
 * Checks single rules of the app's classes, each on the fresh process state that AppTestBase sets
 * up before every test. Some tests call the classes directly: the recently heard list, favorites,
 * genre text, the category cache, API failures, a category-set adapter and native ad views. Others
 * first run the app from the splash screen against the local stub server, then read private fields
 * through reflection, such as the ad manager's waiting listener, to see what a call did. The
 * stream-title tests also serve a hand-built stream with one metadata block from a throwaway local
 * socket.
 */
package com.apps.radio.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Activities.SplashActivity;
import com.apps.radio.online.Classes.Category;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Classes.StreamDataRetriever;
import com.apps.radio.online.Helpers.API;
import com.calvelio.mna.base.InterstitialListener;
import com.calvelio.mna.net.AdManager;
import com.torrarel.appbase.Database.LocalDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on, in the app's own classes. */
public class AppRulesTest extends AppTestBase {

    /**
     * A station whose stream URL points at the stub server's port, with a name built from the id
     * and the last two fields empty.
     */
    private static Radio radio(String id) {
        return new Radio(id, "Station " + id, "http://127.0.0.1:" + port + "/none", "", "");
    }

    @Test
    public void lastHeardKeepsTwentyDistinctDroppingTheOldest() {
        // The same station noted twice counts once. Then stations 2 to 21 make 21 distinct ones,
        // so the oldest, station 1, is dropped and the newest, 21, sits at the last index, 19.
        Radio first = radio("1");
        VALUES.NoteHeard(first);
        VALUES.NoteHeard(first);
        assertEquals(1, VALUES.lastHeard.size());
        for (int i = 2; i <= 21; i++) VALUES.NoteHeard(radio(String.valueOf(i)));
        assertEquals(20, VALUES.lastHeard.size());
        assertFalse(VALUES.lastHeard.contains(first));
        assertEquals("21", VALUES.lastHeard.get(19).ID());
    }

    @Test
    public void interstitialFrequencyShowsAgainOnlyEveryOtherCallAfterAnError() {
        startApp();
        // With frec at 2, the first call shows an interstitial, which leaves its listener in the
        // ad manager's waiting field.
        ReflectionHelpers.setStaticField(VALUES.class, "frec", 2);
        VALUES.showIntersticialFrec();
        InterstitialListener shown = ReflectionHelpers.getField(AdManager.get(), "waiting");
        assertNotNull(shown);
        // The field is cleared by hand before the error is delivered to the captured listener, so
        // each later check sees only what the next call set.
        ReflectionHelpers.setField(AdManager.get(), "waiting", null);
        shown.OnError("no fill");

        // After the error, the first call shows nothing and the second shows again.
        VALUES.showIntersticialFrec();
        assertNull(ReflectionHelpers.getField(AdManager.get(), "waiting"));
        VALUES.showIntersticialFrec();
        assertNotNull(ReflectionHelpers.getField(AdManager.get(), "waiting"));
    }

    @Test
    public void nextAndPreviousWrapAndPauseResumeKeepTheStation() {
        MainActivity main = startApp();
        ArrayList<Radio> list = new ArrayList<>();
        // The first page from offset 0, cut to three stations, becomes the list that next and
        // previous move through.
        API.getStations(main, stations -> list.addAll(stations.subList(0, 3)), 0);
        assertTrue(waitFor(() -> list.size() == 3));
        VALUES.currentList = list;
        RadioPlayer player = RadioPlayer.instance(main);
        player.PlayRadio(list.get(2));
        // From the last of three stations, next wraps to index 0, and previous from index 0 wraps
        // back to index 2.
        assertSame(list.get(0), player.PlayNextRadio());
        assertSame(list.get(2), player.PlayPrevRadio());
        assertTrue(waitFor(player::IsPlaying));
        // Next does nothing when the playing station is not in the list.
        VALUES.currentList = new ArrayList<>(list.subList(0, 2));
        assertNull(player.PlayNextRadio());
        assertSame(list.get(2), player.getCurrentRadio());
        VALUES.currentList = list;

        // Pause clears the playing station but keeps the current one, which Resume then plays
        // again.
        player.Pause();
        assertFalse(player.IsPlaying());
        assertNull(player.getCurrentRadioPlaying());
        assertSame(list.get(2), player.getCurrentRadio());
        player.Resume();
        assertTrue(player.IsPlaying());
        assertSame(list.get(2), player.getCurrentRadioPlaying());
    }

    @Test
    public void favoritesStoreNumericAndTextIds() {
        VALUES.db(context());
        // The padded numeric id matches an unpadded one, and an id with a quote is stored as is;
        // "it" is not a favorite, so ids are not matched by prefix.
        Radio numeric = radio(" 42 ");
        Radio text = radio("it's");
        assertTrue(numeric.SwitchFavorite());
        assertTrue(text.SwitchFavorite());
        assertTrue(radio("42").isFavorite(context()));
        assertTrue(text.isFavorite(context()));
        assertFalse(radio("it").isFavorite(context()));
        // Favorites read back as the ids joined by commas in the order they were added.
        // SwitchFavorite returns true when it adds and false when it removes.
        assertEquals(Arrays.asList("42", "it's"), Arrays.asList(Radio.getFavorites().split(",")));
        assertFalse(numeric.SwitchFavorite());
        assertEquals("it's", Radio.getFavorites());
    }

    @Test
    public void genresAreJoinedWithNamedOnesLookedUp() throws Exception {
        Radio r = new Radio(context(), new JSONObject("{ID:'1',name:'n',url:'u',image:'i',genres:['rock','favorites']}"));
        // Genres are joined with a comma and a space, the named genre "favorites" shows as
        // "Favorites", and a station without a genres array gets an empty string.
        assertEquals("rock, Favorites", r.Genres());
        assertEquals("", new Radio(context(), new JSONObject("{ID:'1',name:'n',url:'u',image:'i'}")).Genres());
    }

    private static List<String> categories(String type) {
        List<String> out = new ArrayList<>();
        // A one-element array, because a lambda cannot assign a local. The waitFor result is
        // ignored, so the helper returns whatever names arrived, an empty list if the callback
        // never ran within the wait.
        boolean[] done = {false};
        API.getCategories(context(), type, cats -> {
            for (Category c : cats) out.add(c.Name());
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return out;
    }

    @Test
    public void categoriesComeFromTheCacheUnlessItIsMalformed() {
        VALUES.db(context());
        // A well-formed cache is used as is, giving one cached country. A malformed one is
        // replaced by the server's five countries, which are written back to the cache.
        LocalDatabase.updateConfig("category_country", "[{ID:'9',name:'Cached',count:'1',type:'country'}]");
        assertEquals(Arrays.asList("Cached"), categories("country"));

        LocalDatabase.updateConfig("category_country", "[{broken");
        assertEquals(5, categories("country").size());
        assertTrue(LocalDatabase.getConfig("category_country").contains("United States"));
    }

    @Test
    public void aFailedRequestDeliversNothingAndAPageNullOrEmpty() throws Exception {
        boolean[] called = {false};
        // The station request is made before the long waits below, so by the final check it has
        // had time to call back, and it has not.
        API.getStation(context(), "999", r -> called[0] = true);
        List<ArrayList<Radio>> pages = new ArrayList<>();
        // An answer that is not an array is an empty page; a failed request, null.
        API.BASE_URL = echoServer();
        API.getStations(context(), pages::add, 0);
        assertTrue(waitFor(() -> pages.size() == 1));
        API.BASE_URL = "http://127.0.0.1:1/";
        API.getStations(context(), pages::add, 0);
        assertTrue(waitFor(() -> pages.size() == 2));
        assertFalse(called[0]);
        assertTrue(pages.get(0).isEmpty());
        assertNull(pages.get(1));
    }

    @Test
    public void categorySetRowsShowEachCategoryTheyHold() throws Exception {
        com.apps.radio.online.Classes.CategorySet one = new com.apps.radio.online.Classes.CategorySet();
        com.apps.radio.online.Classes.CategorySet three = new com.apps.radio.online.Classes.CategorySet();
        one.Add(category("a"));
        for (String name : new String[]{"b", "c", "d"}) three.Add(category(name));
        com.apps.radio.online.Adapters.CategorySetAdapter adapter =
                new com.apps.radio.online.Adapters.CategorySetAdapter(context(), new ArrayList<>(Arrays.asList(one, three)));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(context());
        // The first row holds one category, so its second slot is hidden. Passing that row back as
        // the convertView for the three-category set must show the hidden slot again.
        android.view.View row = adapter.getView(0, null, parent);
        assertEquals(android.view.View.GONE, row.findViewById(R.id.cat2).getVisibility());
        // The recycled row shows all three of the next set.
        row = adapter.getView(1, row, parent);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.cat2).getVisibility());
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.cat3).getVisibility());
    }

    private static Category category(String name) throws Exception {
        return new Category(context(), new JSONObject("{ID:'1',name:'" + name + "',count:'1',type:'country',image:'null'}"));
    }

    private static String title(Radio r) {
        ReflectionHelpers.setField(RadioPlayer.instance(context()), "prevRadio", r);
        String[] got = {null};
        StreamDataRetriever retriever = new StreamDataRetriever();
        retriever.receiver = (result, radio) -> got[0] = result;
        retriever.Set(context(), r);
        retriever.execute("");
        // Stops as soon as a title arrives, or once the task has finished with Free set and no
        // title. A stream without metadata therefore returns null without waiting out the full
        // timeout.
        waitFor(() -> got[0] != null || retriever.Free && retriever.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return got[0];
    }

    /** The title read from a stream whose one metadata block holds the text, zero padded. */
    private static String icyTitle(String text) throws Exception {
        java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (java.net.Socket s = server.accept()) {
                java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                byte[] block = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                java.io.OutputStream out = s.getOutputStream();
                // With icy-metaint 4, the metadata length byte comes right after the four audio
                // bytes. That byte counts 16-byte units, and the text is zero-padded to that size.
                // The 32-byte "StreamTitle='Full block title!';" gives a length byte of 2 and no
                // padding; the 45-byte second text gives 3, with three zero bytes.
                out.write("HTTP/1.0 200 OK\r\nicy-metaint: 4\r\n\r\nMP3.".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                out.write((block.length + 15) / 16);
                out.write(Arrays.copyOf(block, (block.length + 15) / 16 * 16));
                out.flush();
            } catch (java.io.IOException ignored) {
            }
        }).start();
        return title(new Radio("1", "Icy", "http://127.0.0.1:" + server.getLocalPort() + "/", "", ""));
    }

    @Test
    public void streamTitleIsReadFromIcyMetadataAndMissingWithoutIt() throws Exception {
        RadioPlayer.init(context());
        List<Radio> one = new ArrayList<>();
        API.getStation(context(), "10", one::add);
        assertTrue(waitFor(() -> one.size() == 1));
        // Station 10 from the stub carries metadata; the stub's /app path sends a stream without
        // it, which gives null.
        assertTrue(title(one.get(0)).startsWith("Jazz Nocturno - Song "));

        assertNull(title(new Radio("2", "No metadata", "http://127.0.0.1:" + port + "/app", "", "")));
        // A block that its text fills to the last byte, and a title with a quote and a semicolon.
        assertEquals("Full block title!", icyTitle("StreamTitle='Full block title!';"));
        // The expected title keeps its inner apostrophe and semicolon, and the StreamUrl field
        // after it is not part of the title.
        assertEquals("Don't stop; go on", icyTitle("StreamTitle='Don't stop; go on';StreamUrl='';"));
    }

    @Test
    public void splashOpensTheAppOnlyOnceAllFourAreDone() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Loading and consent are done within onCreate; the timer and the ad manager are not yet.
        splash.finishLoading(1);
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
        splash.finishLoading(4);
        assertEquals(MainActivity.class.getName(), shadowOf((Application) context()).getNextStartedActivity().getComponent().getClassName());
        splash.finishLoading(4);
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }

    @Test
    public void adManagerPassesInterstitialErrorsOnAndItsServerDownStillOpensTheApp() {
        startApp();
        String[] error = {null};
        // The listener goes into the waiting field first. Loading an interstitial that the module
        // cannot fill then reports an error, which reaches OnError with the module's message.
        AdManager.get().manage().showInterstitialAd(new InterstitialListener() {
            @Override
            public void OnError(String msg) {
                error[0] = msg;
            }
        });
        com.libs.adsmodule.AdmobHelper.loadInterstitial(context());
        assertTrue(waitFor(() -> error[0] != null));
        assertEquals("Admob no tiene ningún anuncio que mostrarte.", error[0]);

        // Dropping the instance makes get build a new manager. With the ad server unreachable, it
        // is never loaded and keeps an empty open-ad id, yet the splash still reaches MainActivity
        // with its tabs.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        AdManager.BASE_URL = "http://127.0.0.1:1/";
        MainActivity main = startApp();
        assertFalse(AdManager.get().checkIfLoad());
        assertEquals("", AdManager.get().manage().getOpenAdID());
        assertNotNull(main.findViewById(R.id.main_tabs));
    }

    @Test
    public void nativeAdsTakeTheLayoutOfTheirNetwork() {
        com.calvelio.mna.base.NativeMNA ad = new com.calvelio.mna.base.NativeMNA(context());
        for (com.calvelio.mna.base.TypeNetwork network : com.calvelio.mna.base.TypeNetwork.values())
            assertEquals(android.view.View.GONE, ad.getView(network).getVisibility());
        ad.getView(null);
        assertEquals(5, ad.getChildCount());
    }
}
