/*
 * Lets the user pick a photo and a song from the device, builds an mp4 from them, and then opens
 * the result screen. It also fills a three-column grid from lists that FirstActivity holds. The
 * picked photo is copied into the app's files folder. The photo path and bitmap, the song path and
 * a song-selected flag are kept in AppConst statics. btn_create checks these before calling
 * PhotoSongMerger.merge with an output path in MyCreationActivity's folder. The merger reports
 * back through the OnEditorListener methods from its own thread, so each of them switches to the
 * UI thread. Reading songs needs the audio permission; it is asked for on the first tap and picked
 * up again in onRequestPermissionsResult.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velvolix.addsong.photostatus.myphotosongstatus.R;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.mergevideodata.OnEditorListener;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.mergevideodata.PhotoSongMerger;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.model.Musicitem;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.AppConst;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity.FirstActivity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.adapter.MainAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Puts a song on a photo: pick both, create the mp4 and open it in VideoShareActivity. Also shows
 * the apps grid loaded by FirstActivity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnEditorListener {
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    static final int PICK_PHOTO = 1;
    /**
     * Request code for the audio permission, matched in onRequestPermissionsResult.
     */
    static final int READ_AUDIO = 2;
    /**
     * From Android 13 (TIRAMISU) on, media access is split into one permission per media type, so
     * audio needs READ_MEDIA_AUDIO. Older versions use READ_EXTERNAL_STORAGE.
     */
    static final String AUDIO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    ImageView main_pic;
    Button btn_music;
    TextView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_pic = findViewById(R.id.main_pic);
        btn_music = findViewById(R.id.btn_music);
        progress = findViewById(R.id.progress);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        btn_music.setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_creation).setOnClickListener(this);
        // Shows the bitmap kept from an earlier pick, so a rebuilt screen still shows the chosen
        // photo; a null bitmap leaves the view empty.
        main_pic.setImageBitmap(AppConst.Main_Pic);

        RecyclerView grid_More_Apps = findViewById(R.id.grid_More_Apps);
        grid_More_Apps.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The grid does not load its own data; it is given FirstActivity's static lists of links,
        // icons and names.
        grid_More_Apps.setAdapter(new MainAdapter(this, FirstActivity.listUrl, FirstActivity.listIcon, FirstActivity.listName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
                break;
            case R.id.btn_music:
                // When the permission is already held, the songs open at once. Otherwise they open
                // from onRequestPermissionsResult after the user grants it.
                if (checkSelfPermission(AUDIO_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    showSongs();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{AUDIO_PERMISSION}, READ_AUDIO);
                }
                break;
            case R.id.btn_create:
                // The photo is checked first, so with nothing chosen the user is asked for the
                // photo before the song.
                if (TextUtils.isEmpty(AppConst.mNewPhotoPath)) {
                    Toast.makeText(this, "Please select a photo", Toast.LENGTH_SHORT).show();
                } else if (!AppConst.mSelectMusic) {
                    Toast.makeText(this, "Please select a song", Toast.LENGTH_SHORT).show();
                } else {
                    progress.setVisibility(View.VISIBLE);
                    // Each run gets a new name from the current time in milliseconds, e.g.
                    // SongInPic_123456.mp4, so earlier videos are kept. The path goes into
                    // AppConst before merging because VideoShareActivity reads it from there.
                    AppConst.mFinaloutPutPath = new File(MyCreationActivity.getCreationDir(this),
                            "SongInPic_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
                    // merge returns at once and does its work on its own thread. The progress text
                    // stays visible until onSuccess or onFailure hides it.
                    PhotoSongMerger.merge(AppConst.mNewPhotoPath, AppConst.mMusicPath, AppConst.mFinaloutPutPath, this);
                }
                break;
            case R.id.btn_creation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }

    /**
     * Keeps the picked image as a file of the app's and shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            // Every pick overwrites the same file named photo, so only the latest photo is kept.
            // The merger gets a plain file path instead of a content Uri.
            File photo = new File(getFilesDir(), "photo");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Photo could not be read", Toast.LENGTH_SHORT).show();
                // Returns before AppConst or the preview is changed.
                return;
            }
            AppConst.mNewPhotoPath = photo.getAbsolutePath();
            // The bitmap is stored in AppConst.Main_Pic so that onCreate can show it again;
            // decodeFile returns null if the file is not an image.
            AppConst.Main_Pic = BitmapFactory.decodeFile(AppConst.mNewPhotoPath);
            main_pic.setImageBitmap(AppConst.Main_Pic);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant reaches showSongs; a denial or an empty result does nothing.
        if (requestCode == READ_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSongs();
        }
    }

    /**
     * The device's songs in title order; the chosen one is the song of the next video.
     */
    private void showSongs() {
        final ArrayList<Musicitem> songs = new ArrayList<>();
        // Only rows whose IS_MUSIC is non-zero are kept. The column order in this projection fixes
        // the indexes 0 to 5 that are read below.
        try (Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, null)) {
            // c is null when the provider gives no cursor; the dialog then opens with no items.
            while (c != null && c.moveToNext()) {
                Musicitem song = new Musicitem();
                song.setID(c.getString(0));
                song.setARTIST(c.getString(1));
                song.setTITLE(c.getString(2));
                song.setDATA(c.getString(3));
                song.setDISPLAYNAME(c.getString(4));
                song.setDURATION(c.getString(5));
                songs.add(song);
            }
        }
        Collections.sort(songs, Musicitem.MusicNameComparator);
        // The titles are built after sorting, so the dialog's index which matches the same index
        // in songs.
        String[] titles = new String[songs.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = songs.get(i).getTITLE();
        }
        new AlertDialog.Builder(this).setTitle("Select song").setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The DATA column holds a file path, which the merger opens directly. The flag
                // below is what btn_create checks.
                AppConst.mMusicPath = songs.get(which).getDATA();
                AppConst.mSelectMusic = true;
                btn_music.setText(songs.get(which).getTITLE());
            }
        }).show();
    }

    @Override
    public void onProgress(final float fraction) {
        // This is called on the merge thread, and views may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fraction of 0.42 shows 42%. The cast truncates, so 0.999 shows 99%.
                progress.setText("Creating video " + (int) (fraction * 100) + "%");
            }
        });
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                // No extras are passed, because the share screen finds the video through
                // AppConst.mFinaloutPutPath.
                startActivity(new Intent(MainActivity.this, VideoShareActivity.class));
            }
        });
    }

    @Override
    public void onFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The photo and song selections stay in AppConst, so Create can be tapped again
                // straight away.
                progress.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Video could not be created", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
