package velvolix.addsong.photostatus.myphotosongstatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appsserver.AppsServer;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;

final class TestSupport {
    /** Starts the local apps server with nothing received yet and points the app at it. */
    static HttpServer startAppsServer() throws IOException {
        HttpServer server = AppsServer.start(0, "stubs/server/apps.tsv");
        AppsServer.received.clear();
        AppsServer.requests.clear();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Glob.AppList_link = base + AppsServer.APPS_PATH;
        Glob.GSM_link = base + AppsServer.TOKEN_PATH;
        return server;
    }

    /** Waits for work that the app runs on its own threads, letting the main looper run meanwhile. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
