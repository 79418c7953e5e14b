/*
 * Starts an ImportTask for the given book and URI as soon as it is constructed, with progress at
 * zero. Book treats an import as over once getStatus reports FINISHED, which is also returned when
 * no task exists.
 */
package net.fenvizo.bookcreator.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

public class BookImport {
	
	Book book;
	int progress;
	Context context;
	ImportListener listener;
	private ImportTask task;
		
	BookImport(Book book, Context context, Uri uri, ImportListener listener) {		
		this.book = book;
		this.context = context;
		this.listener = listener;
		progress = 0;
		task = new ImportTask(this);
		task.execute(new Uri[] {uri});		
	}
	
	public void cancel() {
		if (task != null) {
			// Passing false asks the task to stop without interrupting its running thread.
			task.cancel(false);
		}
		return;
	}	
	
	public int getProgress() {
		return progress;
	}
	
	AsyncTask.Status getStatus() {
		return (task != null) ? task.getStatus() : AsyncTask.Status.FINISHED;
	}
    
    public void setListener(ImportListener value) {
    	listener = value;
    	return;
    }	
}
