/*
 * Copies a video from an http(s), content or file URI into the book folder on a background thread
 * and reports percent progress. It then writes a JPEG poster frame and works out a display size
 * whose longer side is 640 px. The results reach the owning fragment's callbacks through the
 * fields videoFile, posterFile, width and height, which notifyFinished reads on the UI thread
 * after the background work. A failed or refused copy cancels the task, so onCancelled runs
 * instead of onPostExecute. owner.taskRunning is set when the task starts and cleared when it
 * finishes or is cancelled.
 */
package net.fenvizo.bookcreator;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.fenvizo.bookcreator.util.FileUtils;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.UuidUtils;

class VideoImportTask extends AsyncTask<Uri, Integer, Boolean> {

    final VideoImportFragment owner;
    File videoFile;
    File posterFile;
    int height;
    int width;
    /**
     * Boxed and unset until processVideo runs; every uncancelled return from processVideo sets it
     * before notifyFinished unboxes it.
     */
    Boolean posterCreated;

    private boolean deleteSource;

    public VideoImportTask(VideoImportFragment owner, boolean consume) {
        super();
        this.owner = owner;
        this.deleteSource = consume;
    }

    @Override
    protected void onPreExecute() {
        Log.d(VideoImportFragment.TAG, "Pre-Execute within Task Fragment");
        owner.callbacks.onImportStarted();
        // onPreExecute runs on the UI thread, so the callback and the flag are in place before any
        // background work begins.
        owner.taskRunning = true;
    }

    @Override
    protected Boolean doInBackground(Uri... uris) {
            // Runs on the background thread; only uris[0] is used.
            return processVideo(uris);
    }

    protected Boolean processVideo(Uri... uris) {
        boolean result = false;

        //Copy video into the book folder

        Uri videoUri = uris[0];
        // The copy always gets a fresh UUID name ending in .m4v, whatever the source format.
        videoFile = new File(owner.book.getDirectory(), UuidUtils.randomUuid() + ".m4v");
        // A copy failure is logged and cancels the task, so onCancelled runs and the source is
        // kept. If the retriever cannot open the file, the task gives up below.
        try {

            copyVideo(videoUri, videoFile);

        } catch (IOException ex) {
            Log.e(VideoImportFragment.TAG, "Error Copying Video File");
            owner.tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Copying Video File in: " + Thread.currentThread().getName() + ": " + ex.toString())
                    .setFatal(false)
                    .build());
            // cancel(true) also sets this worker thread's interrupt status; returning at once
            // skips the poster and size steps.
            cancel(true);
            return result;
        }
        //Consume the old file

        if (deleteSource && !isCancelled() && videoUri.getScheme().equalsIgnoreCase("file")) {
            // Only file: URIs are deleted, only when the caller asked to consume the source, and
            // only when the copy was not cancelled.
            File recordedVideo = new File(videoUri.getPath());
            if (recordedVideo.delete()) {
                Log.d(VideoImportFragment.TAG, "Deleted recorded video at " + recordedVideo.toString());
            } else {
                Log.e(VideoImportFragment.TAG, "Could not delete recorded video at " + recordedVideo.toString());
            }
        }

        // Target length for the longer side of the display size; the shorter side is scaled by the
        // aspect ratio.
        int maximum = 640;
        int actualWidth;
        int actualHeight;
        MediaMetadataRetriever retriever;

