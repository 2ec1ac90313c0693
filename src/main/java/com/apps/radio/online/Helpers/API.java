/*
 * Wraps the server's endpoints for app settings, single stations, paged and id-based station
 * lists, search and categories. Every call builds a PostData body and goes through post. post
 * sends it to BASE_URL plus the endpoint name with a UTF-8 charset header and passes the response
 * to a success or an error callback. Success handlers parse the JSON into AppSettings, Radio or
 * Category objects for the caller's ParamAction. Categories are also stored in LocalDatabase per
 * type and served from there on later calls.
 */
package com.apps.radio.online.Helpers;

import android.content.Context;

import com.apps.radio.online.Classes.AppSettings;
import com.apps.radio.online.Classes.Category;
import com.apps.radio.online.Classes.Radio;
import com.torrarel.appbase.Database.LocalDatabase;
import com.torrarel.appbase.Request.HttpHeader;
import com.torrarel.appbase.Request.HttpResponse;
import com.torrarel.appbase.Request.PostData;
import com.torrarel.appbase.Request.http;
import com.torrarel.appbase.Utilities.ParamAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {

    /**
     * Each endpoint name is appended to this directly, so it has to end with a slash.
     */
    public static String BASE_URL = "https://radios.example/";

    /**
     * If building or sending the request throws, err runs with null in place of a response, so
     * error callbacks can receive null.
     */
    private static void post(String url, PostData data, ParamAction<HttpResponse> done, ParamAction<HttpResponse> err) {

        try {
            ArrayList<HttpHeader> headers = new ArrayList<>();
            headers.add(new HttpHeader("Accept-Charset", "utf-8"));
            http.post(BASE_URL + url, headers, data, done, err);
        } catch (Exception e) {
            err.Do(null);
        }

    }

    /**
     * app runs only when the body yields a JSON object that AppSettings accepts; a null object, a
     * JSONException or a failed request mean it is never called.
     */
    public static void getAppSettings(Context context, ParamAction<AppSettings> app) {

        PostData data = new PostData();
        data.set("id", "com.example.radioapp");

        post("app", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                try {
                    JSONObject obj = param.getJson();
                    if (obj != null) {
                        app.Do(new AppSettings(obj));
                    }
                } catch (JSONException ignored) { }
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {

            }
        });

    }

    /**
     * rad runs only for a parsed object; a parse error or a failed request leaves it uncalled,
     * with no sign of failure to the caller.
     */
    public static void getStation(Context ctx, String id, ParamAction<Radio> rad) {

        PostData data = new PostData();
        data.set("id", id);

        post("station", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                JSONObject res = param.getJson();

                if (res != null) {
                    try {
                        Radio rd = new Radio(ctx, res);
                        rad.Do(rd);
                    } catch (JSONException e) {
                    }
                }
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {

            }
        });
    }

    /**
     * Paged station list: skip is how many stations the caller already holds. A parse failure
     * partway through still delivers the stations read so far; a failed request delivers null.
     */
    public static void getStations(Context ctx, ParamAction<ArrayList<Radio>> radios, int skip) {

        PostData data = new PostData();
        data.set("skip", skip);

        post("stations", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // A fresh list for each response, so every page reaches the caller as a separate
                // list to merge.
                ArrayList<Radio> rads = new ArrayList<>();

                try {
                    JSONArray res = param.getArray();

                    // A body that is not an array gives null, and an empty list is delivered.
                    if (res != null)
                    for (int i = 0; i < res.length(); i++) {
                        JSONObject obj = res.getJSONObject(i);

                        rads.add(new Radio(ctx, obj));
                    }

                } catch (JSONException e) {
                }

                // Runs even after a parse error, so the callback can receive an empty list. On a
                // failed request it receives null.
                radios.Do(rads);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // Of the list calls here, only this one calls back on a failed request; the others
                // leave their callback uncalled.
                radios.Do(null);
            }
        });

    }

    /**
     * Results keep the server's order unsorted, and a parse error partway through still delivers
     * the stations read before it.
     */
    public static void searchStations(Context ctx, String term, ParamAction<ArrayList<Radio>> radios) {

        PostData data = new PostData();
        data.set("text", term);

        post("search", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {

                ArrayList<Radio> rads = new ArrayList<>();

                try {
                    JSONArray res = param.getArray();

                    if (res != null)
                    for (int i = 0; i < res.length(); i++) {
                        JSONObject obj = res.getJSONObject(i);
                        rads.add(new Radio(ctx, obj));
                    }

                } catch (JSONException e) {
                }

                radios.Do(rads);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                param.Status();
            }
        });

    }

    /**
     * Each type has its own cache key: type "genre", for example, reads and writes
     * "category_genre".
     */
    public static void getCategories(Context ctx, String type, ParamAction<ArrayList<Category>> cats) {

        String savedCat = LocalDatabase.getConfig("category_" + type);

        // A non-empty stored value is parsed and returned at once with no request. If it fails to
        // parse, or a Category throws, control falls through to the request below, which
        // overwrites it.
        if (!savedCat.equals("")) {
            try {
                JSONArray res = new JSONArray(savedCat);
                ArrayList<Category> localCats = new ArrayList<>();

                for (int i = 0; i < res.length(); i++) {
                    localCats.add(new Category(ctx, res.getJSONObject(i)));
                }

                Collections.sort(localCats, new Comparator<Category>() {
                    @Override
                    public int compare(Category category, Category t1) {
                        // Sorted by ShowName with case-sensitive String.compareTo, the same order
                        // as the fetched path below, so cached and fetched lists match.
                        return category.ShowName().compareTo(t1.ShowName());
                    }
                });

                cats.Do(localCats);
                return;
            } catch (Exception ignored) {
            }

        }

        PostData data = new PostData();
        data.set("type", type);

        post("categories", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // The raw body is stored before it is parsed. If it does not parse on a later
                // call, that call falls through to a new request.
                LocalDatabase.updateConfig("category_" + type, param.Response());

                JSONArray res = param.getArray();
                ArrayList<Category> parsedCats = new ArrayList<>();

                // A null array still reaches the callback, as an empty list.
                if (res != null)
                    try {
                        for (int i = 0; i < res.length(); i++) {
                            JSONObject obj = res.getJSONObject(i);

                            parsedCats.add(new Category(ctx, obj));
                        }
                    } catch (JSONException e) {
                    }

                Collections.sort(parsedCats, new Comparator<Category>() {
                    @Override
                    public int compare(Category category, Category t1) {
                        return category.ShowName().compareTo(t1.ShowName());
                    }
                });

                cats.Do(parsedCats);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                param.Status();
            }
        });

    }

    /**
     * Paged like the skip-based getStations, with skip counting the stations already held, but
     * filtered by type and term; on failure the callback never runs.
     */
    public static void categoryStations(Context ctx, String type, String term, int skip, ParamAction<ArrayList<Radio>> radios) {
        PostData data = new PostData();
        data.set("type", type);
        data.set("term", term);
        data.set("skip", skip);

        post("category", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {

                ArrayList<Radio> rads = new ArrayList<>();

                try {
                    JSONArray res = param.getArray();

                    if (res != null)
                    for (int i = 0; i < res.length(); i++) {
                        JSONObject obj = res.getJSONObject(i);

                        rads.add(new Radio(ctx, obj));
                    }

                } catch (JSONException e) {
                }

                radios.Do(rads);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                param.Status();
            }
        });
    }

    /**
     * Uses the same stations endpoint but sends ids in place of skip. RadioSegmentFragment passes
     * Radio.getFavorites() here and sorts the result itself.
     */
    public static void getStations(Context ctx, String ids, ParamAction<ArrayList<Radio>> radios) {

        PostData data = new PostData();
        data.set("ids", ids);

        post("stations", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {

                ArrayList<Radio> rads = new ArrayList<>();

                try {
                    JSONArray res = param.getArray();

                    if (res != null)
                    for (int i = 0; i < res.length(); i++) {
                        JSONObject obj = res.getJSONObject(i);
                        rads.add(new Radio(ctx, obj));
                    }

                } catch (JSONException e) {
                }

                radios.Do(rads);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                param.Status();
            }
        });
    }
}
