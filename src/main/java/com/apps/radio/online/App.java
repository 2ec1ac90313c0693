package com.apps.radio.online;

import android.app.Application;

/**
 * The application: at start it creates the app-open ad manager, which follows the app's
 * foreground from then on.
 */
public class App extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a field so the manager is referenced for as long as the application lives.
        appOpenManager = new AppOpenManager(this);
    }
}
