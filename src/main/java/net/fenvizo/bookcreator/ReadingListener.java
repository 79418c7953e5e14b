package net.fenvizo.bookcreator;

import java.io.File;

/**
 * Callbacks while content is prepared; onFileLoaded passes the loaded file.
 */
interface ReadingListener {
    void onProgress(int progress);

    void onFinished();

    void onError();

    void onReady();

    void onFileLoaded(File file);
}
