/*
 * Holds fixed strings, a path fragment, and a helper that turns Base64 text into a UTF-8 string.
 */
package com.calvelio.mna.cons;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Cons {
    public final static String PART_ONE = "e_cn";
    public final static String PART_TWO = "a_qkal";

    public static String nendmoete() {
        return  "api/index.php";
    }

    /**
     * Returns an empty string if UTF-8 decoding is unavailable; malformed Base64 makes decode
     * throw instead.
     */
    public static String getD(String param) {
        byte[] data = Base64.decode(param, Base64.DEFAULT);
        String text = "";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }
}
