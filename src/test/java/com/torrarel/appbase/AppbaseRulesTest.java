/*
 * Tests parts of the appbase library in isolation: HttpResponse parsing, the http helper's GET and
 * POST routing, BaseFragment's context, the colour and HTML helpers, LocalDatabase's config table
 * and versioned schema, and PostData. Network cases call the local server at port or echoServer
 * and wait with waitFor, because callbacks arrive later. Database cases first build a
 * LocalDatabase, after which the static getConfig, updateConfig and getInstance are used.
 */
package com.torrarel.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.apps.radio.online.AppTestBase;
import com.torrarel.appbase.Database.DBConfig;
import com.torrarel.appbase.Database.LocalDatabase;
import com.torrarel.appbase.Request.HttpHeader;
import com.torrarel.appbase.Request.HttpResponse;
import com.torrarel.appbase.Request.PostData;
import com.torrarel.appbase.Request.http;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The appbase library: responses, posting, the config table, schema queries and post data. */
public class AppbaseRulesTest extends AppTestBase {

    @Test
    public void responseBodyIsAnObjectAnArrayOrText() {
        // The body is parsed as an object, else as an array, else kept as text. A null header list
        // reads back as empty.
        assertNotNull(new HttpResponse("u", "{\"a\":1}", 200, null).getJson());
        HttpResponse array = new HttpResponse("u", "[1,2]", 200, null);
        assertNull(array.getJson());
        assertEquals(2, array.getArray().length());
        HttpResponse text = new HttpResponse("u", "hello", 200, null);
        assertNull(text.getJson());
        assertNull(text.getArray());
        assertEquals(0, text.getHeaders().size());
    }

    /**
     * Posts empty data and returns which callback ran, plus its status. The one-slot array lets
     * the lambdas write the result, and it stays null if waitFor times out.
     */
    private static String post(String url) {
        String[] route = {null};
        http.post(url, new ArrayList<HttpHeader>(), new PostData(), r -> route[0] = "success " + r.Status(), r -> route[0] = "failure " + r.Status());
        waitFor(() -> route[0] != null);
        return route[0];
    }

    @Test
    public void postRoutesByStatus() throws Exception {
        String base = "http://127.0.0.1:" + port + "/";
        assertEquals("success 200", post(base + "app"));
        assertEquals("failure 404", post(base + "unknown"));
        // Nothing listens on port 1, so the refused connection reaches the failure callback with
        // status 0.
        assertEquals("failure 0", post("http://127.0.0.1:1/app"));
        // A success without a body, such as 204, is read and routed too.
        assertEquals("failure 204", post(echoServer() + "204"));
    }

    @Test
    public void getSendsAGetAndCachesCanBeDisabledBeforeAPost() throws Exception {
        String[] method = {null};
        // The echo server answers with the method it received, so the response text is the method.
        http.get(echoServer(), new ArrayList<HttpHeader>(), r -> method[0] = r.Response(), r -> method[0] = r.Response());
        waitFor(() -> method[0] != null);
        assertEquals("GET", method[0]);

        String[] posted = {null};
        http request = new http();
        // DisableCaches is called on the same instance before POST.
        request.DisableCaches();
        request.POST(echoServer(), new PostData(), r -> posted[0] = r.Response());
        waitFor(() -> posted[0] != null);
        assertEquals("POST", posted[0]);
    }

    /** Reads a resource as soon as it is attached, before its view exists. */
    public static class EarlyFragment extends com.torrarel.appbase.Base.BaseFragment {
        /**
         * Static so that the test can read what onAttach saw.
         */
        static String name;

        @Override
        public void onAttach(android.content.Context context) {
            super.onAttach(context);
            // Reading resources already in onAttach relies on the fragment being attached;
            // Fragment.getResources throws when it is not.
            name = getResources().getString(com.apps.radio.online.R.string.app_name);
        }

        @Override
        public void Layout() {
            // Sets the layout resource that BaseFragment inflates.
            layout = com.apps.radio.online.R.layout.content_frame;
        }
    }

    @Test
    public void fragmentContextIsTheHostsBeforeItsView() {
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so name is set before the assert runs.
        host.getSupportFragmentManager().beginTransaction().add(new EarlyFragment(), "early").commitNow();
        assertEquals("Radio Online", EarlyFragment.name);
    }

