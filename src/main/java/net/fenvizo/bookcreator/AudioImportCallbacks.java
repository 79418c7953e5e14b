package net.fenvizo.bookcreator;

import java.io.File;

/**
 * Callbacks of the audio import; onAudioImportComplete passes the copied file.
 */
interface AudioImportCallbacks {
    void onAudioImportProgress(int progress);

    void onAudioImportCancelled();

    void onAudioImportFinished();

    void onAudioImportStarted();

    void onAudioImportComplete(File file);
}
