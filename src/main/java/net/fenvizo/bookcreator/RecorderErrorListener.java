/*
 * Reports each MediaRecorder error to the fragment's analytics tracker as a non-fatal exception
 * carrying the what and extra codes; the recorder itself is left untouched.
 */
package net.fenvizo.bookcreator;

import android.media.MediaRecorder;

import com.google.android.gms.analytics.HitBuilders;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final AudioRecorderFragment fragment;

    RecorderErrorListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        fragment.tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("MediaRecorder Error, what: " + what + ", extra: " + extra)
                .setFatal(false)
                .build());
    }
}
