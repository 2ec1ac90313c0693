/*
 * Builds a category from JSON and derives a display name through a string lookup. It fetches its
 * stations through the API by type and name, with an offset for paging.
 */
package com.apps.radio.online.Classes;

import android.content.Context;

import com.apps.radio.online.Helpers.API;
import com.torrarel.appbase.Helpers.AppHelper;
import com.torrarel.appbase.Utilities.ParamAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    private String name;
    private String showName;
    private String id;
    private String icon = null;
    private String count;
    private String type;

    public String Name(){
        return this.name;
    }
    public String ShowName(){
        return this.showName;
    }

    public Category(Context context, JSONObject obj) throws JSONException {
        // name, ID, count and type are required; getString throws JSONException when any is
        // missing.
        name = obj.getString("name");
        id = obj.getString("ID");
        count = obj.getString("count");
        type = obj.getString("type");

        name.toLowerCase().replace(" ", "_").replace("-", "_").replace("&amp;", "");

        if(obj.has("image")){
            String image = obj.getString("image");
            // The literal string "null" is treated as no image, so hasIcon stays false.
            if(!image.equals("null")){
                icon = image;
            }

        }

        loadShowName(context);
    }

    public String Icon() {
        return icon;
    }

    public boolean hasIcon(){
        return icon != null;
    }

    public String ID() {
        return id;
    }

    public String Count() {
        return count;
    }

    public String Type() {
        return type;
    }

    private void loadShowName(Context context) {

        // Builds the lookup key: "Classic Rock" becomes "classic_rock", and "R&amp;B" becomes
        // "r&b" and then "randb". If AppHelper.String throws, the raw name is shown instead.
        String temp = name.toLowerCase().replace(" ", "_").replace("-", "_").replace("&amp;", "&").replace("&","and");
        try {
            showName = AppHelper.String(context,temp);
        }
        catch (Exception e){
            showName = name;
        }

    }

    /**
     * First page, the same as getMoreRadios with offset 0.
     */
    public void getRadios(Context context, ParamAction<ArrayList<Radio>> callback){
        getMoreRadios(context,0,callback);
    }

    public void getMoreRadios(Context context, int offset, ParamAction<ArrayList<Radio>> callback){
        API.categoryStations(context,type,name,offset,callback);

    }
}
