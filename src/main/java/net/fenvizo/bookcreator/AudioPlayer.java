/*
 * Process-wide audio player that holds one MediaPlayer and the path it plays. play either resumes
 * the paused player when asked for the same path again, ignoring case, or stops the old player and
 * prepares the new file. pause and stop act on the held player. AudioCompletionListener calls stop
 * at the end of a track, so the next play starts from the beginning.
 */
package net.fenvizo.bookcreator;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {

    static final String TAG = "AudioPlayback";

    private static AudioPlayer instance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private String currentPath;
    private MediaPlayer mediaPlayer;

    private Tracker tracker;

    private AudioPlayer() {

    }

    /**
     * The caller owns the descriptor, so the stream is closed in finally whether prepare succeeds
     * or throws; on success mediaPlayer is prepared but not started.
     */
    private void prepareSource(File source) throws IOException {
        FileInputStream speedTest = null;
        try {
            speedTest = new FileInputStream(source);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(speedTest.getFD());
            mediaPlayer.prepare();
        } finally {
            if (speedTest != null) {
                speedTest.close();
            }
        }
    }

    public void play(
            final Context context,
            final File src,
            final PlaybackCallback cb) {

        Log.d(TAG, "play");

        if (mediaPlayer != null) {
            if ((currentPath != null) && (currentPath.equalsIgnoreCase(src.getPath()))) { // resume it
                Log.d(TAG, "unpausing the audio");
                mediaPlayer.start();
                return;
            }
            // A different path, or no stored path, stops and releases the current player before
            // the new file is prepared.
            stop();
        }

        try {
            prepareSource(src);
        } catch (IOException e) {
            Log.e(TAG, "MediaPlayer init failed: ", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            currentPath = null;

            if (cb != null) {
                cb.onComplete();
            }

            tracker = ApplicationBookCreator.getInstance().getTracker();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("MediaPlayer Initialisation failed: " + Thread.currentThread().getName() + ": " + e.toString())
                    .setFatal(false)
                    .build());
            return;
        }

        currentPath = src.getPath();

        // Listeners are attached to each newly prepared player, because stop discards the old
        // player together with its listeners.
        mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, cb));

        mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));

        mediaPlayer.start();
    }

    public void pause() {

        Log.d(TAG, "pause");

        // isPlaying can throw IllegalStateException when the player is in the wrong state; that
        // case is only logged.
        try {
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            Crashlytics.log(Log.ERROR, TAG, "Audio paused in the wrong state");
        }
    }

    public void stop() {

        Log.d(TAG, "stop");

        if (mediaPlayer != null) {
            Log.d(TAG, "release MediaPlayer resources");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing the path means a later play of the same file prepares it again instead of
        // trying to resume.
        currentPath = null;
    }
}
