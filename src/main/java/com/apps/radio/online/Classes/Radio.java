/*
 * Models one radio station built from plain values or a JSON object and links it to the rest of
 * the app. Glide loads its logo, an ExoRadioPlayer borrowed from RadioPlayer plays its stream, and
 * the favorites table records whether it is a favorite. PreparePlayer attaches and prepares a
 * player, and finishLoadingStream marks it loaded and reports to RadioPlayer. DestroyPlayer
 * releases the player and clears both flags once playback has stopped.
 */
package com.apps.radio.online.Classes;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrarel.appbase.Database.LocalDatabase;
import com.torrarel.appbase.Helpers.AppHelper;
import com.torrarel.appbase.Utilities.ParamAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Radio {
  private String id;
  private String name;
  private String image;
  private String url;
  private String genres;
  private String country;
  ExoRadioPlayer exoplayer;

  public String ID() {
    return id;
  }

  public String Name() {
    return name;
  }

  public String URL() {
    return url;
  }

  public String Genres() {
    // Missing genres or country read as an empty string rather than null, so callers can display
    // them directly.
    return genres == null ? "" : genres;
  }

  public String Country() {
    return country == null ? "" : country;
  }

  public void setGenres(String genres){
    this.genres = genres;
  }
  public void LoadImageView(ImageView imageView) {
    if(!image.startsWith("https")){
      image = image.replace("http","https");
    }
    // Glide is bound to the application context, so the load is not tied to the lifecycle of the
    // view's activity.
    Glide.with(imageView.getContext().getApplicationContext()).load(image).placeholder(R.drawable.icon).into(imageView);

  }
  public void getBitmap(Context context, final ParamAction<Bitmap> onLoaded){
    Glide.with(context)
            .asBitmap()
            .load(image)
            .into(new CustomTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                onLoaded.Do(resource);
              }

              @Override
              public void onLoadCleared(Drawable placeholder) {

              }
            });

  }

  public Radio(String id, String name, String url, String image, String genres){
    this.id = id;
    this.url = url;
    this.name = name;
    this.image = image;
    this.genres = genres;
  }
  public Radio(Context context, JSONObject obj) throws JSONException {
    // ID, name, url and image are required and throw JSONException when absent; country and genres
    // are optional.
    this.id = obj.getString("ID");
    this.name = obj.getString("name");
    this.url = obj.getString("url");
    this.image = obj.getString("image");

    if(obj.has("country")){
      this.country = obj.getString("country");
    }
    if(obj.has("genres")){
      genres = "";
      JSONArray gens = obj.getJSONArray("genres");

      // Joins the genre keys with ", ": ["rock","jazz"] with no localized strings yields "rock,
      // jazz", and an empty array yields an empty string.
      for(int j = 0; j < gens.length(); j++){
        String g = gens.getString(j);

        // Use the localized genre name when available, else the raw key
        try {
          genres += AppHelper.String(context,g);
        }catch (Exception e){
          genres += g;
        }
        if(j < gens.length() - 1){
          genres += ", ";
        }
      }
    }
  }
  private boolean playerLoaded = false;
  private boolean connectionError = false;
  public boolean PlayerLoaded(){return playerLoaded;};
  public boolean ConnectionError(){return connectionError;};
  public ExoRadioPlayer getExoplayer() {
    return exoplayer;
  }
  public void DestroyPlayer(Context context) {

    if(exoplayer== null){
      return;
    }
    // A player that is still playing is kept, so this call does nothing for the active station.
    if(exoplayer.isPlaying()){
      return;
    }
    connectionError = false;
    playerLoaded = false;
    exoplayer.Destroy(context);
    exoplayer = null;
    if(loadingView != null){
      loadingView = null;
    }
  }
  private ImageView loadingView;
  public void PreparePlayer(Context context) throws Exception{
    // Keeps at most one player per station; a second call leaves the existing one in place.
    if(exoplayer != null){
      return;
    }

    exoplayer = RadioPlayer.instance(context).getFreeExoplayer(context);
    exoplayer.prepareRadio(this);

  }
  public void finishLoadingStream(Context context) {
    playerLoaded = true;
    RadioPlayer.instance(context).FinishLoadingRadio(this);


  }

  /**
   * Toggles the row and returns the new state: true when the station was just added, false when it
   * was removed.
   */
  public boolean SwitchFavorite(){

    Cursor mCursor = LocalDatabase.getInstance().getquery("SELECT * FROM favorites WHERE ID = "+idLiteral(ID()));
    if(mCursor.getCount()==0){
      LocalDatabase.getInstance().query("INSERT INTO favorites (ID) VALUES ("+idLiteral(ID())+")");
      mCursor.close();
      return true;

    }else{
      LocalDatabase.getInstance().query("DELETE FROM favorites WHERE ID = "+idLiteral(ID()));
      mCursor.close();
      return false;
    }


  }
  public boolean isFavorite(Context context){

    LocalDatabase db = VALUES.db(context);
    if(db==null) return false;

    Cursor mCursor = db.getquery("SELECT * FROM favorites WHERE ID = "+idLiteral(ID()));

    boolean favorite = false;
    if(mCursor.getCount()> 0){
      favorite = true;
    }
    mCursor.close();
    return favorite;
  }
  /**
   * Numeric IDs go into the SQL as bare numbers and all others as quoted, escaped strings: " 42 "
   * gives 42 and abc gives 'abc'. Null gives NULL, and ID = NULL matches no row.
   */
  private static String idLiteral(String id){
    if(id == null){
      return "NULL";
    }
    try {
      return String.valueOf(Long.parseLong(id.trim()));
    }catch (NumberFormatException e){
      return DatabaseUtils.sqlEscapeString(id);
    }
  }
  public static String getFavorites(){

    Cursor mCursor = LocalDatabase.getInstance().getquery("SELECT ID FROM favorites");
    // On an empty table the loop body never runs and an empty string is returned; rows 3 and 7
    // give "3,7".
    mCursor.moveToFirst();

    String favorites = "";

    for(int i = 0; i < mCursor.getCount(); i++){

      favorites += mCursor.getString(0);

      if(i<mCursor.getCount()-1){
        favorites += ",";
      }

      mCursor.moveToNext();
    }
    mCursor.close();
    Log.e("MAIN", "getFavorites: " + favorites);
    return favorites;
  }

}
