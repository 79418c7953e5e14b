package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreatorfree.R;

/**
 * Helper for importing and capturing video. The context must be an Activity, and captureVideo also
 * casts it to EditorActivity.
 */
public class VideoManager {

		// VideoManager Fields
		private Context context;
		private Activity activity;
		private android.support.v4.app.FragmentManager fragmentManager;
		private Book book;
		
		private File outputFile;
		
		private VideoImportFragment importTask;
		
		// Constructor
		public VideoManager(Context context, Book book, File outputFile, android.support.v4.app.FragmentManager fragmentManager) {
			this.context = context;
			this.activity = (Activity) context;
			this.book = book;
			this.fragmentManager = fragmentManager;
			this.outputFile = outputFile;
			// Looks up the import fragment under the same tag that initImportTask adds it with. It
			// stays null until initImportTask runs if none is found.
			this.importTask = (VideoImportFragment) this.fragmentManager.findFragmentByTag("VideoImportTask");	
		}
		
		
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Import Task Methods
		/////////////////////////////////////////////////////////////////////////////////////
		
		// Set up the Video import task fragment and report whether it is running
		public Boolean initImportTask() {
			
			// A fragment found under the tag is kept; a new one is created and added only when
			// none exists.
			if (importTask == null) {
				// Task fragment doesn't exist, create one
				this.importTask = new VideoImportFragment();
				this.fragmentManager.beginTransaction().add(this.importTask, "VideoImportTask").commit();
			} 
			
			return importTask.isTaskRunning();

		}
		
		// Import the video
		public void importVideo(Context context, Book book, Uri uri, boolean vertical, boolean rear) {
			// Cancel a running import or start a new one
			if (importTask.isTaskRunning()) {
				// Reached while an import is running, so this call cancels it and starts nothing.
				// importTask must already be set by initImportTask.
				importTask.cancelTask();
			} else {
				importTask.startImport(context, book, uri, vertical, rear);
			}
		}
	
		// Detect if there is an app available to receive Video import
		public Boolean hasVideoApp() {

			Boolean videoApp = false;
			
			// Detect if there is an app available for import
			Intent intent = new Intent();
			intent.setType("video/mp4");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        
	        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0); 
			// True when at least one activity can handle GET_CONTENT for video/mp4.
			if (apps.size() > 0) {
				videoApp = true;
			} 
			
			Log.d("Media Manager", "Num of Apps for Video Import = " + apps.size());
				
			return videoApp;
		}

		// Pick up a video to import from external storage
		public void pickVideo() {
			
			// Let the user pick a video from the external storage
			Intent intent = new Intent();
			intent.setType("video/mp4");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        // The result returns to the activity's onActivityResult with request code 7.
	        activity.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.title_dialog_selectphoto)), 7);
				
		}
		
		
		/////////////////////////////////////////////////////////////////////////////////////
		// Video Capture Methods
		/////////////////////////////////////////////////////////////////////////////////////
		
		public Boolean hasCamera() {
			
			// Reports no camera only when neither the rear nor the front camera feature is
			// present.
			Boolean camera = true;
			
			// Detect if device has camera
	        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && 
	            		!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {     
	            	Log.i("Media Manager", "Device has no camera");
	            	camera = false;
	        } 

	        return camera;
		}
		
		// Use the camera to capture a new video  
		public void captureVideo() {

			// Create a timestamped filename for the video
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
	    	// Locale.US keeps the digits ASCII whatever the device locale. Names change once per
	    	// second, so two captures in the same second get the same file name.
	    	String timeStamp = sdf.format(new Date());
	    	
	    	String mFileName = "BookCreator-" + timeStamp + ".mp4";
	    	
	    	// Boolean indicating whether this is the default or secondary video capture intent
	    	boolean primaryCapture = DialogUtils.usePrimaryVideoCapture(this.context);

			// The file goes at the root of external storage and replaces the outputFile given to
			// the constructor.
			outputFile = new File(Environment.getExternalStorageDirectory(),
									   mFileName);
			
			Log.d("Media Manager", "Capturing video to " + outputFile);
    		
	    	Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, 
	    					Uri.fromFile(outputFile));

	    	// Ensure that there's a camera activity to handle the intent
	    	if (intent.resolveActivity(activity.getPackageManager()) != null) {
		    								
	    		// Hand the target file for the video to the editor
				((EditorActivity) activity).setVideoFile(outputFile);
			
				// Start the Camera Video Capture activity
				if (primaryCapture) {
					// Codes 8 and 9 launch the same intent, so only the result handler can tell
					// primary from secondary capture.
					activity.startActivityForResult(intent, 8);		   
				} else {
					activity.startActivityForResult(intent, 9);
				}
				
			} else {    	
				DialogUtils.showMessage(context, context.getString(R.string.no_video_app_available));
				
			} 

		}

	}
