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
    /**
     * Static, so the stub server starts once per JVM and every test reuses its port.
     */
    protected static int port;
    protected static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void setUpHost() throws Exception {
        // Port 0 lets the stub server choose a free port.
        if (port == 0) port = StubServer.start(0);
        API.BASE_URL = "http://127.0.0.1:" + port + "/";
        // The ad config comes from the same stub server.
        AdManager.BASE_URL = API.BASE_URL;
        StubServer.redirect = false;
        // A new process: the ad manager has not started and nothing was heard yet.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        // Statics outlive a test in one JVM, so each is put back here.
        ReflectionHelpers.setStaticField(VALUES.class, "frec", 2);
        ReflectionHelpers.setStaticField(com.libs.adsmodule.AdsHelper.class, "lastShowed", false);
        ReflectionHelpers.setStaticField(com.libs.adsmodule.AdmobHelper.class, "displayOnLoad", false);
        VALUES.lastHeard.clear();
        VALUES.currentList = null;
        MainActivity.me = null;
        // Every test starts online. A test may go offline afterwards with setConnected(false).
        setConnected(true);
        // The host's part: a device installs the manifest's providers at start, Robolectric does not.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        // Nor does it stop the screens of earlier tests, which the process-wide owner still counts.
        androidx.lifecycle.LifecycleOwner owner = androidx.lifecycle.ProcessLifecycleOwner.get();
        // Zero counters with pause and stop already sent is the state of a process with no screen
        // started, so the next activity start sends ON_START again.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        ((androidx.lifecycle.LifecycleRegistry) owner.getLifecycle()).setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
    }

    @After
    public void tearDownHost() {
        // Removes the manager that trapExit installs, so it does not outlive the test.
        System.setSecurityManager(null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the host one WIFI network, connected or not, and no other. */
    protected static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        // Together with clearing the shadow's static type map, this drops the networks of earlier
        // tests.
        scm.clearAllNetworks();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Set so getTypeName() returns "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo").clear();
        scm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Also registered as a network, so code that lists all networks finds it.
        scm.addNetwork(ReflectionHelpers.callConstructor(Network.class, ClassParameter.from(int.class, 100)), wifi);
        scm.setActiveNetworkInfo(wifi);
    }

    private static String echo;

    /**
     * A local server that answers with the status that the path ends in (200 if none) and with the
     * request's method as the body.
     */
    protected static String echoServer() throws java.io.IOException {
        // One echo server per JVM, created on first use.
        if (echo != null) return echo;
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The last path segment: "/x/404" gives 404, and "/x" gives 200.
            String last = ex.getRequestURI().getPath().replaceFirst(".*/", "");
            int status = last.matches("\\d{3}") ? Integer.parseInt(last) : 200;
            byte[] body = ex.getRequestMethod().getBytes();
            // The body is read in full before the answer, so a client still sending it is not cut
            // off.
            ex.getRequestBody().readAllBytes();
            // A 204 has no body. -1 tells HttpServer to send none.
            ex.sendResponseHeaders(status, status == 204 ? -1 : body.length);
            if (status != 204) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Ends with '/' so paths can be appended.
        return echo = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    protected static boolean waitFor(BooleanSupplier condition) {
        return runLooper(condition, 10_000);
    }

    /** Runs the looper for the given time, letting background answers arrive. */
    protected static void settle(long millis) {
        runLooper(() -> false, millis);
    }

    private static boolean runLooper(BooleanSupplier condition, long millis) {
        // Wall time bounds the wait, while idleFor moves the looper's clock 50 ms each round.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread tasks due in the next 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                // Gives background threads real time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt counts as the condition not met.
                return false;
            }
        }
        return false;
    }

    /** The app's start: the launcher SplashActivity until it opens MainActivity, which is returned. */
    protected static MainActivity startApp() {
        // setup() takes the splash through create, start and resume.
        org.robolectric.android.controller.ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // Each call takes the next started intent off the queue, so intents for other activities
        // are skipped.
        waitFor(() -> (next[0] = shadowOf((android.app.Application) context()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        // After 10 s without MainActivity the test fails here.
        if (next[0] == null) throw new AssertionError("the splash did not open MainActivity");
        // As the system does: the finishing splash pauses, the next screen shows, the splash goes.
        splash.pause();
        mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        splash.stop().destroy();
        MainActivity main = mainController.get();
        // Gives the first pages and the ad config time to arrive.
        settle(1500);
        return main;
    }

    /** Makes System.exit throw instead of ending the test JVM. */
    protected static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Thrown from checkExit, so System.exit never ends the JVM, and the test can catch
                // the SecurityException.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    protected static void selectTab(MainActivity main, int tab) {
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        // Lets the selected page load its data.
        settle(1500);
    }

    /** The names of the stations a list holds. */
    protected static java.util.List<String> names(android.widget.ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A list with no adapter yet reads as empty.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are stations or categories. Anything else throws ClassCastException.
            out.add(item instanceof com.apps.radio.online.Classes.Radio ? ((com.apps.radio.online.Classes.Radio) item).Name()
                    : ((com.apps.radio.online.Classes.Category) item).ShowName());
        }
        return out;
    }

    /** A row of the list as the list shows it, laid out at the given position. */
    protected static android.view.View row(android.widget.ListView list, int position) {
        // A null convertView makes the adapter build a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapItem(android.widget.ListView list, int position) {
        // The position doubles as the item id.
        list.performItemClick(row(list, position), position, position);
    }

    /** Plays a station the way a tap on the Radios tab does, and waits until it is playing. */
    protected static com.apps.radio.online.Classes.Radio playFromRadiosTab(MainActivity main, int position) {
        selectTab(main, 1);
        android.widget.ListView list = visibleList(main, R.id.radios_list);
        tapItem(list, position);
        com.apps.radio.online.Classes.Radio radio = (com.apps.radio.online.Classes.Radio) list.getAdapter().getItem(position);
        // The result is not checked. The caller asserts what it needs.
        waitFor(() -> com.apps.radio.online.Classes.RadioPlayer.instance(main).IsPlaying());
        return radio;
    }

    /** The list with this id on the page the pager shows. */
    protected static <T extends android.view.View> T visibleList(MainActivity main, int id) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.main_frame);
        // Falls back to the first child if none sits at the current item's offset.
        android.view.ViewGroup page = (android.view.ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View c = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children. The shown page has left = current
            // index × width, e.g. item 2 on a 480-wide pager sits at 960.
            if (c.getLeft() == pager.getCurrentItem() * pager.getWidth()) page = (android.view.ViewGroup) c;
        }
        return page.findViewById(id);
    }
}
