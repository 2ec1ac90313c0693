/*
 * Downloads one image on a background thread and hands the decoded bitmap to a listener on the UI
 * thread. Callers set headers, method and caching first, then call execute with the URL as the
 * first argument. doInBackground stores the bitmap in a field, and onPostExecute reads it
 * afterwards. Any failure, or a body BitmapFactory cannot decode, leaves the bitmap null, and then
 * the listener is not called.
 */
package com.torrarel.appbase.Request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloader extends AsyncTask<String, String, String> {
    private Bitmap myBitmap;
    ArrayList<HttpHeader> headers = new ArrayList<>();
    /**
     * This value is applied only when methodSet is true; otherwise the connection keeps
     * HttpURLConnection's default, GET.
     */
    private String method = "POST";
    private boolean methodSet = false;
    private boolean cacheDisabled = false;
    private ImageDownloadedListener listener;

    public void AddHeader(String name, String value){
        this.headers.add(new HttpHeader(name, value));
    }

    /**
     * Arrays of unequal length add nothing; otherwise each name is paired with the value at the
     * same index.
     */
    public void AddHeaders(String[] names, String[] values){

        if (names.length != values.length) {
            return;
        }

        for(int i = 0; i < names.length; i++){
            headers.add(new HttpHeader(names[i], values[i]));
        }
    }

    public void setMethod( String method){
        // The match is case-sensitive: only exactly "POST" or "GET" is accepted, and any other
        // value is ignored.
        if (!method.equals("POST") && !method.equals("GET")){
            return;
        }

        this.methodSet = true;
        this.method = method;
    }

    public void DisableCaches(){
        this.cacheDisabled = true;
    }

    public void setOnImageDownloadedListener(ImageDownloadedListener listener){
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(args[0]);
            conn = (HttpURLConnection) url.openConnection();
            if (this.methodSet){
                conn.setRequestMethod(method);
            }
            if (this.cacheDisabled){
                conn.setUseCaches(false);
            }

            for(int i = 0; i < headers.size(); i++){
                conn.setRequestProperty(headers.get(i).Name(), headers.get(i).Value());
            }

            conn.connect();
            InputStream input = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, which onPostExecute treats the
            // same as a failed request.
            myBitmap = BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null){
                conn.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (myBitmap == null){
            return;
        }

        listener.onImageDownloaded(myBitmap);
    }
}
