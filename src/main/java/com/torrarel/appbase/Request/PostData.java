/*
 * Ordered key-value body for a POST. It is backed by a LinkedHashMap, so keys keep insertion
 * order, and setting an existing key replaces its value in place.
 */
package com.torrarel.appbase.Request;

import android.util.Pair;

import com.torrarel.appbase.Utilities.ParamAction;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostData {
    private LinkedHashMap<String, Object> data;

    public PostData(){
        this.data = new LinkedHashMap<>();
    }

    public LinkedHashMap getData(){
        return this.data;
    }

    public void set(String key, Object value){
        this.data.put(key, value);
    }

    public void foreach(ParamAction<Pair<String, Object>> cb){
        if (this.data == null){
            return;
        }

        Iterator<Map.Entry<String, Object>> iterator = this.data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // Each entry is removed before its callback runs, so one foreach drains the data and a
            // second call sees nothing.
            iterator.remove();
            cb.Do(new Pair<String, Object>(entry.getKey(), entry.getValue()));
        }
    }
}
