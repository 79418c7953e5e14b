/*
 * Imports one audio source into the current book on a background thread. onPreExecute reports the
 * start through the fragment's callbacks and sets its running flag. doInBackground picks a new
 * random-named .m4a file in the book's directory and copies the source into it, choosing an HTTP
 * download or a content-resolver read by the Uri scheme. copyStream publishes percentage progress,
 * which onProgressUpdate forwards to the callbacks on the UI thread. The fragment's fileSize,
 * running, callbacks and tracker fields are shared by both threads. A failed copy cancels the
 * task, so the cancelled callback runs instead of the completion ones.
 */
package net.fenvizo.bookcreator;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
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
import net.fenvizo.bookcreator.util.UuidUtils;

/**
 * Copies one audio Uri, either downloaded over http or https or read through the content resolver,
 * into the book's folder as a new .m4a file.
 */
class AudioImportTask extends AsyncTask<Uri, Integer, Boolean> {

	/**
	 * Owner of the shared state: the book directory, callbacks, analytics tracker, app context,
	 * fileSize and running flag.
	 */
	private final AudioImportFragment fragment;
	/**
	 * Set in doInBackground and handed to onAudioImportComplete in onPostExecute; it is
	 * package-visible, so other classes in this package can read it.
	 */
	File outputFile;

	AudioImportTask(AudioImportFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		Log.d(AudioImportFragment.tag, "Pre-Execute within Task Fragment");
		// AsyncTask runs this on the UI thread before doInBackground, so the started callback
		// comes before any progress callback.
		fragment.callbacks.onAudioImportStarted();
		fragment.running = true;
	}

	@Override
	protected Boolean doInBackground(final Uri... source) {

		Boolean result = false;

		// A random UUID name keeps each import from overwriting an earlier audio file in the same
		// book folder.
		outputFile = new File(
				fragment.book.getDirectory(), UuidUtils.randomUuid() + ".m4a");
		try {
			// Only the first Uri is used; any further arguments passed to execute are ignored.
			copyUri(source[0], outputFile);
		} catch (IOException e) {
			Log.e(AudioImportFragment.tag, "Error Copying Audio File");
			fragment.tracker.send(
					new HitBuilders.ExceptionBuilder().setDescription("Copying Audio File in: " + Thread.currentThread().getName() + ": " + e.toString()).setFatal(false).build()
					);
			// Cancelled, so onCancelled reports the failure instead of handing on the file.
			cancel(true);
		}

		Uri destUri = Uri.fromFile(outputFile);
		Log.d(AudioImportFragment.tag, "Destination Uri = " + destUri);

		// onPostExecute decides success by isCancelled, not by this returned value.
		return result;
	}

