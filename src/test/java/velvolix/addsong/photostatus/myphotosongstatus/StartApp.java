/*
 * Walks the launcher path once, printing each screen's class name. It goes from the splash of the
 * manifest's launch intent to FirstActivity after six seconds of looper time, on to the exit
 * screen by back, then through the exit dialog to the thank-you screen. Each screen is built from
 * the intent its predecessor started, and the local apps server supplies the lists and takes the
 * token.
 */
package velvolix.addsong.photostatus.myphotosongstatus;

import static org.robolectric.Shadows.shadowOf;
import static velvolix.addsong.photostatus.myphotosongstatus.TestSupport.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appsserver.AppsServer;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.FirstActivity;

/**
 * Start example (README), not part of the plain test run: starts the manifest's launcher activity
 * against the local apps server and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Loads the class named in the intent's component and builds it with that intent, so whatever
     * the previous screen put in the intent reaches it.
     */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("screen: " + screen.getSimpleName());
        return activity;
    }

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.startAppsServer();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-install");

        // The launch intent comes from the package manager, so the walk starts wherever the
        // manifest's launcher points.
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity first = open(shadowOf(splash).getNextStartedActivity());
        RecyclerView grid = first.findViewById(R.id.grid_More_Apps);
        waitUntil(() -> grid.getAdapter() != null);
        System.out.println("  apps: " + FirstActivity.listName);
        // Waits for the token post so it arrives before the server is stopped.
        waitUntil(() -> !AppsServer.received.isEmpty());

        first.onBackPressed();
        Activity back = open(shadowOf(first).getNextStartedActivity());
        waitUntil(() -> ((RecyclerView) back.findViewById(R.id.grid_More_Apps)).getAdapter() != null);
        back.onBackPressed();
        System.out.println("  dialog: exit_app_dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        open(shadowOf(back).getNextStartedActivity());
        server.stop(0);
    }
}
