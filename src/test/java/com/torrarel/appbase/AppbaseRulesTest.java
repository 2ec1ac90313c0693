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
        assertNotNull(new HttpResponse("u", "{\"a\":1}", 200, null).getJson());
        HttpResponse array = new HttpResponse("u", "[1,2]", 200, null);
        assertNull(array.getJson());
        assertEquals(2, array.getArray().length());
        HttpResponse text = new HttpResponse("u", "hello", 200, null);
        assertNull(text.getJson());
        assertNull(text.getArray());
        assertEquals(0, text.getHeaders().size());
    }

    private static String post(String url) {
        String[] route = {null};
        http.post(url, new ArrayList<HttpHeader>(), new PostData(), r -> route[0] = "success " + r.Status(), r -> route[0] = "failure " + r.Status());
        waitFor(() -> route[0] != null);
        return route[0];
    }

    @Test
    public void postRoutesByStatus() {
        String base = "http://127.0.0.1:" + port + "/";
        assertEquals("success 200", post(base + "app"));
        assertEquals("failure 404", post(base + "unknown"));
        assertEquals("failure 0", post("http://127.0.0.1:1/app"));
    }

    @Test
    public void configIsInsertedThenUpdated() {
        new LocalDatabase(context(), new DBConfig());
        assertEquals("", LocalDatabase.getConfig("key"));
        LocalDatabase.updateConfig("key", "one");
        LocalDatabase.updateConfig("key", "two");
        assertEquals("two", LocalDatabase.getConfig("key"));
        assertEquals(1, LocalDatabase.getInstance().Count("SELECT * FROM appconfig WHERE name='key'"));
    }

    private static boolean hasTable(LocalDatabase db, String name) {
        return db.Count("SELECT name FROM sqlite_master WHERE type='table' AND name='" + name + "'") == 1;
    }

    @Test
    public void upgradeOnlyAndVersionedQueriesRunOnlyWhenTheyShould() {
        DBConfig v1 = new DBConfig();
        v1.dbname = "schema";
        v1.AddQuery("CREATE TABLE always (ID INT)");
        v1.AddQuery("CREATE TABLE upgraded (ID INT)", true);
        LocalDatabase db = new LocalDatabase(context(), v1);
        assertTrue(hasTable(db, "always"));
        assertFalse(hasTable(db, "upgraded"));
        db.close();

        DBConfig v2 = new DBConfig();
        v2.dbname = "schema";
        v2.dbversion = 2;
        v2.AddQuery("CREATE TABLE upgraded (ID INT)", true);
        v2.AddQuery("CREATE TABLE fromone (ID INT)", true, 1);
        v2.AddQuery("CREATE TABLE fromtwo (ID INT)", true, 2);
        db = new LocalDatabase(context(), v2);
        assertTrue(hasTable(db, "upgraded"));
        assertTrue(hasTable(db, "fromone"));
        // Versioned queries compare with the version being upgraded from.
        assertFalse(hasTable(db, "fromtwo"));
        assertEquals(2, db.getDB().getVersion());
        assertNull(v2.queries);
    }

    @Test
    public void postDataIsConsumedOnce() {
        PostData data = new PostData();
        data.set("b", 1);
        data.set("a", "x");
        List<String> seen = new ArrayList<>();
        data.foreach(p -> seen.add(p.first + "=" + p.second));
        data.foreach(p -> seen.add(p.first + "=" + p.second));
        assertEquals(List.of("b=1", "a=x"), seen);
    }
}
