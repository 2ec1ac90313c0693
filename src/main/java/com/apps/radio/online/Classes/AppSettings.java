/*
 * Reads the app settings JSON: ID and name go into fields, and each moreapps entry becomes a
 * Moreapp. The admob and redirect values are written to LocalDatabase config, where RedirectActive
 * later reads them. Every key is optional, and a null object leaves an empty moreapps list.
 */
package com.apps.radio.online.Classes;

import com.torrarel.appbase.Database.LocalDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    private ArrayList<Moreapp> moreapps = new ArrayList<>();
    private String id;
    private String name;

    public AppSettings(JSONObject obj) throws JSONException {

        if(obj == null)
            return;

        if(obj.has("ID")) id = obj.getString("ID");

        if(obj.has("name")) name = obj.getString("name");

        if(obj.has("admob"))
            LocalDatabase.updateConfig("admob_probability",obj.getString("admob"));

        if(obj.has("redirect")){
            JSONObject r = obj.getJSONObject("redirect");
            // Inside redirect, active is required. A true value also stores app; a false one
            // stores only "0" and keeps whatever redirect_app was saved before.
            if(r.getBoolean("active")){
                LocalDatabase.getInstance().updateConfig("redirect_active","1");
                LocalDatabase.getInstance().updateConfig("redirect_app",r.getString("app"));
            }
            else{
                LocalDatabase.getInstance().updateConfig("redirect_active","0");
            }
        }

        if(obj.has("moreapps")){
            JSONArray jsonarray = obj.getJSONArray("moreapps");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                Moreapp m = new Moreapp(jsonobject);
                moreapps.add(m);
            }
        }
    }

    public ArrayList<Moreapp> getMoreapps() {
        return moreapps;
    }

    public static boolean RedirectActive(){
        // Only the stored string "1" counts as active.
        return LocalDatabase.getInstance().getConfig("redirect_active").equals("1");
    }
}
