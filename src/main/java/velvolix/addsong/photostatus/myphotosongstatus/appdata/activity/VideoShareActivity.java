/*
 * Shows the freshly exported video at AppConst.mFinaloutPutPath, lets the user share it, and may
 * prompt for a store rating. onCreate goes fullscreen, binds the views, starts the MKPlayer on the
 * path, wires the buttons and schedules rateus two seconds later. rateus reads a counter from
 * preferences, and when it is 1 it opens showRateDialog after another short delay. The share
 * buttons go through onClick, which pauses the player and sends an ACTION_SEND intent to one fixed
 * app or to a chooser. The album button leads to MyCreationActivity and back leads to
 * MainActivity, both after releasing the player.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import velvolix.addsong.photostatus.myphotosongstatus.R;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.AppConst;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.utility.MKPlayer;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;

import java.io.File;

public class VideoShareActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "VideoShareActivity";
    VideoView bg_video;
    /**
     * Absolute form of AppConst.mFinaloutPutPath, fixed in onCreate; the player and every share
     * branch read it.
     */
    String new_url;
    ImageView home, album;
    RelativeLayout main;
    RelativeLayout center_lay;
    LinearLayout play_lay;
    TextView end_time, start_time;
    ImageView play_pause;
    SeekBar player_seek;
    MKPlayer mkplayer;
    Animation animation;
    /**
     * Content URI of the most recent targeted share, overwritten on each click.
     */
    Uri videoURI;

    ImageView tvwhatsup, tvfb, tvinsta, tvshare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen before its layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // Installs an empty VM policy, so sharing file:// URIs is not reported
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        bg_video = findViewById(R.id.bg_video);
        album = findViewById(R.id.album);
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
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // Starts the blink animation on the album button as soon as the screen is built.
        album.startAnimation(animation);
        Log.e("====", "onCreate: " + new File(AppConst.mFinaloutPutPath).getAbsolutePath());
        // getAbsolutePath resolves a relative stored path against the working directory and
        // returns an absolute one unchanged.
        new_url = new File(AppConst.mFinaloutPutPath).getAbsolutePath();

        mkplayer = new MKPlayer(this);
        // Playback starts only here. onResume and onPause below just call super, so the lifecycle
        // neither restarts nor releases the player; only the album, home and back actions release
        // it.
        mkplayer.play(new_url);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Player errors are printed and ignored so the navigation below always runs.
                try {
                    mkplayer.pause();
                    mkplayer.stop();
                    mkplayer.onDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent1 = new Intent(VideoShareActivity.this, MyCreationActivity.class);

                // CLEAR_TOP reuses an existing MyCreationActivity in the back stack and removes
                // the screens above it before this one finishes.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
            }
        });
        tvwhatsup.setOnClickListener(this);
        tvfb.setOnClickListener(this);
        tvinsta.setOnClickListener(this);
        tvshare.setOnClickListener(this);

        // The Handler is created on the main thread, so rateus runs there 2000 ms after onCreate,
        // possibly after the activity has begun finishing, which rateus checks.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rateus();
            }
        }, 2000);

    }

    /**
     * Static, so every instance shares it, but rateus reloads it from the "dialog_count"
     * preference before each use.
     */
    static int dialogCount;

    // Shows the rate dialog when the stored counter is 1; the counter cycles 1..5 while "isRated" is set
    private void rateus() {
        // Example with "isRated" true: a stored 1 shows the dialog and saves 2; 2, 3 and 4 each
        // save the next value; 5 becomes 6, wraps to 1 and is saved, so the next visit prompts
        // again, once every five visits.
        dialogCount = Glob.getPref(VideoShareActivity.this, "dialog_count");

        Log.d(TAG, "onCreate: pref" + dialogCount);
        if (dialogCount == 1) {
            // Checked here before posting and again inside the delayed task, since the user may
            // leave during the 100 ms wait.
            if (!this.isFinishing()) {
                Log.d(TAG, "onCreate: pref");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoShareActivity.this.isFinishing()) {
                            showRateDialog();
                        }
                    }
                }, 100);
            }
        }


        // When "isRated" is false the counter is not advanced. After the dialog's rate button
        // stores 1 with "isRated" false, the count stays at 1 and every visit reaches
        // showRateDialog.
        if (Glob.getBoolPref(VideoShareActivity.this, "isRated")) {
            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            Glob.setPref(VideoShareActivity.this, "dialog_count", dialogCount);
        }

    }

    @Override
    public void onClick(View v) {
        File videoFile = new File(new_url);
        try {
            // The player is paused before any branch runs, even when the file turns out to be
            // missing.
            mkplayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (v.getId()) {

            case R.id.tvfb:
                if (videoFile.exists()) {
                    // getUriForFile runs on every API level, so the path must lie under a root
                    // configured for this authority or the call throws IllegalArgumentException.
                    videoURI = FileProvider.getUriForFile(VideoShareActivity.this, "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(new_url)));
                    }
                    try {
                        // With a fixed package, startActivity throws ActivityNotFoundException if
                        // that app is absent, and the catch shows a toast instead.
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
                // Same steps as the previous branch; only the target package and message differ.
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(VideoShareActivity.this, "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url));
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

            case R.id.tvwhatsup:
                // Same steps again, aimed at a third fixed package.
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(VideoShareActivity.this, "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url));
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
            case R.id.tvshare:
                if (videoFile.exists()) {
                    Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                    intent1.setType("video/*");
                    intent1.putExtra(android.content.Intent.EXTRA_TEXT, Glob.app_name + "\nCreated By : " + Glob.App_link);
                    // Always attaches the content URI and lets the user choose the receiver
                    // through a chooser, so no not-installed case arises.
                    intent1.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "velvolix.addsong.photostatus.myphotosongstatus.provider", new File(new_url)));
                    startActivity(Intent.createChooser(intent1, "Share Video using"));

                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        try {
            mkplayer.pause();
            mkplayer.stop();
            mkplayer.onDestroy();
        } catch (Exception e) {

        }
        // Back leads to MainActivity, while the album button leads to MyCreationActivity; both
        // clear the screens above their target and finish this one.
        Intent i = new Intent(VideoShareActivity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    //*************************Show dialog for rate us*******************************************//
    public void showRateDialog() {
        // Theme_Translucent together with the full real-display size set below makes the dialog
        // cover the whole screen over the black_trans background.
        final Dialog dialog = new Dialog(VideoShareActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Not cancelable, so back and outside taps do nothing; only a rating change or the rate
        // button closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        // Multiplying by 1.0 keeps the full pixel size; the casts only return the values to int.
        dialog.getWindow().setLayout((int) (width * 1.0), (int) (height * 1.0));
        dialog.setContentView(R.layout.rate_dialog);
        SimpleRatingBar rate_bar = dialog.findViewById(R.id.rate_bar);
        // Fires on any rating change whether or not fromUser is set: it opens the store, clears
        // Glob.dialog1 and dismisses the dialog.
        rate_bar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                gotoStore();
                Glob.dialog1 = false;
                dialog.dismiss();
            }
        });

        TextView rate = dialog.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears Glob.dialog1 and resets the stored counter to 1 with "isRated" false, a
                // state in which rateus no longer advances the counter.
                Glob.dialog1 = false;
                Glob.setBoolPref(VideoShareActivity.this, "isRated", false);
                Glob.setPref(VideoShareActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });

        // The dialog is built on every call but shown only while Glob.dialog1 is true, and both
        // handlers above set it to false.
        if (Glob.dialog1) {
            dialog.show();
        }

    }

    public void gotoStore() {
        // Store URI for this app's own package, which an installed store app can open.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK opens the store page in a fresh task of its own, apart from
        // this app's back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // With no handler for the market: scheme, the same listing opens as an https web page;
            // this second startActivity has no catch of its own.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

}
