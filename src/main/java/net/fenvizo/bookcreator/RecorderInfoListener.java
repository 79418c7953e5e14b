/*
 * Handles MediaRecorder info events for the recorder fragment. Each event is logged and sent as an
 * Error/AudioInfo analytics event with its what and extra codes, and the three codes tested below
 * also end the session and show a toast.
 */
package net.fenvizo.bookcreator;

import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import net.fenvizo.bookcreatorfree.R;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final AudioRecorderFragment fragment;

    RecorderInfoListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.d(AudioRecorderFragment.TAG, "mRecorder in listener : " + fragment.recorder.toString());
        Log.d(AudioRecorderFragment.TAG, "mr : " + mr.toString());
        Log.d(AudioRecorderFragment.TAG, "what : " + what);
        Log.d(AudioRecorderFragment.TAG, "extra : " + extra);

        // stop recording when a limit is reached or on an unknown error
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                ) {
            // The recorder is stopped, reset and released here, then finishRecording is called
            // instead of stopRecording, which would stop the fragment's recorder a second time.
            mr.stop();
            mr.reset();
            mr.release();
            fragment.finishRecording();
            Toast.makeText(fragment.context, R.string.book_creator_audio_recording_stopped, Toast.LENGTH_SHORT).show();
        }

        fragment.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Error")
                .setAction("AudioInfo")
                .setLabel("What: " + what + ", extra: " + extra)
                .build());
    }
}
