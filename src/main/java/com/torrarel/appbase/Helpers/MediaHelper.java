/*
 * Saves, loads, scales and greys bitmaps, starts gallery picking and camera capture through
 * intents, resolves drawables by name, and lists image file paths from the media store. The
 * capping methods share CapBitmapSize, where a bound of zero or below means no limit on that side.
 * Picking and capture only start activities; their results reach the calling activity through its
 * result callback with the given request code.
 */
package com.torrarel.appbase.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MediaHelper {

    /**
     * Returns the path written, or null when the file cannot be opened or written.
     */
    public static String SaveBitmapTo(Bitmap bitmap, String filename){
        try{
            // Missing parent directories are created first so that opening the stream does not
            // fail for them.
            File file = new File(filename);
            File parent = file.getParentFile();
            if (parent != null)
                parent.mkdirs();
            FileOutputStream out;
            out = new FileOutputStream(file);
            Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
            // PNG is chosen if ".png" appears anywhere in the name, in any case; every other name
            // is written as JPEG at quality 100.
            if (filename.toLowerCase().contains(".png"))
                cf = Bitmap.CompressFormat.PNG;
            bitmap.compress(cf, 100, out);
            out.close();
            return filename;
        }catch(IOException fnf){
            return  null;
        }
    }
    /**
     * Joins with a slash, so dir should not end with one.
     */
    public static String SaveBitmapTo(Bitmap bitmap, String dir, String filename){
        return SaveBitmapTo(bitmap, dir + "/" + filename);
    }
    public static Bitmap BitmapFromFile(String filepath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filepath, options);
    }
    /**
     * size is a multiplier: 0.5 halves each side, 2 doubles it.
     */
    public static Bitmap ScaleBitmap(Bitmap bitmap, float size){
        return Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*size), (int)(bitmap.getHeight()*size), true);
    }
    public static Bitmap CapBitmapSize(Bitmap bitmap, int width, int height){

        // Returns the same bitmap, not a copy, when both sides already fit their bounds or the
        // bounds are unset.
        if(((width > 0 && bitmap.getWidth() <= width) || width <= 0)
                && ((height > 0 && bitmap.getHeight() <= height) || height <= 0)){
            return bitmap; //no need to scale
        }

        int scaleWidth = bitmap.getWidth();
        int scaleHeight= bitmap.getHeight();

        if(width > 0 && scaleWidth > width){
            float factor = (float)width/scaleWidth;
            // Compound assignment truncates to int: 1000 by 333 capped at width 500 gives factor
            // 0.5 and 500 by 166.
            scaleWidth *= factor;
            scaleHeight *= factor;
        }

        // Runs on the size left by the width step, so both caps hold: 2000 by 1000 with caps 500
        // and 200 becomes 500 by 250, then factor 0.8 gives 400 by 200.
        if(height > 0 && scaleHeight > height){
            float factor = (float)height/scaleHeight;
            scaleWidth *= factor;
            scaleHeight *= factor;
        }
       return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
    }
    public static Bitmap CapBitmapWidth(Bitmap bitmap, int width){
        return CapBitmapSize(bitmap, width, -1);
    }

    public static Bitmap CapBitmapHeight(Bitmap bitmap, int height){
        return CapBitmapSize(bitmap, -1, height);
    }
    /**
     * Sets a display filter only; the image's bitmap itself stays in color.
     */
    public static void toGrayscale(ImageView imv){
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imv.setColorFilter(filter);
    }
    /**
     * Draws through a zero-saturation filter into a new ARGB_8888 bitmap of the same size, leaving
     * the input unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bitmap){
        Bitmap bitmapGrayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapGrayscale);
        Paint p = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        p.setColorFilter(filter);
        c.drawBitmap(bitmap, 0, 0, p);
        return bitmapGrayscale;
    }
    public static void PickImageFromGallery(Activity a, int request_code, String title){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser shows title as its heading; the picked image's Uri comes back in the result
        // intent.
        a.startActivityForResult(Intent.createChooser(intent, title), request_code);
    }
    public static void PickImageFromGallery(Activity a, int request_code){
        PickImageFromGallery(a, request_code, "");
    }
    /**
     * auth must match a FileProvider authority declared by the app, and destiny must lie in a path
     * that provider serves, or getUriForFile throws.
     */
    public static Uri TakePhoto(Activity a, int request_code, File destiny, String auth) throws Exception{

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri photo_uri = FileProvider.getUriForFile(a, auth, destiny);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);

        a.startActivityForResult(intent, request_code);

        // The camera writes the photo to this Uri, so the caller keeps it to find the image when
        // the result arrives.
        return photo_uri;
    }
    /**
     * The name is looked up in the app's drawable resources and loaded with the application
     * context.
     */
    public static Drawable DrawableByName(Context c, String id){
        Resources resources = c.getResources();
        String pkg = c.getPackageName();
        int resId = resources.getIdentifier(id, "drawable", pkg);
        return ContextCompat.getDrawable(c.getApplicationContext(),resId);
    }
    public static Bitmap BitmapFromResource(Context c, String name){
        Resources resources = c.getResources();
        String pkg = c.getPackageName();
        int resId = resources.getIdentifier(name, "drawable", pkg);
        return BitmapFactory.decodeResource(c.getResources(), resId);
    }

    /**
     * Collects file paths from the DATA column, external images first, then internal ones; both
     * queries ask for the bucket name, but only the path is kept.
     */
    public static ArrayList<String> getGalleryImages(Activity a){
        ArrayList<String> result = new ArrayList<>();
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cursor = a.getContentResolver().query(external, projection, null, null, null);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(column_index_data));
        }
        cursor.close();

        Uri internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        cursor = a.getContentResolver().query(internal, projection, null, null, null);
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(column_index_data));
        }
        cursor.close();
        return result;
    }
}
