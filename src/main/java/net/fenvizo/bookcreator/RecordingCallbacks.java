package net.fenvizo.bookcreator;

import java.io.File;

/**
 * This interface is used to communicate between the AudioRecorderFragment
 * and the Activity that contains the fragment.
 */
interface RecordingCallbacks {
    /**
     * Called with the audio file after the recording has been imported
     */
    public void onRecordingImported(File audioFile);

    /**
     * Called after the import attempt, whether or not it succeeded.
     */
    public void onRecordingFinished();

    /**
     * Called when recording starts and again when it ends. Read getRecording for the new state.
     */
    public void onRecordingStateChanged();

    // called with the elapsed recording time
    public void onTimerTick(long duration);
}
