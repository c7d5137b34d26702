/*
 * Plays a saved video whose path comes from MyCreationActivity.newurl and offers four share
 * buttons for it. onCreate binds the views, creates the MKPlayer and reads the path. onResume
 * hands that path to the player and onPause tears the player down, so playback follows the
 * screen's visibility. Each share button goes through onClick, which checks that the file still
 * exists and then sends an ACTION_SEND intent, either aimed at one fixed app package or through a
 * system chooser. The home button and system back both release the player and return to
 * MyCreationActivity.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import velvolix.addsong.photostatus.myphotosongstatus.R;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.MKPlayer;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;

import java.io.File;

public class SavedVideoPlayActivity extends AppCompatActivity implements View.OnClickListener {
    VideoView bg_video;
    String new_url;
    ImageView home;
    RelativeLayout main;
    RelativeLayout center_lay;
    LinearLayout play_lay;
    TextView end_time, start_time;
    ImageView play_pause;
    SeekBar player_seek;
    MKPlayer mkplayer;
    Animation animation;
    /**
     * Content URI of the most recent targeted share; it is overwritten on each click and only read
     * within that same click.
     */
    Uri videoURI;
    ImageView tvwhatsup, tvfb, tvinsta, tvshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedvideoplay);

        // Installs an empty VM policy, so sharing file:// URIs is not reported
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        bg_video = findViewById(R.id.bg_video);
        home = findViewById(R.id.home);
        main = findViewById(R.id.main);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);

        tvwhatsup = findViewById(R.id.tvwhatsup);
        tvfb = findViewById(R.id.tvfb);
        tvinsta = findViewById(R.id.tvinsta);
        tvshare = findViewById(R.id.tvshare);
        // One player object serves the whole life of this screen; onResume, onPause and
        // onBackPressed below drive it.
        mkplayer = new MKPlayer(this);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // Static field of MyCreationActivity, read once here, so that screen must set it before
        // starting this one; the player and every share branch use this path.
        new_url = MyCreationActivity.newurl;

        // Routes the home button through onBackPressed, so the button and system back share the
        // same player teardown and navigation.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All four share icons use this activity as their listener; onClick tells them apart by
        // view id.
        tvwhatsup.setOnClickListener(this);
        tvfb.setOnClickListener(this);
        tvinsta.setOnClickListener(this);
        tvshare.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Built once per click from new_url; each branch tests exists() so a deleted or moved
        // video gives a toast instead of a share with a broken attachment.
        File videoFile = new File(new_url);
        switch (v.getId()) {
            case R.id.tvfb:
                if (videoFile.exists()) {
                    // getUriForFile runs on every API level, before the version check, so the path
                    // must lie under a root configured for this provider authority or the call
                    // throws IllegalArgumentException.
                    videoURI = FileProvider.getUriForFile(SavedVideoPlayActivity.this, "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    // Caption is the app name, a newline, then "Created By : " and the app link,
                    // both read from Glob.
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(new_url)));
                    }
                    try {
                        // Pinning the package makes startActivity throw ActivityNotFoundException
                        // when that app is absent, and the catch turns this into a toast.
                        share.setPackage("com.facebook.katana");
                        startActivity(share);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();


                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();

                }

                break;

            case R.id.tvinsta:
                // Same steps as the previous branch; only the target package and the not-installed
                // message differ.
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(SavedVideoPlayActivity.this, "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(new_url)));
                    }

                    try {
                        share.setPackage("com.instagram.android");
                        startActivity(share);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();


                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();

                }


                break;


            case R.id.tvshare:
                if (videoFile.exists()) {
                    Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                    intent1.setType("video/*");
                    intent1.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                    // Unlike the targeted branches, this one always attaches the content URI with
                    // no API-level switch, and the chooser lets the user pick any receiver, so
                    // there is no not-installed case to catch.
                    intent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url)));
                    startActivity(Intent.createChooser(intent1, "Share Video using"));
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvwhatsup:

                // Same steps as the first targeted branch, with its own package and message.
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(SavedVideoPlayActivity.this, "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(new_url)));
                    }

                    try {
                        share.setPackage("com.whatsapp");
                        startActivity(share);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();


                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();

                }


                break;


        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Gives the path to the player again on every resume, pairing with the teardown in
        // onPause.
        mkplayer.play(new_url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is released whenever the screen pauses; onResume, which also follows onCreate,
        // opens the video.
        try {
            mkplayer.pause();
            mkplayer.stop();
            mkplayer.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Player errors are discarded so the navigation below always runs.
        try {
            mkplayer.pause();
            mkplayer.stop();
            mkplayer.onDestroy();
        } catch (Exception e) {

        }
        Intent intent1 = new Intent(SavedVideoPlayActivity.this, MyCreationActivity.class);
        // CLEAR_TOP reuses an existing MyCreationActivity in the back stack and removes the
        // screens above it; finish() drops this screen either way.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finish();
    }
}
