/*
 * Process-wide static registry that maps string names to callbacks, plus one shared Bundle for
 * passing values between components. Callers register with AddCallback and later fire by name.
 * RunCallback keeps the entry, while ConsumeCallback drops it after one run.
 */
package com.torrarel.appbase.Utilities;

import android.os.Bundle;

import java.util.HashMap;

public class VarShare {
    private static HashMap<String, ParamAction<Object>> callbacks = new HashMap<>();
    private static Bundle bundle = new Bundle();

    public static void AddCallback(String callbackName, ParamAction<Object> callback) {
        // A second registration under the same name replaces the first.
        callbacks.put(callbackName, callback);
    }

    public static void RunCallback(String callbackName) {
        if (callbacks.containsKey(callbackName)) {
            // An unknown name is ignored silently, and this variant passes null to the callback.
            callbacks.get(callbackName).Do(null);
        }
    }

    public static void RunCallback(String callbackName, Object obj) {
        if (callbacks.containsKey(callbackName)) {
            callbacks.get(callbackName).Do(obj);
        }
    }

    public static void ConsumeCallback(String callbackName) {
        if (callbacks.containsKey(callbackName)) {
            // Removal follows Do, so a callback that throws stays registered, and one that
            // re-registers its own name inside Do is removed anyway.
            callbacks.get(callbackName).Do(null);
            callbacks.remove(callbackName);
        }
    }

    public static void ConsumeCallback(String callbackName, Object obj) {
        if (callbacks.containsKey(callbackName)) {
            callbacks.get(callbackName).Do(obj);
            callbacks.remove(callbackName);
        }
    }

    /**
     * The same instance is returned on every call, so any change is seen by all callers.
     */
    public static Bundle shared() {
        return bundle;
    }
}
