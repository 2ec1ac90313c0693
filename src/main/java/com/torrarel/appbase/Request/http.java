/*
 * Runs one HTTP request on an AsyncTask and delivers an HttpResponse on the UI thread. Callers add
 * headers, query parameters, POST data and caching options, then call a Run, POST or GET overload,
 * which stores the callback and calls execute. An AsyncTask executes only once, so each instance
 * serves a single request. doInBackground builds the URL, sends the request, reads the body and
 * wraps it; onPostExecute passes the result through every registered interceptor before the
 * callback. The static post and get helpers create a fresh instance and route the result to a
 * success or failure callback.
 */
package com.torrarel.appbase.Request;

import android.os.AsyncTask;
import android.util.Pair;

import com.torrarel.appbase.Utilities.ParamAction;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class http extends AsyncTask<String, String, HttpResponse> {

    /**
     * Run(url, callback) and Run(callback) use this method unless setMethod has changed it.
     */
    private String method = "POST";

    public String URL;
    ArrayList<HttpHeader> headers = new ArrayList<>();
    /**
     * These are stored as HttpHeader pairs, but they are appended to the query string, not sent as
     * headers.
     */
    ArrayList<HttpHeader> parameters = new ArrayList<>();

    private PostData data = new PostData();
    private ParamAction<HttpResponse> cb;
    private boolean cacheDisabled = false;

    /**
     * This list is static, so every instance shares it; interceptors run in the order they were
     * added.
     */
    private static ArrayList<HttpInterceptor> interceptors = new ArrayList<>();

    public void setOnResponseListener(ParamAction<HttpResponse> callback){
        this.cb = callback;
    }

    /**
     * Sets "POST" or "GET"; any other value leaves the method as it was.
     */
    public void setMethod(String method){
        String m = method.toLowerCase();
        if (m.equals("post")){ this.method = "POST"; }
        if (m.equals("get")){ this.method = "GET"; }

        return;
    }

    /**
     * Only this overload records the URL in the URL field; Run(url, callback) passes the URL
     * straight to execute.
     */
    public void Run(String method, String url, ParamAction<HttpResponse> callback){
        setMethod(method);
        this.URL = url;
        this.cb = callback;
        this.execute(url);
    }

    public void Run(String url, ParamAction<HttpResponse> callback){
        this.cb = callback;
        this.execute(url);
    }

    /**
     * Uses the URL field. When that field is null or empty, nothing executes and the callback is
     * never invoked, although it is still stored.
     */
    public void Run(ParamAction<HttpResponse> callback){
        this.cb = callback;
        if (this.URL == null || this.URL.equals("")){
            return;
        }

        this.Run(this.URL, callback);
    }

    /**
     * Replaces this instance's PostData; its entries are consumed when the body is written.
     */
    public void POST(String url, PostData data, ParamAction<HttpResponse> callback){
        this.data = data;
        this.Run("POST", url, callback);
    }

    public void GET(String url, ParamAction<HttpResponse> callback){
        this.Run("GET", url, callback);
    }

    public void AddHeader(String name, String value){
        this.headers.add(new HttpHeader(name, value));
    }

    public void AddHeaders(String[] names, String[] values){

        if (names.length != values.length) {
            return;
        }

        for(int i = 0; i < names.length; i++){
            this.headers.add(new HttpHeader(names[i], values[i]));
        }
    }

    public void AddParameter(String name, String value){
        this.parameters.add(new HttpHeader(name, value));
    }

    public static void AddInterceptor(HttpInterceptor i){
        interceptors.add(i);
    }

    public void DisableCaches(){
        this.cacheDisabled = true;
    }

    /**
     * Serializes the PostData into one JSON object and writes it as the UTF-8 request body.
     * Writing opens the connection, so every request property must already be set. Entries whose
     * put throws JSONException are dropped, and foreach empties the PostData.
     */
    private void setPostData(HttpURLConnection message) throws Exception {

        message.setRequestMethod("POST");
        message.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        message.setRequestProperty("Accept","application/json");
        message.setDoOutput(true);
        message.setDoInput(true);
        JSONObject jsonParam = new JSONObject();

        if (data != null) {
            data.foreach(new ParamAction<Pair<String, Object>>() {
                @Override
                public void Do( Pair<String, Object> param) {
                    try {
                        jsonParam.put(param.first, param.second);
                    } catch (JSONException e) { }
                }
            });
        }

        DataOutputStream os = new DataOutputStream(message.getOutputStream());
        os.write(jsonParam.toString().getBytes("UTF-8"));

        os.flush();
        os.close();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HttpResponse doInBackground(String... args) {
        // Without a callback no request is made; the placeholder has status 0 and an empty header
        // list.
        if (cb == null){ return new HttpResponse("", "", 0, null); }

        String query = args[0];
        InputStream in = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String finalUrl = query;

        try {
            String prefix = "?";
            for (int i = 0; i < parameters.size(); i++) {
                finalUrl = finalUrl + prefix + parameters.get(i).Name() + "=" + parameters.get(i).Value();
                prefix = "&";
            }
            URL url = new URL(finalUrl);

            conn = (HttpURLConnection) url.openConnection();

            for(int i = 0; i < headers.size(); i++){
                conn.setRequestProperty(headers.get(i).Name(), headers.get(i).Value());
            }

            // Only a POST writes a body.
            conn.setRequestMethod(this.method);

            // Set before the body is written, which connects.
            if (cacheDisabled){ conn.setUseCaches(false); }

            if (this.method.toLowerCase().equals("post")){
                try {
                    this.setPostData(conn);
                }catch (Exception e){ throw new IOException(e); }
            }

            // When writing the POST body has already connected, this call has no effect.
            conn.connect();

            // Codes below 400 read the normal stream; error codes read the error stream.
            if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }

            // readLine drops line terminators, so a multi-line body comes back joined into one
            // line.
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            if (conn != null) {
                conn.disconnect();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On this path the status is the server's response code, which may be 400 or above
            // when the error stream was read.
            return new HttpResponse(finalUrl, buffer.toString(), conn.getResponseCode(), conn.getHeaderFields());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after a malformed URL or an I/O error, and returns status 0, an empty body and
        // an empty header list.
        return new HttpResponse(finalUrl, "", 0, null);
    }

    @Override
    protected void onPostExecute(HttpResponse s) {
        super.onPostExecute(s);

        //iterate over interceptors and if they all pass
        //continue to callback
        for (int i = 0; i < interceptors.size(); i++) {
            // The first interceptor that returns false stops the remaining interceptors and the
            // callback.
            if (!interceptors.get(i).Intercept(s)){
                return;
            }
        }

        cb.Do(s);
    }

    /**
     * Status 200 goes to success; any other code, including 0 from a failed request, goes to
     * failure.
     */
    public static void post(String url, ArrayList<HttpHeader> headers, PostData data, final ParamAction<HttpResponse> success, final ParamAction<HttpResponse> failure){
        http post = new http();

        for (HttpHeader header: headers) {
            post.headers.add(header);
        }

        post.POST(url, data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                if (param.Status() == HttpURLConnection.HTTP_OK) {
                    success.Do(param);
                } else {
                    failure.Do(param);
                }
            }
        });
    }

    public static void get(String url, ArrayList<HttpHeader> headers, final ParamAction<HttpResponse> success, final ParamAction<HttpResponse> failure){
        http get = new http();

        for (HttpHeader header: headers) {
            get.headers.add(header);
        }

        get.GET(url, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // Looks for a header named exactly "status" (case-sensitive) and keeps the value
                // of the last one found.
                String status = null;
                for (HttpHeader header: param.getHeaders()) {
                    if ("status".equals(header.Name())){
                        status = header.Value();
                    }
                }

                if (status == null){
                    failure.Do(param);
                }else if("200".equals(status)){
                    success.Do(param);
                }else {
                    success.Do(param);
                }
            }
        });
    }
}
