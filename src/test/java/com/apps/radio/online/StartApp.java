/*
 * Runs the app's start once and reports rather than asserts. It prints each tab title and the
 * featured station, then lays out the window at 720×1280 and saves it as a PNG to
 * target/screenshot.png. Native graphics mode makes drawing into the Bitmap produce real pixels.
 */
package com.apps.radio.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.apps.radio.online.Activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README), not a test: runs the app's own start against the stub server,
 * prints what the main screen shows and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab: " + tabs.getTabAt(i).getText());
        TextView featured = main.findViewById(R.id.main_name);
        // The result of the wait is ignored, so an empty featured name is still printed and the
        // shot is still taken.
        waitFor(() -> featured.getText().length() > 0);
        System.out.println("featured station: " + featured.getText());

        View root = main.getWindow().getDecorView();
        // Every view is marked for layout so that the exact 720×1280 measure below is not skipped
        // on cached sizes.
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * Marks v, and recursively every descendant, as needing layout.
     */
    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) forceLayout(((android.view.ViewGroup) v).getChildAt(i));
    }
}
