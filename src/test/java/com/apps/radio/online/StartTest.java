package com.apps.radio.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apps.radio.online.Activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The start opens MainActivity with its five tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void startOpensMainWithFiveTabs() {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Listen", "Radios", "Countries", "Genres", "Favorites"};
        for (int i = 0; i < 5; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // The ad manager has finished loading by the time the start returns.
        assertTrue(com.calvelio.mna.net.AdManager.get().checkIfLoad());

        // Launched again while the process runs, it opens the main screen again.
        trapExit();
        // The second launch yields a new main screen with the same five tabs.
        assertEquals(5, ((TabLayout) startApp().findViewById(R.id.main_tabs)).getTabCount());
    }
}