        try {
            // Set the video file as the data source for MediaMetadataRetriever
            retriever = IOUtils.createRetriever(videoFile);
        } catch (IOException ex) {
            // The copied file cannot be opened, so the size is 0 x 0 and there is no poster, but
            // the task is not cancelled and onImportComplete still receives videoFile.
            width = 0;
            height = 0;
            posterCreated = false;
            owner.tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Reading Metadata from Video in: " + Thread.currentThread().getName() + ": " + ex.toString())
                    .setFatal(false)
                    .build());
            return result;
        }

        //Create poster frame
        Bitmap bitmap = retriever.getFrameAtTime();
        // The poster gets its own fresh UUID name in the book directory, beside the video copy.
        posterFile = new File(owner.book.getDirectory(), UuidUtils.randomUuid() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(posterFile);
            // Quality 85. If getFrameAtTime returned null, compress throws NullPointerException,
            // which the catch below turns into posterCreated false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            posterCreated = true;
        } catch (Exception e) {
            Log.e(VideoImportFragment.TAG, "Video Poster Frame could not be created", e);

            owner.tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Unable to Create Video Poster Frame in: " + Thread.currentThread().getName() + ": " + e.toString())
                    .setFatal(false)
                    .build());

            // notifyFinished then passes null in place of posterFile.
            posterCreated = false;
        }

        //Get video width and height
        String widthMetaData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightMetaData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // Without both sizes the callbacks get 0 x 0, as when the metadata cannot be read.
        if (widthMetaData == null || heightMetaData == null) {
            // posterCreated is already set at this point, so notifyFinished can still pass the
            // poster along with a 0 x 0 size.
            width = 0;
            height = 0;
            return result;
        }
        //Width and height start out swapped; the swaps below depend on the rotation
        actualHeight = Integer.parseInt(widthMetaData);
        actualWidth = Integer.parseInt(heightMetaData);

        //Determine orientation
        String rotationMetaData = null;

        // The rotation key exists from API 17; below that rotationMetaData stays null and only
        // owner.rotated can cause a swap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotationMetaData = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotationMetaData != null && (rotationMetaData.equals("90") || rotationMetaData.equals("270"))) {
                Log.d(VideoImportFragment.TAG, "Video is recorded in portrait. Swapping width and height around");
                //Swap values (our height and width are the wrong way round)
                int temporaryHeight = actualHeight;
                actualHeight = actualWidth;
                actualWidth = temporaryHeight;
            }

        }
        // Worked cases for 1920 x 1080 metadata: rotation "0" skips the first swap, and this one
        // gives 1920 wide by 1080 high. Rotation "90" swaps twice, giving 1080 wide by 1920 high.
        // With no rotation value and rotated false, neither swap runs, leaving 1080 wide by 1920
        // high.
        if (rotationMetaData != null || owner.rotated) {
            int temporaryWidth = actualWidth;
            actualWidth = actualHeight;
            actualHeight = temporaryWidth;
        }

        //Determine actual width and height
        Log.d(VideoImportFragment.TAG, "Video Dimensions = " + actualWidth + "px X " + actualHeight + "px");
        // Float division; for 1920 x 1080 the ratio is about 1.778.
        float ratio = (float) actualWidth / actualHeight;
        Log.d(VideoImportFragment.TAG, "Aspect Ratio : " + ratio);
        // Landscape gives width 640 and height round(640 / 1.778) = 360. Portrait or square gives
        // height 640 and a width from the ratio, e.g. 1080 x 1920 gives round(640 x 0.5625) = 360.
        if (actualWidth > actualHeight) {
            width = maximum;
            height = Math.round((float) width / ratio);
        } else {
            height = maximum;
            width = Math.round((float) height * ratio);
        }

        return result;
    }

    private void copyVideo(Uri videoUri, File videoFile) throws IOException {

        //Check if we have received a file by Http or Local storage
        Log.d(VideoImportFragment.TAG, "Uri to copy: " + videoUri);

        // The scheme check ignores case; anything other than http or https, file: included, goes
        // through the ContentResolver.
        if (videoUri.getScheme().equalsIgnoreCase("http") || videoUri.getScheme().equalsIgnoreCase("https")) {
            Log.d(VideoImportFragment.TAG, "Http Uri");
            URL url;
            try {
                url = new URL(videoUri.toString());
            } catch (MalformedURLException e) {
                throw new IOException("Malformed URL:" + videoUri.toString(), e);
            }
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // getContentLength returns -1 when the server sends no length; fileSize is then
            // non-null, so copyStream skips available() and reports no progress.
            owner.fileSize = urlConnection.getContentLength();
            Log.d(VideoImportFragment.TAG, "File Size = " + String.valueOf(owner.fileSize));

            try {
                InputStream in = urlConnection.getInputStream();
                // Only a 200 response is copied; any other code throws before anything is written
                // to videoFile.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IOException("Could not open url");
                copyStream(in, new FileOutputStream(videoFile));
                Log.d(VideoImportFragment.TAG, "Video downloaded into book folder for processing");

            } finally {
                urlConnection.disconnect();
            }

        } else {
            Log.d(VideoImportFragment.TAG, "Local Uri");
            try {
                // openInputStream is evaluated before the FileOutputStream, so a source that
                // cannot be opened creates no output file.
                copyStream(owner.context.getContentResolver().

                        openInputStream(videoUri), new FileOutputStream(videoFile)

                );

                FileUtils.logBookFiles(owner.context, owner.book);

            } catch (SecurityException e) {
                Log.e(VideoImportFragment.TAG, "Security Error importing video file : " + e);

                owner.tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription("Importing Video File in: " + Thread.currentThread().getName() + ": " + e.toString())
                        .setFatal(false)
                        .build());
                // A SecurityException is not rethrown: the task is cancelled and processVideo goes
                // on, but its delete step checks isCancelled, and onCancelled replaces
                // onPostExecute.
                cancel(true);
            } catch (IOException e) {
                // Rethrown, so the caller cancels the task and onImportCancelled shows the error.
                Log.e(VideoImportFragment.TAG, "Error importing video : " + e);

                owner.tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription("Importing Video File in: " + Thread.currentThread().getName() + ": " + e.toString())
                        .setFatal(false)
                        .build());
                throw e;
            }

        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        try {

            // Each read copies at most 1024 bytes.
            byte[] buffer = new byte[1024];
            int length;
            // Starts at 1, so the count runs one byte ahead. With fileSize 2048, the first 1024
            // bytes give 1025 * 100 / 2048 = 50 and the next 1024 give 2049 * 100 / 2048 = 100.
            int read = 1;
            int newProgress = 0;
            int oldProgress = 0;

            //Get New File Size from Input Stream
            if (owner.fileSize == null) {
                // Used only when no length is known yet; available() is an estimate that may be
                // below the full size or 0, and 0 turns progress off.
                owner.fileSize = in.available();
                Log.d(VideoImportFragment.TAG, "File Size = " + String.valueOf(owner.fileSize));
            }
            Log.d(VideoImportFragment.TAG, "File Size = " + String.valueOf(owner.fileSize));

            // Stops at end of stream, on a zero-length read, or once the task is cancelled; a
            // cancelled copy leaves the bytes written so far in videoFile.
            while ((length = in.read(buffer)) > 0 && !isCancelled()) {
                out.write(buffer, 0, length);
                read = read + length;
                //Progress is only known when the file size is
                if (owner.fileSize > 0) {
                    // 100L makes the product a long; as an int, read * 100 would overflow beyond
                    // about 21.4 million bytes.
                    newProgress = (int) (read * 100L / owner.fileSize);
                    //Only publish if we have a 1% increment
                    if (newProgress > oldProgress) {
                        // Sent only when the whole percent rises, so there is at most one update
                        // per new percent value.
                        publishProgress(newProgress);
                        oldProgress = newProgress;
                    }
                }
            }
        } finally {
            // Closes both streams, including the FileOutputStream created by the caller.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        owner.callbacks.onImportProgress(percent[0]);
    }

    /**
     * Runs on the UI thread instead of onPostExecute after any cancel, whether from this task or
     * from VideoImportFragment.cancelTask.
     */
    @Override
    protected void onCancelled() {
        owner.callbacks.onImportCancelled();
        owner.taskRunning = false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyFinished(result);
    }

    /**
     * onImportFinished comes before onImportComplete, with taskRunning cleared in between; the
     * poster is passed only when posterCreated is true, otherwise null.
     */
    protected void notifyFinished(Boolean result) {
        owner.callbacks.onImportFinished();
        owner.taskRunning = false;
        if (posterCreated) {
            owner.callbacks.onImportComplete(videoFile, width, height, posterFile);
        } else {
            owner.callbacks.onImportComplete(videoFile, width, height, null);
        }
    }


}
