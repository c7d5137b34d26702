/*
 * Tests the splash, first and exit screens against the local apps server started before each test.
 * FirstActivity shows the splash list and BackActivity the exit list. Each keeps the fetched JSON
 * and a fetch time in preferences, and reuses them for under six hours unless the list is empty.
 * On an online start FirstActivity also posts the install's ANDROID_ID as a token, and the "gm"
 * preference tracks that post. The server records request paths in AppsServer.requests and token
 * bodies in AppsServer.received.
 */
package velvolix.addsong.photostatus.myphotosongstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvolix.addsong.photostatus.myphotosongstatus.TestSupport.startAppsServer;
import static velvolix.addsong.photostatus.myphotosongstatus.TestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import appsserver.AppsServer;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.MainActivity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.BackActivity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.FirstActivity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.SplashActivity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.Thank_you_Activity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    private HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * startAppsServer clears the recorded requests and points Glob's links at the new port; the
     * name lists are static and would otherwise keep the previous test's apps.
     */
    @Before
    public void startServer() throws Exception {
        server = startAppsServer();
        FirstActivity.listName.clear();
        BackActivity.listName1.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String gm() {
        // Reads the preferences file named after the package, where the app keeps "gm"; "" means
        // it was never written.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", "");
    }

    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Stores a cached splash list fetched the given number of minutes ago. */
    private void cache(String key, String json, String timeKey, long minutesAgo) {
        PreferencesUtils pref = PreferencesUtils.getInstance(app);
        pref.setPrefString(key, json);
        // Written in the pattern the app reads back; 7 * 60 minutes, for example, puts the stamp
        // 25,200,000 ms in the past.
        pref.setPrefString(timeKey, new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
    }

    /**
     * One app, against three in the server's splash list, so a count shows which source the grid
     * used.
     */
    private static final String CACHED = "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"https://x.example/c\",\"icon\":\"c.png\"}]}";

    private static RecyclerView.Adapter<?> grid(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.grid_More_Apps);
        waitUntil(() -> grid.getAdapter() != null);
        return grid.getAdapter();
    }

    /** The grid once it has its adapter, laid out so that its rows exist. */
    private static RecyclerView rows(Activity activity) throws InterruptedException {
        RecyclerView rows = activity.findViewById(R.id.grid_More_Apps);
        grid(activity);
        // A raw 1000 as a MeasureSpec has mode bits zero, so it means UNSPECIFIED with size 1000;
        // layout then binds rows so getChildAt finds them.
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    @Test
    public void splashLoadsAdThenOpensFirstScreenAfterSixSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(SplashActivity.mInterstitialAdMob.isLoaded());
        // Nothing opens after 5900 ms but FirstActivity opens by 6000, so the splash delay lies in
        // (5900, 6000] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FirstActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstScreenShowsServerAppsSendsTokenOnceAndCachesForSixHours() throws Exception {
        // This ANDROID_ID becomes the token sent to the server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "install42");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(3, grid(first).getItemCount());
        assertEquals(Arrays.asList("Photo Frames", "Video Cutter", "Slideshow Maker"), FirstActivity.listName);
        assertEquals("Photo Frames", ((TextView) rows(first).getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        waitUntil(() -> AppsServer.received.size() == 1);
        // The token is posted as a form body, with the space in the app name encoded as '+'.
        assertEquals("app_name=Song+in+Pic&token=install42", AppsServer.received.get(0));
        assertEquals("1", gm());

        // A second start within six hours serves the cache: no new apps request, and the token is
        // not sent again.
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(3, grid(again).getItemCount());
        // Gives a request that should not happen time to reach the server before checking.
        Thread.sleep(300);
        assertEquals(Arrays.asList("splash_14/239"), AppsServer.requests);
        assertEquals(1, AppsServer.received.size());
    }

    @Test
    public void offlineShowsCacheAndKeepsTokenForTheNextOnlineStart() throws Exception {
        // A seven-hour-old cache would be refetched online, but offline it is still shown and
        // neither an apps request nor the token reaches the server.
        cache("splash1_json", CACHED, "time_of_get_app_splash", 7 * 60);
        shadowOf(cm).setActiveNetworkInfo(null);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(1, grid(first).getItemCount());
        Thread.sleep(300);
        assertTrue(AppsServer.requests.isEmpty());
        assertTrue(AppsServer.received.isEmpty());
    }

    @Test
    public void cacheIsReusedBelowSixHoursAndRefetchedFromSix() throws Exception {
        // 359 minutes is under six hours, so no request; at exactly 360 minutes it is refetched,
        // so the cache counts as stale from six hours on.
        cache("splash1_json", CACHED, "time_of_get_app_splash", 6 * 60 - 1);
        assertEquals(1, grid(Robolectric.buildActivity(FirstActivity.class).setup().get()).getItemCount());
        Thread.sleep(300);
        assertTrue(AppsServer.requests.isEmpty());

        cache("splash1_json", CACHED, "time_of_get_app_splash", 6 * 60);
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitUntil(() -> FirstActivity.listName.size() == 3);
        assertEquals(Arrays.asList("splash_14/239"), AppsServer.requests);
    }

    @Test
    public void emptyDataIsRefetchedOnce() throws Exception {
        // The exit cache is fresh but holds no apps, so BackActivity fetches anyway and shows the
        // server's two.
        cache("exit_json", "{\"data\":[]}", "time_of_get_app_EXIT", 0);
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertEquals(2, grid(back).getItemCount());
        assertEquals(Arrays.asList("exit_14/239"), AppsServer.requests);
    }

    @Test
    public void emptyAnswerIsFetchedOncePerScreen() throws Exception {
        // Answers 200 with no body (length -1), recording each path.
        server.createContext("/empty/", exchange -> {
            AppsServer.requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // The next test's startAppsServer resets the link, so this redirection lasts one test.
        Glob.AppList_link = Glob.AppList_link.replace(AppsServer.APPS_PATH, "/empty/");
        Robolectric.buildActivity(FirstActivity.class).setup();
        Robolectric.buildActivity(BackActivity.class).setup();
        waitUntil(() -> AppsServer.requests.size() >= 2);
        Thread.sleep(300);
        // One request per screen; an empty answer is not retried.
        assertEquals(2, AppsServer.requests.size());
    }

    @Test
    public void failedRequestShowsNothingAndStoresNothing() throws Exception {
        // No context serves /missing/, so the server answers 404.
        Glob.AppList_link = Glob.AppList_link.replace(AppsServer.APPS_PATH, "/missing/");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) first.findViewById(R.id.grid_More_Apps)).getAdapter());
        assertEquals("", PreferencesUtils.getInstance(app).getPrefString("splash1_json"));
    }

    @Test
    public void gmFlagStepsFromEmptyToZeroToOne() throws Exception {
        cache("splash1_json", CACHED, "time_of_get_app_splash", 0);
        assertEquals("", gm());
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FirstActivity.class).setup();
        // An offline start sets "0", as the token is not yet sent.
        assertEquals("0", gm());
        shadowOf(cm).setActiveNetworkInfo(online);
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertEquals("1", gm());
        // Waits for the post so it reaches the server before @After stops it.
        waitUntil(() -> AppsServer.received.size() == 1);
    }

    @Test
    public void backOpensExitScreenWithItsOwnList() throws Exception {
        // Fresh splash cache, so FirstActivity does not fetch; the exit list has no cache and
        // comes from the server.
        cache("splash1_json", CACHED, "time_of_get_app_splash", 0);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.onBackPressed();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        BackActivity back = Robolectric.buildActivity(BackActivity.class, next).setup().get();
        assertEquals(2, grid(back).getItemCount());
        assertEquals(Arrays.asList("Ringtone Cutter", "Status Saver"), BackActivity.listName1);
    }

    @Test
    public void exitDialogCancelOpensFirstScreenAndExitOpensThankYou() throws Exception {
        cache("exit_json", CACHED, "time_of_get_app_EXIT", 0);
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancle).performClick();
        // Cancel closes the dialog and returns to FirstActivity, but leaves the exit screen
        // unfinished.
        assertFalse(dialog.isShowing());
        assertEquals(FirstActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertFalse(back.isFinishing());

        back.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertEquals(Thank_you_Activity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void rowOpensItsLinkOrToastsWhenNothingCan() throws Exception {
        cache("splash1_json", CACHED, "time_of_get_app_splash", 0);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        RecyclerView rows = rows(first);
        rows.getChildAt(0).performClick();
        Intent view = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://x.example/c", view.getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the second click reaches the app's fallback toast.
        shadowOf(first.getApplication()).checkActivities(true);
        rows.getChildAt(0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startButtonOpensMainAfterTheJump() throws Exception {
        cache("splash1_json", CACHED, "time_of_get_app_splash", 0);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.btnstartapp).performClick();
        // The start button does not open MainActivity at once, only within one second of looper
        // time.
        assertNull(shadowOf(first).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
