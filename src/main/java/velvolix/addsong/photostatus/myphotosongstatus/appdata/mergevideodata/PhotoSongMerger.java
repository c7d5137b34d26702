package velvolix.addsong.photostatus.myphotosongstatus.appdata.mergevideodata;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;

/**
 * Makes an mp4 that shows one photo for the whole length of a song: H.264 video, AAC audio.
 */
public class PhotoSongMerger {
    static final int FRAME_RATE = 5;

    /**
     * Runs on a background thread and reports to the listener from there; on any error the
     * partly written output is deleted and onFailure is called.
     */
    public static void merge(final String photoPath, final String musicPath, final String outPath, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FFmpegFrameGrabber photo = new FFmpegFrameGrabber(photoPath);
                     FFmpegFrameGrabber song = new FFmpegFrameGrabber(musicPath)) {
                    photo.start();
                    Frame picture = photo.grabImage();
                    song.start();
                    long length = song.getLengthInTime();
                    // H.264 needs an even frame size; the recorder scales the picture to it.
                    try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(outPath,
                            photo.getImageWidth() & ~1, photo.getImageHeight() & ~1, song.getAudioChannels())) {
                        recorder.setFormat("mp4");
                        recorder.setVideoCodecName("libopenh264");
                        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
                        recorder.setFrameRate(FRAME_RATE);
                        recorder.setSampleRate(song.getSampleRate());
                        recorder.start();
                        Frame samples;
                        while ((samples = song.grabSamples()) != null) {
                            while (recorder.getFrameNumber() * 1000000L / FRAME_RATE <= song.getTimestamp()) {
                                recorder.record(picture);
                            }
                            recorder.record(samples);
                            listener.onProgress(Math.min(1f, song.getTimestamp() / (float) length));
                        }
                        recorder.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(outPath).delete();
                    listener.onFailure();
                    return;
                }
                listener.onSuccess();
            }
        }).start();
    }
}