    @Test
    public void coloursAndHtmlReachThePageWhole() {
        // Each channel becomes two upper-case hex digits: 5 → 05, 16 → 10, 255 → FF.
        assertEquals("#0510FF", com.torrarel.appbase.Utilities.utils.toHex(5, 16, 255));
        com.torrarel.appbase.Widgets.HTMLTextView html = new com.torrarel.appbase.Widgets.HTMLTextView(context());
        // The background colour drops its alpha, so 0xFF336699 becomes #336699. The page is sent
        // base64 encoded, so % and # in the content arrive unchanged.
        html.setContent("50% off #1");
        html.setBackgroundColor(0xFF336699);
        org.robolectric.shadows.ShadowWebView.LoadData page = org.robolectric.Shadows.shadowOf(html).getLastLoadData();
        assertEquals("base64", page.encoding);
        assertEquals("<body style='background-color:#336699;'>50% off #1</body>",
                new String(android.util.Base64.decode(page.data, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void configIsInsertedThenUpdated() {
        new LocalDatabase(context(), new DBConfig());
        // An unknown key reads as the empty string.
        assertEquals("", LocalDatabase.getConfig("key"));
        LocalDatabase.updateConfig("key", "one");
        // The second update replaces the value rather than adding a row, which leaves one row for
        // the key.
        LocalDatabase.updateConfig("key", "two");
        assertEquals("two", LocalDatabase.getConfig("key"));
        assertEquals(1, LocalDatabase.getInstance().Count("SELECT * FROM appconfig WHERE name='key'"));
    }

    private static boolean hasTable(LocalDatabase db, String name) {
        // True when sqlite_master holds exactly one table of that name.
        return db.Count("SELECT name FROM sqlite_master WHERE type='table' AND name='" + name + "'") == 1;
    }

    @Test
    public void upgradeOnlyAndVersionedQueriesRunOnlyWhenTheyShould() {
        DBConfig v1 = new DBConfig();
        v1.dbname = "schema";
        v1.AddQuery("CREATE TABLE always (ID INT)");
        // A query flagged true runs only on upgrade, so a fresh database skips it. The unflagged
        // query tagged 1 still runs on create.
        v1.AddQuery("CREATE TABLE upgraded (ID INT)", true);
        v1.AddQuery("CREATE TABLE versioned (ID INT)", false, 1);
        LocalDatabase db = new LocalDatabase(context(), v1);
        assertTrue(hasTable(db, "always"));
        assertFalse(hasTable(db, "upgraded"));
        assertTrue(hasTable(db, "versioned"));
        db.close();

        DBConfig v2 = new DBConfig();
        v2.dbname = "schema";
        v2.dbversion = 2;
        v2.AddQuery("CREATE TABLE upgraded (ID INT)", true);
        // On the upgrade to version 2, queries tagged 1 and 2 run and the one tagged 3 does not,
        // because a tag runs when it is at most the new version.
        v2.AddQuery("CREATE TABLE fromone (ID INT)", true, 1);
        v2.AddQuery("CREATE TABLE fromtwo (ID INT)", true, 2);
        v2.AddQuery("CREATE TABLE fromthree (ID INT)", true, 3);
        db = new LocalDatabase(context(), v2);
        assertTrue(hasTable(db, "upgraded"));
        assertTrue(hasTable(db, "fromone"));
        // Versioned queries compare with the version being upgraded to.
        assertTrue(hasTable(db, "fromtwo"));
        assertFalse(hasTable(db, "fromthree"));
        assertEquals(2, db.getDB().getVersion());
        // queries is null once the database is open, so one DBConfig's list is used by a single
        // open.
        assertNull(v2.queries);
    }

    @Test
    public void postDataIsConsumedOnce() {
        // Pairs keep insertion order, b before a. The second foreach adds nothing, so the data can
        // be read only once.
        PostData data = new PostData();
        data.set("b", 1);
        data.set("a", "x");
        List<String> seen = new ArrayList<>();
        data.foreach(p -> seen.add(p.first + "=" + p.second));
        data.foreach(p -> seen.add(p.first + "=" + p.second));
        assertEquals(List.of("b=1", "a=x"), seen);
    }
}
