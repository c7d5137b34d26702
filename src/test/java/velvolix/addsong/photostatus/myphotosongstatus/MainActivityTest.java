/*
 * Drives MainActivity in Robolectric through its buttons and checks what it leaves behind. The
 * main test picks a photo through an ACTION_PICK result and serves two songs from a MediaStore
 * provider registered here. It grants the audio permission so the song dialog opens, presses
 * create, and opens the finished file with FFmpeg to check its codecs and length. The three other
 * tests cover create without input, a song that cannot be decoded, and the apps grid filled from
 * FirstActivity's static lists. Choices travel through static AppConst fields, and output is
 * counted in MyCreationActivity.getCreationDir.
 */
package velvolix.addsong.photostatus.myphotosongstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static velvolix.addsong.photostatus.myphotosongstatus.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ShortBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.MainActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.MyCreationActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.VideoShareActivity;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.AppConst;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.FirstActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;
    private MainActivity main;

    /**
     * The AppConst fields are static, so they are reset before the activity is built; otherwise a
     * photo or song chosen in one test would still count as chosen in the next.
     */
    @Before
    public void freshScreen() throws Exception {
        AppConst.mNewPhotoPath = "";
        AppConst.mMusicPath = "";
        AppConst.mSelectMusic = false;
        AppConst.Main_Pic = null;
        photo = tmp.newFile("photo.png");
        // A real PNG the activity can decode, 101 by 75 pixels and all black.
        ImageIO.write(new BufferedImage(101, 75, BufferedImage.TYPE_INT_RGB), "png", photo);
        main = buildActivity(MainActivity.class).setup().get();
    }

    /** Two seconds of tone as an mp3. */
    private File song() throws Exception {
        File mp3 = tmp.newFile("song.mp3");
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(mp3, 1)) {
            recorder.setAudioCodecName("libmp3lame");
            recorder.setSampleRate(44100);
            recorder.start();
            // 88200 samples at 44100 Hz make two seconds of mono sound. A step of 0.05 radians per
            // sample gives a tone near 44100 × 0.05 / 2π ≈ 351 Hz, at amplitude 8000 out of 32767.
            short[] samples = new short[88200];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) (8000 * Math.sin(i * 0.05));
            }
            recorder.recordSamples(44100, 1, ShortBuffer.wrap(samples));
        }
        return mp3;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * File.list() gives null when the directory does not exist, so callers that take .length need
     * it to be there.
     */
    private String[] creations() {
        return MyCreationActivity.getCreationDir(app).list();
    }

    @Test
    public void createPutsThePickedSongOnThePickedPhotoAndOpensTheShareScreen() throws Exception {
        // Empties the creation directory so the new video is its only file, which lets the last
        // check expect it at position 0.
        for (File old : MyCreationActivity.getCreationDir(app).listFiles()) {
            old.delete();
        }
        click(R.id.btn_photo);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file Uri of the test photo; the activity is expected to set
        // AppConst.Main_Pic and show the image.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(AppConst.Main_Pic);
        assertNotNull(((ImageView) main.findViewById(R.id.main_pic)).getDrawable());

        File mp3 = song();
        // Columns named as in MediaStore's audio table; the first row points at a path that does
        // not exist, the second at the real mp3.
        MatrixCursor songs = new MatrixCursor(new String[]{"_id", "artist", "title", "_data", "_display_name", "duration"});
        songs.addRow(new Object[]{"1", "a", "Zen", "/music/zen.mp3", "zen.mp3", "1000"});
        songs.addRow(new Object[]{"2", "a", "beat", mp3.getPath(), "song.mp3", "2000"});
        // Every query against the MediaStore authority gets this same cursor, with projection,
        // selection and sort order ignored.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return songs; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        click(R.id.btn_music);
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Grants the permission and reports the result by hand with request code 2, the code the
        // activity is expected to use.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The provider ignores sort order, so this order comes from the activity. "beat" before
        // "Zen" reverses the cursor rows, and a case-sensitive sort would put "Zen" first because
        // 'Z' comes before 'b'.
        assertEquals("beat", list.getItemAtPosition(0));
        assertEquals("Zen", list.getItemAtPosition(1));
        list.performItemClick(null, 0, 0);
        assertEquals(mp3.getPath(), AppConst.mMusicPath);

        shadowOf(main).clearNextStartedActivities();
        click(R.id.btn_create);
        // The video is made off the main thread; waitUntil polls for up to 60 seconds while
        // running the main looper.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(VideoShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        try (FFmpegFrameGrabber video = new FFmpegFrameGrabber(AppConst.mFinaloutPutPath)) {
            video.start();
            assertEquals("h264", video.getVideoCodecName());
            assertEquals("aac", video.getAudioCodecName());
            // getLengthInTime is in microseconds; the two-second song should give 2.0 seconds,
            // within half a second either way.
            assertEquals(2.0, video.getLengthInTime() / 1e6, 0.5);
        }
        click(R.id.btn_creation);
        Intent creations = shadowOf(main).getNextStartedActivity();
        ListView made = buildActivity(MyCreationActivity.class, creations).setup().get().findViewById(R.id.video_list);
        assertEquals(new File(AppConst.mFinaloutPutPath).getName(), made.getItemAtPosition(0));
    }

    @Test
    public void createWithoutPhotoOrSongToastsAndWritesNothing() {
        int before = creations().length;
        click(R.id.btn_create);
        assertEquals("Please select a photo", ShadowToast.getTextOfLatestToast());
        // Sets the photo path directly rather than picking, to reach the song check; the photo is
        // checked first.
        AppConst.mNewPhotoPath = photo.getPath();
        click(R.id.btn_create);
        assertEquals("Please select a song", ShadowToast.getTextOfLatestToast());
        assertEquals(before, creations().length);
    }

    @Test
    public void unreadableSongFailsTheMergeAndLeavesNoVideo() throws Exception {
        int before = creations().length;
        File notASong = tmp.newFile("broken.mp3");
        Files.write(notASong.toPath(), "not audio".getBytes());
        AppConst.mNewPhotoPath = photo.getPath();
        AppConst.mMusicPath = notASong.getPath();
        AppConst.mSelectMusic = true;
        click(R.id.btn_create);
        waitUntil(() -> "Video could not be created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, creations().length);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appsGridShowsTheFirstScreenApps() {
        // The lists are static and filled before a new MainActivity is built, since the one from
        // setup saw other data; the grid should show exactly this one app.
        FirstActivity.listUrl.clear();
        FirstActivity.listIcon.clear();
        FirstActivity.listName.clear();
        FirstActivity.listUrl.add("https://x.example/a");
        FirstActivity.listIcon.add("a.png");
        FirstActivity.listName.add("App A");
        main = buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.grid_More_Apps);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
