/*
 * Drives MainActivity's tabs and the search screen the way a user would, against the stub server,
 * and checks what each list shows. Tab 1 pages through all stations, and tabs 2 and 3 list
 * categories from the server, cache them and open a category's stations. Tab 4 shows favorites,
 * and the search button opens a screen whose results play when tapped. Each test starts the app
 * anew through the splash, then reads the list on the page the pager currently shows.
 */
package com.apps.radio.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Activities.SearchActivity;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Helpers.API;
import com.torrarel.appbase.Database.LocalDatabase;
import com.torrarel.appbase.Request.HttpInterceptor;
import com.torrarel.appbase.Request.http;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The Radios, Countries, Genres and Favorites tabs, and search. */
public class BrowseJobsTest extends AppTestBase {

    @Test
    public void radiosTabPagesThroughEveryStationInOrder() {
        // The first page fails; the next scroll asks for it again.
        String server = API.BASE_URL;
        // Port 1 refuses connections, so the first page fails and the list stays empty.
        API.BASE_URL = "http://127.0.0.1:1/";
        MainActivity main = startApp();
        selectTab(main, 1);
        ListView list = visibleList(main, R.id.radios_list);
        assertEquals(0, list.getCount());
        API.BASE_URL = server;
        // Each round lays the list out again, which makes it ask again for the page it lacks, now
        // from the working server.
        assertTrue(waitFor(() -> {
            list.requestLayout();
            return list.getCount() >= 10;
        }));
        // Each page asks with skip = the count held, so the pages follow on without gaps or repeats.
        List<String> names = names(list);
        // Pages hold ten stations, and the ids run 1, 2, 3 and on in list order.
        assertEquals(0, names.size() % 10);
        for (int i = 0; i < names.size(); i++) assertEquals(String.valueOf(i + 1), ((Radio) list.getAdapter().getItem(i)).ID());

        // Scrolled to the end, all 30 load, and the empty page after them ends the paging.
        assertTrue(waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 30;
        }));
        settle(1000);
        int[] asked = {0};
        // Counts station-page requests while the list is laid out again; a count of zero means the
        // empty page after the 30 stations ended the paging.
        HttpInterceptor count = r -> {
            if (r.URL().endsWith("/stations")) asked[0]++;
            return true;
        };
        http.AddInterceptor(count);
        list.requestLayout();
        settle(1500);
        // The interceptor list is static, so the counter is removed to keep it out of later tests.
        ReflectionHelpers.<List<HttpInterceptor>>getStaticField(http.class, "interceptors").remove(count);
        assertEquals(0, asked[0]);
    }

    private void browseCategories(int tab, String type, List<String> shown, int tap, List<String> stations) {
        MainActivity main = startApp();
        selectTab(main, tab);
        ListView categories = visibleList(main, R.id.list_categories);
        assertEquals(shown, names(categories));
        // Showing the categories also writes them to the config cache under "category_" plus the
        // type.
        assertNotEquals("", LocalDatabase.getConfig("category_" + type));

        row(categories, tap).performClick();
        settle(1500);
        ListView radios = visibleList(main, R.id.radios_list);
        // Only as many leading stations as are given are compared.
        assertEquals(stations, names(radios).subList(0, stations.size()));

        // Back from a category's stations returns to its category list on the same tab.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        settle(500);
        assertEquals(tab, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.main_tabs)).getSelectedTabPosition());
        assertTrue(visibleList(main, R.id.list_categories).isShown());
    }

    @Test
    public void countriesTabListsCountriesAndACountrysStations() {
        // Index 2 of the country list is Mexico.
        browseCategories(2, "country", Arrays.asList("Argentina", "Colombia", "Mexico", "Spain", "United States"), 2,
                Arrays.asList("Onda Azul", "Latina Mix", "Charla Libre"));
    }

    @Test
    public void genresTabListsGenresAndAGenresStations() {
        // Index 1 of the genre list is jazz.
        browseCategories(3, "radio_genre", Arrays.asList("classical", "jazz", "news", "pop", "rock", "talk"), 1,
                Arrays.asList("Voz del Valle", "Jazz Nocturno", "Andes Stereo"));
    }

    @Test
    public void favoritesAreToggledListedByNameAndRemovedFromTheirTab() {
        MainActivity main = startApp();
        selectTab(main, 1);
        ListView radios = visibleList(main, R.id.radios_list);
        // Rows 4 and 1 of the Radios tab are marked; row 4 is Estrella FM, as the later checks
        // show.
        row(radios, 4).findViewById(R.id.radio_heart).performClick();
        row(radios, 1).findViewById(R.id.radio_heart).performClick();
        assertTrue(((Radio) radios.getAdapter().getItem(4)).isFavorite(main));

        selectTab(main, 4);
        ListView favorites = visibleList(main, R.id.radios_list);
        assertTrue(waitFor(() -> names(favorites).size() == 2));
        assertEquals(Arrays.asList("Estrella FM", "Onda Azul"), names(favorites));

        // Playing from the favorites, next still finds the other one after the list reloads.
        tapItem(favorites, 0);
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying()));
        selectTab(main, 1);
        selectTab(main, 4);
        assertTrue(waitFor(() -> names(favorites).size() == 2));
        assertEquals("Onda Azul", RadioPlayer.instance(main).PlayNextRadio().Name());

        // Uses the row the list has laid out rather than a detached one from row(). Once unmarked,
        // the station leaves the tab, and the same station in the Radios tab loses its favorite
        // too.
        favorites.getChildAt(0).findViewById(R.id.radio_heart).performClick();
        settle(1000);
        assertEquals(Arrays.asList("Onda Azul"), names(favorites));
        assertFalse(((Radio) radios.getAdapter().getItem(4)).isFavorite(main));
    }

    @Test
    public void searchListsWhatTheServerFindsAndATapPlays() {
        MainActivity main = startApp();
        main.findViewById(R.id.search_btn).performClick();
        Intent open = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the started intent, so the search screen is built from it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText("JAZZ");
        settle(1500);
        // Typed in upper case, the text still finds both jazz stations.
        ListView results = search.findViewById(R.id.radios_list);
        assertEquals(Arrays.asList("Jazz Nocturno", "Desert Jazz"), names(results));
        // Part of a name with an accent, sent as the UTF-8 the request declares.
        ((EditText) search.findViewById(R.id.search_text)).setText("lucía");
        settle(1500);
        ListView accented = search.findViewById(R.id.radios_list);
        assertEquals(Arrays.asList("Radio Andalucía"), names(accented));
        tapItem(accented, 0);
        // Tapping a result plays it, and the player reports it as the current station.
        assertTrue(waitFor(() -> RadioPlayer.instance(main).IsPlaying()));
        assertEquals("Radio Andalucía", RadioPlayer.instance(main).getCurrentRadio().Name());
    }
}
