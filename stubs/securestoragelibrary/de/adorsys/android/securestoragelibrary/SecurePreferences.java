// Replacement for SecureStorageLibrary (not served): the values are kept in the platform's
// SharedPreferences, unencrypted. Only the members the app calls.
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
    }

    private static void save(SharedPreferences.Editor editor) throws SecureStorageException {
        if (!editor.commit()) throw new SecureStorageException("value not stored");
    }

    public static void setValue(Context context, String key, String value) throws SecureStorageException {
        save(prefs(context).edit().putString(key, value));
    }

    public static void setValue(Context context, String key, boolean value) throws SecureStorageException {
        save(prefs(context).edit().putBoolean(key, value));
    }

    public static void setValue(Context context, String key, int value) throws SecureStorageException {
        save(prefs(context).edit().putInt(key, value));
    }

    /** A value stored under another type reads as the default. */
    public static String getStringValue(Context context, String key, String defValue) {
        try { return prefs(context).getString(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        try { return prefs(context).getBoolean(key, defValue); } catch (ClassCastException e) { return defValue; }
    }

    public static int getIntValue(Context context, String key, int defValue) {
        try { return prefs(context).getInt(key, defValue); } catch (ClassCastException e) { return defValue; }
    }
}