	private void copyUri(final Uri source, final File dst) throws IOException {

		Log.d(AudioImportFragment.tag, "Uri to copy: " + source);
		// The scheme match ignores case, so HTTPS and https both download; any other scheme, such
		// as content or file, is read through the content resolver.
		if (source.getScheme().equalsIgnoreCase("http") || source.getScheme().equalsIgnoreCase("https")) {
			Log.d(AudioImportFragment.tag, "Http Uri");

			URL sourceUrl;
			try {
				sourceUrl = new URL(source.toString());
			} catch (MalformedURLException e) {
				// Wrapping keeps copyUri's single IOException contract, so the catch in
				// doInBackground handles bad URLs too.
				throw new IOException("Malformed URL:" + source.toString(), e);
			}
			final HttpURLConnection connection = (HttpURLConnection) sourceUrl
					.openConnection();
			InputStream stream = null;

			// getContentLength returns -1 when the server sends no length; boxed into fileSize, -1
			// is not null, so copyStream skips the available() fallback and reports progress 0.
			fragment.fileSize = connection.getContentLength();
			Log.d(AudioImportFragment.tag, "File Size = " + String.valueOf(fragment.fileSize));
			try {
				stream = connection.getInputStream();

				// Any status other than 200 aborts the copy; HttpURLConnection already throws from
				// getInputStream for statuses of 400 and above.
				if (connection.getResponseCode() != 200) {
					throw new IOException("Could not open url");
				}
				final FileOutputStream output = new FileOutputStream(dst);

				copyStream(stream, output);
				Log.d(AudioImportFragment.tag, "Audio downloaded into book folder for processing");
			} finally {
				// Runs on success and failure alike; when copyStream ran, it has already closed
				// the stream.
				connection.disconnect();
			}

		} else {
			Log.d(AudioImportFragment.tag, "Local Uri");

			InputStream input = null;
			OutputStream output;

			try {
				// The application context is used for the resolver, so the copy does not need an
				// Activity.
				final ContentResolver resolver = fragment.appContext.getContentResolver();
				input = resolver.openInputStream(source);
				output = new FileOutputStream(dst);
				copyStream(input, output);
				// Logs the book folder's contents after a successful local copy.
				FileUtils.logBookFiles(fragment.appContext, fragment.book);
			} catch (SecurityException e) {
				Log.e(AudioImportFragment.tag, "Security Error importing audio file : " + e);
				// Cancelling here routes the task to onCancelled, which tells the callbacks the
				// import was cancelled.
				cancel(true);
				fragment.tracker.send(
						new HitBuilders.ExceptionBuilder()
						.setDescription("Importing Audio File in: " + Thread.currentThread().getName() + ": " + e.toString())
						.setFatal(false)
						.build()
						);
			} catch (IOException e) {
				// Other I/O errors are rethrown; doInBackground cancels the task, and onAudioImportCancelled
				// shows the error.
				Log.e(AudioImportFragment.tag, "Error importing video : " + e);
				// Closes the input if it was opened before the failure; when copyStream itself
				// threw, it has already closed both streams.
				if (input != null) {
					input.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Copies input to output in 1 KB chunks, publishing a rising percentage, stops early once the
	 * task is cancelled, and closes both streams however the loop ends.
	 */
	private void copyStream(final InputStream input, final OutputStream output) throws IOException {
		try {
			int progress = 0;
			int totalBytesRead = 1;
			final byte data[] = new byte[1024];
			int count;

			if (fragment.fileSize == null) {
				// We can't get the content length so fall back
				fragment.fileSize = input.available();
				Log.d(AudioImportFragment.tag, "File Size = " + String.valueOf(fragment.fileSize));
			}

			Log.d(AudioImportFragment.tag, "File Size = " + String.valueOf(fragment.fileSize));

			// read returns -1 at the end of the stream; a cancel request stops the loop after the
			// current chunk.
			while ((count = input.read(data)) > 0 && !isCancelled()) {
				output.write(data, 0, count);
				totalBytesRead += count;

				// Example: with fileSize 2048, the first 1024-byte read makes totalBytesRead 1025
				// and progress 1025 * 100 / 2048 = 50. Without a known size no progress is shown,
				// and long arithmetic keeps files above about 21 MB from overflowing.
				final int newProgress = fragment.fileSize > 0 ? (int) (totalBytesRead * 100L / fragment.fileSize) : 0;
				// Publishing only when the percentage rises limits UI updates to at most one per
				// percentage point.
				if (newProgress > progress) {
					publishProgress(newProgress);
					progress = newProgress;
				}
			}
		} finally {
			if (input != null) {
				input.close();
			}

			if (output != null) {
				output.close();
			}
		}
	}

	@Override
	protected void onProgressUpdate(final Integer... progress) {
		Log.i(AudioImportFragment.tag, "onProgressUpdate()");
		// Each publishProgress call passes a single value, so only progress[0] is read.
		fragment.callbacks.onAudioImportProgress(progress[0].intValue());
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute once cancel has been requested, so running
		// is cleared on this path too.
		fragment.callbacks.onAudioImportCancelled();
		fragment.running = false;
	}

	@Override
	protected void onPostExecute(final Boolean pResult) {

		// On this branch the finished callback runs before the complete callback receives
		// outputFile.
		if (!isCancelled()) {
			fragment.callbacks.onAudioImportFinished();
			fragment.callbacks.onAudioImportComplete(outputFile);
		} else {
			fragment.callbacks.onAudioImportCancelled();
			Log.d(AudioImportFragment.tag, "Cancelled in post execute");
		}

		// Cleared after either callback, so the fragment no longer shows an import in progress.
		fragment.running = false;
	}
}
