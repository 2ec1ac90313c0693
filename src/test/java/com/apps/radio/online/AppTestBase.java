package com.apps.radio.online;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;


import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Activities.SplashActivity;
import com.apps.radio.online.Helpers.API;
import com.calvelio.mna.net.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as it starts itself, against the stub server on a free local port, on a host that
 * has a connected WIFI network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static int port;

    @Before
    public void setUpHost() throws Exception {
        if (port == 0) port = StubServer.start(0);
        API.BASE_URL = "http://127.0.0.1:" + port + "/";
        AdManager.BASE_URL = API.BASE_URL;
        StubServer.redirect = false;
        // A new process: the ad manager has not started and nothing was heard yet.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        VALUES.lastHeard.clear();
        VALUES.currentList = null;
        MainActivity.me = null;
        setConnected(true);
    }

    @After
    public void tearDownHost() {
        System.setSecurityManager(null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the host one WIFI network, connected or not, and no other. */
    protected static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        scm.clearAllNetworks();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo").clear();
        scm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        scm.addNetwork(ReflectionHelpers.callConstructor(Network.class, ClassParameter.from(int.class, 100)), wifi);
        scm.setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the looper for the given time, letting background answers arrive. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The app's start: the launcher SplashActivity until it opens MainActivity, which is returned. */
    protected static MainActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf((android.app.Application) context()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        if (next[0] == null) throw new AssertionError("the splash did not open MainActivity");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        settle(1500);
        return main;
    }

    /** Makes System.exit throw instead of ending the test JVM. */
    protected static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }
}
