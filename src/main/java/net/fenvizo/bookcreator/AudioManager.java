/*
 * Coordinates audio recording and audio import for the editor. The work runs in two fragments
 * found by the tags "AudioRecordTask" and "AudioImportTask", so a task that still exists in the
 * FragmentManager is picked up again. ensureRecordTask and ensureImportTask add a fragment when
 * none was found. onResume must run before recording or importing: it ensures both tasks, reopens
 * the visualizer panel if a recording is in progress, and builds the temp file URI the recorder
 * writes to. A finished file comes back through onAudioFileReady to the EditorFragment.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.io.File;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreatorfree.R;

public class AudioManager {

	private Context context;
	/**
	 * Looked up by tag in the constructor; it stays null until ensureRecordTask runs if no
	 * fragment with that tag exists.
	 */
	private AudioRecorderFragment recordTask;
	private AudioImportFragment importTask;
	private FragmentManager fragmentManager;
	private EditorFragment editorFragment;
	private RecordAudioPanel visualizer;
	private Book book;
	final String tag = "Audio Manager";
	/**
	 * Points to files/temp/tempAudio.m4a; it is set in onResume and is null before that.
	 */
	private Uri tempUri;

    public AudioManager(Context context, Book book, EditorFragment editorFragment, FragmentManager fragmentManager) {
    	super();
		this.context = context;
		this.book = book;
		this.fragmentManager = fragmentManager;
		this.editorFragment = editorFragment;
		this.recordTask = (AudioRecorderFragment) fragmentManager.findFragmentByTag("AudioRecordTask");
		this.importTask = (AudioImportFragment) fragmentManager.findFragmentByTag("AudioImportTask");

	}

    /**
     * Returns the recorder's enabled flag, not whether it is recording. commit() is asynchronous,
     * but the field holds the new fragment at once, so later calls reuse it instead of adding a
     * second one.
     */
    public Boolean ensureRecordTask() {
		if (this.recordTask == null) {
			Log.i(tag, "Audio Task Fragment was Null, making a new one");
			this.recordTask = new AudioRecorderFragment();
			fragmentManager.beginTransaction().add(recordTask, "AudioRecordTask").commit();
		}
		return recordTask.getRecordingEnabled();
	}

	public Boolean ensureImportTask() {
		if (this.importTask == null) {
			Log.i(tag, "Audio Task Fragment was Null, making a new one");
			this.importTask = new AudioImportFragment();
			fragmentManager.beginTransaction().add(importTask, "AudioImportTask").commit();
		}
		return importTask.isRunning();
	}

	public void onResume(){
		Log.d(tag, "OnResume in AudioManager");
		this.ensureRecordTask();
		this.ensureImportTask();
		// A task fragment can still be recording when the manager is rebuilt, so the panel is
		// shown again in recording mode.
		if (this.recordTask.getRecording()) {
			this.startVisualizer(true);
		}
		File tempFile = new File(this.context.getFilesDir(), "temp");
		tempFile.mkdirs();
		tempUri = Uri.fromFile(new File(tempFile, "tempAudio.m4a"));
	}
	
	public Boolean isRecording() {
		return this.recordTask.getRecording();	
	}
	
	public void onStop() {
		if (this.visualizer != null) {
			this.visualizer.dismiss();
		}
		// The constructor's context must be an Activity for this cast. During a configuration
		// change recording is left running; on a real stop it is ended.
		if (! ((Activity) this.context).isChangingConfigurations()){
			if (this.recordTask.getRecording()) {
				this.stopRecording();
			}
		}
		
	}
	

	public void toggleRecording() {
		if (this.recordTask.getRecording() == true) {
			this.stopRecording();
		}
		else {
			this.startRecording();
		}
	}
	
	/**
	 * Sets up a new recording only when the task reports recording is not enabled, and otherwise
	 * does nothing. It relies on onResume having set tempUri, and on a visualizer existing,
	 * because updateVisualizer dereferences it.
	 */
	public void startRecording() {
		if (this.recordTask.getRecordingEnabled() == false) {
				this.recordTask.setup(this.context, this.book, this.tempUri);
				this.updateVisualizer();
		}
	}

	private void stopRecording() {
			this.recordTask.stopRecording();
			this.updateVisualizer();
	}
	
	public void startVisualizer(Boolean recording) {
		this.visualizer = null;
		this.visualizer = new RecordAudioPanel(this.context, this);
		this.visualizer.show(200, 230, recording);
	}
	
	/**
	 * Pushes the elapsed duration to the panel; startVisualizer must have run first.
	 */
	public void setVisualizerPosition(long duration) {
		this.visualizer.updateDuration(duration);
	}
	
	public void onAudioFileReady(File file) {
		this.editorFragment.addAudio(file);
	}
	
	public void updateVisualizer() {
		this.visualizer.updateRecordingState(this.recordTask.getRecording());
	}
	
	public void stopVisualizer() {
		this.visualizer.dismiss();
	}
	
	/**
	 * The chooser's result returns to the hosting activity's onActivityResult with request code 6.
	 */
	public void startImport() {
         Intent importSoundIntent = new Intent();
         importSoundIntent.setType("audio/*");
         importSoundIntent.setAction(Intent.ACTION_GET_CONTENT);
         ((Activity) this.context).startActivityForResult(Intent.createChooser(importSoundIntent, context.getString(R.string.import_sound)), 6);
	}

	/**
	 * Works as a toggle: a running import is cancelled and the given uri is ignored; otherwise a
	 * new import starts. ensureImportTask must have run first, or importTask is null.
	 */
	public void startImportTask(Context context, Book book, Uri uri) {
		if (importTask.isRunning()) {
			importTask.cancelTask();
		}
		else {
			importTask.startTask(context, book, uri);
		}
	}
	
}
