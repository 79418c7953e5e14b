/*
 * Notified when audio playback ends, and also when AudioPlayer fails to prepare a file.
 */
package net.fenvizo.bookcreator;

public interface PlaybackCallback {
	public void onComplete();
}
