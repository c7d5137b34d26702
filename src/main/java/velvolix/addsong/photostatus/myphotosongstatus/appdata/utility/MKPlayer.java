/*
 * Drives a VideoView together with its play/pause button, seek bar and two time labels, all found
 * by id in the given activity. play sets the path and starts playback once the video is prepared,
 * at which point the seek bar's max and the end label get the duration. start posts this object on
 * a main-thread handler, and run re-posts itself every 500 ms to move the bar and the start label.
 * The loop goes on through pauses. It is removed only in start, just before re-posting, and in
 * onDestroy, which the owning screen has to call.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.utility;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import velvolix.addsong.photostatus.myphotosongstatus.R;

import java.util.Locale;

/**
 * Plays a file in the screen's bg_video and drives its controls: play_pause, player_seek,
 * start_time and end_time.
 */
public class MKPlayer implements Runnable {
    private final VideoView video;
    private final ImageView playPause;
    private final SeekBar seek;
    private final TextView startTime, endTime;
    /**
     * The handler is tied to the main looper, so run always updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MKPlayer(Activity activity) {
        video = activity.findViewById(R.id.bg_video);
        playPause = activity.findViewById(R.id.play_pause);
        seek = activity.findViewById(R.id.player_seek);
        startTime = activity.findViewById(R.id.start_time);
        endTime = activity.findViewById(R.id.end_time);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's actual state, not on a stored flag.
                if (video.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by run, which would otherwise
                // seek the video on every tick.
                if (fromUser) {
                    video.seekTo(progress);
                    startTime.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * m:ss of a position in milliseconds.
     */
    static String time(int millis) {
        // Integer division drops the leftover milliseconds: 125000 gives 125 seconds, shown as
        // 2:05. Minutes are not capped, so 3725000 shows 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public void play(String path) {
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar works in milliseconds, the same unit that seekTo and
                // getCurrentPosition use.
                seek.setMax(video.getDuration());
                endTime.setText(time(video.getDuration()));
                start();
            }
        });
        // Setting the path starts preparation; the listener above then starts playback.
        video.setVideoPath(path);
    }

    private void start() {
        video.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        // Removing before posting keeps a single update loop when start is called again, e.g.
        // after a pause.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    /**
     * Follows the playing position on the seek bar and in start_time.
     */
    @Override
    public void run() {
        seek.setProgress(video.getCurrentPosition());
        startTime.setText(time(video.getCurrentPosition()));
        // Posts itself again until onDestroy removes it, and keeps running while paused.
        handler.postDelayed(this, 500);
    }

    public void pause() {
        video.pause();
        playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    public void stop() {
        video.stopPlayback();
    }

    public void onDestroy() {
        // Without this call the handler keeps re-posting run, which holds on to this object and
        // its views.
        handler.removeCallbacks(this);
    }
}
