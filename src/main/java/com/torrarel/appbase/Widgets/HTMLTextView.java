/*
 * WebView that shows an HTML fragment inside a generated body element, with optional justified
 * text and background colour. Every setter stores its value, then rebuilds and reloads the whole
 * page. Only the constructor taking Context and AttributeSet reads the justify and
 * background_color attributes and loads the page at once. The others start empty and show nothing
 * until a setter runs.
 */
package com.torrarel.appbase.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.torrarel.appbase.R;
import com.torrarel.appbase.Utilities.utils;

import java.nio.charset.StandardCharsets;

public class HTMLTextView extends WebView {
    /**
     * Inserted into the body as is, without escaping, so it may carry markup.
     */
    private String content;
    private Context ctx;
    /**
     * Holds styled attributes only during the two-argument constructor, where it is recycled, so
     * the get helpers must not run afterwards.
     */
    private TypedArray vals;
    private boolean justified;
    /**
     * -1 means no background colour is written.
     */
    private int bgcolor;

    public HTMLTextView(Context context) {
        super(context);
        this.content = "";
        this.justified = false;
        this.bgcolor = -1;
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.content = "";
        this.justified = false;
        this.bgcolor = -1;
        ctx = context;
        vals = context.obtainStyledAttributes(attrs, R.styleable.HTMLView);
        this.justified = getBool(R.styleable.HTMLView_justify);
        this.bgcolor = getColor(R.styleable.HTMLView_background_color);
        vals.recycle();
        reload_content();
    }

    public HTMLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.content = "";
        this.justified = false;
        this.bgcolor = -1;
    }

    public void setJustify(boolean j) {
        this.justified = j;
        reload_content();
    }

    /**
     * Stores the colour for the HTML body instead of painting the view; reload_content keeps the
     * view itself transparent.
     */
    @Override
    public void setBackgroundColor(int background) {
        this.bgcolor = background;
        reload_content();
    }

    public void setBackgroundColor(String background) {
        // Color.parseColor throws IllegalArgumentException on an unknown string. For example,
        // "#FF0000" becomes 0xFFFF0000, which is later written as #FF0000.
        setBackgroundColor(Color.parseColor(background));
    }

    public void setContent(String text) {
        this.content = text;
        this.reload_content();
    }

    private void reload_content() {
        // The WebView itself stays transparent; the colour is applied in the HTML body
        super.setBackgroundColor(Color.TRANSPARENT);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Base64, so that '#' and '%' in the page are not read as parts of the data URL.
        this.loadData(Base64.encodeToString(prepareText().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
        super.setBackgroundColor(Color.TRANSPARENT);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * For example, justified with bgcolor 0xFF336699 and content Hi gives <body
     * style='text-align:justify;background-color:#336699;'>Hi</body>; toHex drops the alpha byte.
     */
    private String prepareText() {
        String html = "";
        if (this.justified)
            html += "<body style='text-align:justify;";
        else
            html += "<body style='";
        // A colour is written unless bgcolor is -1; opaque colours are negative ints.
        if (this.bgcolor != -1)
            html += "background-color:" + utils.toHex(this.bgcolor) + ";";
        // Closes the style attribute even when it is empty, giving <body style=''>.
        html += "'>";
        html += this.content;
        html += "</body>";
        return html;
    }

    private int getInt(int index) { return vals.getInt(index, 0); }
    private String getString(int index) { return vals.getString(index); }
    private boolean getBool(int index) { return vals.getBoolean(index, false); }
    private int getRef(int index) { return vals.getResourceId(index, 0); }
    /**
     * Default -1 leaves the background unset when the attribute is absent.
     */
    private int getColor(int index) { return vals.getColor(index, -1); }
}
