/*
 * Callback that receives the bitmap once an image download decodes.
 */
package com.torrarel.appbase.Request;

import android.graphics.Bitmap;

public interface ImageDownloadedListener {
    void onImageDownloaded(Bitmap image);
}
