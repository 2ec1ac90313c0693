/*
 * Holds one listed app, built from a JSON object or from plain strings, and starts fetching its
 * icon bitmap as soon as it is constructed. A view handed to LoadImageView before the download
 * ends is parked in a field and filled by the download callback. A view handed over later gets the
 * cached bitmap at once.
 */
package com.apps.radio.online.Classes;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torrarel.appbase.Request.ImageDownloadedListener;
import com.torrarel.appbase.Request.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class Moreapp {
  public String ID;
  public String Title;
  public String Icon;
  public Bitmap image;
  private ImageView img;
  public Moreapp(JSONObject item) throws JSONException {
    ID = item.getString("id");
    Title = item.getString("name");
    Icon = item.getString("icon");

    downloadImage();
  }
  public Moreapp(String id,String title, String icon){

    ID = id;
    Title = title;
    Icon = icon;

    downloadImage();

  }
  private void downloadImage() {
    // With no icon address nothing is downloaded, so image stays null and LoadImageView only parks
    // the view.
    if(Icon==null || Icon.equals("")){
      return;
    }
    ImageDownloader downloader = new ImageDownloader();
    downloader.setOnImageDownloadedListener(new ImageDownloadedListener() {
      @Override
      public void onImageDownloaded(Bitmap img) {

        image = img;
        if(Moreapp.this.img!=null){
          Moreapp.this.img.setImageBitmap(img);
        }
        Moreapp.this.img = null;

      }
    });
    downloader.execute(Icon);
  }

  public void LoadImageView(ImageView imageView) {

    if(image!=null){
      imageView.setImageBitmap(image);
    }else{
      // Remember the view so the bitmap is applied once the download finishes
      img = imageView;
    }
  }
}
