/*
 * Robolectric tests of the creations list, the saved-video player, the share screen and the rate
 * dialog. Before each test, two small mp4 files are written to the creations folder with different
 * modification times, so newer.mp4 sorts first. FileProvider's cached roots are also cleared.
 * checkShares clicks each share button and checks the Intent sent. It then repeats the clicks with
 * the apps reported missing, and again with the video deleted, checking the toast texts. Started
 * Intents are read back through shadowOf, one at a time in start order.
 */
package velvolix.addsong.photostatus.myphotosongstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.MainActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.MyCreationActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.SavedVideoPlayActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.VideoShareActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.AppConst;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File older, newer;

    @Before
    public void twoVideos() throws Exception {
        // getCreationDir creates the folder, so the writes work on each test's fresh data folder.
        File dir = MyCreationActivity.getCreationDir(app);
        older = new File(dir, "older.mp4");
        newer = new File(dir, "newer.mp4");
        Files.write(older.toPath(), new byte[]{1, 2});
        Files.write(newer.toPath(), new byte[]{3, 4});
        // The two times are 100,000,000,000 ms apart and newer gets the later one, so newer.mp4 is
        // listed first.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1100000000000L);
        Glob.dialog1 = true;
        // FileProvider keeps the roots of the first test's data folder; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so repeated calls see
        // the starts in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String videoPath(Activity screen) {
        // Reads the path the screen gave its VideoView from the Robolectric shadow.
        return shadowOf((VideoView) screen.findViewById(R.id.bg_video)).getVideoPath();
    }

    /** Each share button sends the video through the FileProvider, or says what is missing. */
    private void checkShares(Activity screen, File video) throws Exception {
        int[] buttons = {R.id.tvwhatsup, R.id.tvfb, R.id.tvinsta};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        String[] missing = {"WhatsApp doesn't installed", "Facebook doesn't installed", "Instragram doesn't installed"};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            assertEquals("video/*", share.getType());
            assertEquals("Song in Pic\nCreated By : " + Glob.App_link, share.getStringExtra(Intent.EXTRA_TEXT));
            // Reading the content Uri back through the resolver shows the FileProvider maps it to
            // this exact file.
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
            }
        }
        screen.findViewById(R.id.tvshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // From here on, Robolectric only starts Intents that a registered activity resolves, so
        // each share fails and the screen shows its missing-app toast.
        shadowOf(app).checkActivities(true);
        for (int i = 0; i < 3; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
        }
        // With the file gone, every button, the chooser included, falls back to the same generic
        // toast.
        video.delete();
        for (int button : new int[]{R.id.tvwhatsup, R.id.tvfb, R.id.tvinsta, R.id.tvshare}) {
            // Reset so the check sees this click's toast and not the same text left over from the
            // previous button.
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            assertEquals("Something wen't wrong", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void listShowsVideosNewestFirstAndTapPlaysOneUntilBack() {
        MyCreationActivity list = buildActivity(MyCreationActivity.class).setup().get();
        ListView videos = list.findViewById(R.id.video_list);
        // Both files from setup are listed, with newer first by modification time.
        assertEquals(2, videos.getCount());
        assertEquals("newer.mp4", videos.getItemAtPosition(0));
        // Position 1 is older.mp4, and the tap stores its path in newurl.
        videos.performItemClick(null, 1, 1);
        assertEquals(older.getAbsolutePath(), MyCreationActivity.newurl);

        ActivityController<SavedVideoPlayActivity> screen = buildActivity(SavedVideoPlayActivity.class,
                started(list, SavedVideoPlayActivity.class)).setup();
        SavedVideoPlayActivity player = screen.get();
        assertEquals(older.getAbsolutePath(), videoPath(player));
        VideoView video = player.findViewById(R.id.bg_video);
        // Robolectric does not decode video, so the duration is set on the shadow and the prepare
        // callback is fired by hand; 125000 ms shows as 2:05.
        shadowOf(video).setDuration(125000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals("2:05", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(video.isPlaying());
        // Leaving briefly releases the player; coming back prepares the video again.
        MediaPlayer.OnPreparedListener released = shadowOf(video).getOnPreparedListener();
        screen.pause().resume();
        assertNotSame(released, shadowOf(video).getOnPreparedListener());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        player.onBackPressed();
        // Back returns to the list with FLAG_ACTIVITY_CLEAR_TOP and finishes the player.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(player, MyCreationActivity.class).getFlags());
        assertTrue(player.isFinishing());
    }

    @Test
    public void savedPlayerSharesTheVideo() throws Exception {
        // The player reads its path from the static newurl, so it has to be set before the screen
        // is built.
        MyCreationActivity.newurl = older.getAbsolutePath();
        checkShares(buildActivity(SavedVideoPlayActivity.class).setup().get(), older);
    }

    @Test
    public void shareScreenPlaysTheNewVideoSharesItAndLeadsToAlbumOrMain() throws Exception {
        AppConst.mFinaloutPutPath = newer.getPath();
        VideoShareActivity share = buildActivity(VideoShareActivity.class).setup().get();
        assertEquals(newer.getAbsolutePath(), videoPath(share));
        // Album opens the creations list and closes the share screen.
        share.findViewById(R.id.album).performClick();
        started(share, MyCreationActivity.class);
        assertTrue(share.isFinishing());

        share = buildActivity(VideoShareActivity.class).setup().get();
        // Back from the share screen leads to MainActivity.
        share.onBackPressed();
        started(share, MainActivity.class);
        checkShares(buildActivity(VideoShareActivity.class).setup().get(), newer);
    }

    @Test
    public void rateDialogShowsWhenTheCounterIsOneAndCountsToFive() {
        // isRated starts out stored as true; the rate button at the end of the test leaves it
        // false.
        Glob.setBoolPref(app, "isRated", true);
        VideoShareActivity share = buildActivity(VideoShareActivity.class).setup().get();
        // The dialog appears after a delay, so the main looper is run 2.2 seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Showing the dialog moved dialog_count from its default of 1 to 2.
        assertEquals(2, Glob.getPref(app, "dialog_count"));
        // A touch-up on the rating bar opens the store page for this package and closes the
        // dialog.
        rate.findViewById(R.id.rate_bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(share).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        Glob.dialog1 = true;
        // With the count at 5, no new dialog appears (the latest one is still the first), and the
        // count goes back to 1.
        Glob.setPref(app, "dialog_count", 5);
        buildActivity(VideoShareActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(1, Glob.getPref(app, "dialog_count"));

        // With the count at 1 again, this screen shows the dialog.
        buildActivity(VideoShareActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        // The rate button closes the dialog; afterwards isRated reads false and dialog_count reads
        // 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Glob.getBoolPref(app, "isRated"));
        assertEquals(1, Glob.getPref(app, "dialog_count"));
    }
}
