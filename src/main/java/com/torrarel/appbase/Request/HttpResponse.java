/*
 * Holds the outcome of one HTTP request; the constructor builds it and afterwards it is only read.
 * The body is parsed right away, first as a JSON object and then as a JSON array, so at most one
 * of getJson and getArray is non-null. Headers are reduced to the first value for each name.
 */
package com.torrarel.appbase.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private String url;
    private String response;
    private int status;

    private JSONObject json;
    private JSONArray array;
    private ArrayList<HttpHeader> headers;

    public String URL(){
        return this.url;
    }

    public String Response(){
        return this.response;
    }

    public int Status(){
        return this.status;
    }

    public JSONObject getJson(){
        return this.json;
    }

    public JSONArray getArray(){
        return this.array;
    }

    public ArrayList<HttpHeader> getHeaders(){
        return this.headers;
    }

    /**
     * Searches by exact, case-sensitive name and returns the first match, or an empty string when
     * no header matches.
     */
    public String Header(String name){
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).Name().equals(name)){
                return headers.get(i).Value();
            }
        }

        return "";
    }

    /**
     * A missing header gives "" here, which makes parseInt throw NumberFormatException.
     */
    public int HeaderInt(String name){
        return Integer.parseInt(Header(name));
    }

    public HttpResponse(String url, String response, int status, Map<String, List<String>> headers){
        this.url = url;
        this.response = response;
        this.status = status;

        try {
            this.json = new JSONObject(response);
        } catch (JSONException e) {
            try {
                this.array = new JSONArray(response);
            } catch (JSONException e1) {}
        }
        // The list is created before the loop, so a null header map only makes the loop throw; the
        // catch leaves an empty list, and getHeaders never returns null after construction.
        try{


            this.headers = new ArrayList<HttpHeader>();
            for (Map.Entry<String, List<String>> item : headers.entrySet()) {
                this.headers.add(new HttpHeader(item.getKey(), item.getValue().get(0)));
            }
        } catch (Exception e) { }

    }
}
