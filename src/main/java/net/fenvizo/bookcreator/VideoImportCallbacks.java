package net.fenvizo.bookcreator;

import java.io.File;

interface VideoImportCallbacks {
    /**
     * This method will be invoked when the import has started.
     */
    void onImportStarted();

    /**
     * This method will be invoked when the import progress has been updated.
     *
     * @param percent The current progress, as a percentage.
     */
    void onImportProgress(int percent);

    /**
     * This method will be invoked when the import has finished.
     */
    void onImportFinished();

    /**
     * Receives the copied video and its display size. Width and height are 0, and posterFile is
     * null, when metadata could not be read.
     */
    void onImportComplete(File videoFile, int width, int height, File posterFile);

    /**
     * Called instead of onImportComplete when the task is cancelled.
     */
    void onImportCancelled();
}
