/* Stand-in for Google Tag Manager, which this machine lacks: every container is the app's default container resource. */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {

	private final Context context;

	private TagManager(Context context) {
		this.context = context;
	}

	public static TagManager getInstance(Context context) {
		return new TagManager(context);
	}

	/** Loads the container from the raw JSON resource given as its default; no newer one can be fetched here. */
	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerRes) {
		return new PendingResult<ContainerHolder>(new ContainerHolder(new Container(containerId, context.getResources().openRawResource(defaultContainerRes))));
	}

	public void setVerboseLoggingEnabled(boolean verbose) {
		Log.d("TagManager", "verbose " + verbose);
	}
}
