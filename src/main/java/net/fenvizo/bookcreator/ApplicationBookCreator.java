/*
 * Holds the process-wide application object that activities reach through getInstance(). onCreate
 * stores the instance in a static field, then logs whether the package is signed with the Android
 * debug certificate. It then builds one analytics tracker and starts an asynchronous Tag Manager
 * container load, whose result goes to GtmContainerCallback. checkDebuggable reads the package's
 * signing certificates and compares each subject name with the debug principal, and initTracker
 * uses that answer to choose between two tracker configurations. The instance and the tracker are
 * both null until onCreate has run, so every caller depends on that order.
 */
package net.fenvizo.bookcreator;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import net.fenvizo.bookcreatorfree.R;

public class ApplicationBookCreator extends Application {

	/**
	 * Assigned in onCreate; getInstance() returns null before the Application has been created.
	 */
	private static ApplicationBookCreator mInstance;
	/**
	 * Process-wide flag that only the three static methods at the end read or change; it is false
	 * until enableDebugMode is called.
	 */
	private static boolean debugMode;
	private boolean debuggable = false;
	/**
	 * Each signing certificate's subject is compared with this name; it is the subject of the
	 * Android SDK's generated debug keystore.
	 */
	private final static X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
	
	public static ApplicationBookCreator getInstance() {
		return mInstance;
	}
	
	private Tracker tracker;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mInstance = this;
		Log.d(TAG,"OnCreate in Application!");
		// checkDebuggable runs here and again inside initTracker, so the certificates are parsed
		// twice at startup; the result here is only logged.
		Log.d(TAG,"Debug Build = " + checkDebuggable(this));
		// The tracker is built once per process and kept in a field; getTracker() hands back this
		// instance, which is null before this line runs.
		tracker = initTracker();
		fetchGtmData();
	}
	
		
	private final static String TAG = "BC Application";
	
	
	/**
	 * Returns true as soon as any signing certificate's subject equals debugCertPrincipal. An
	 * unknown package name or an unparsable certificate leaves the result false, and so does an
	 * empty signature array.
	 */
	public boolean checkDebuggable(Context ctx) {
		
		Log.i(TAG,"isDebuggable()");
		boolean bDebuggable = false;
		
		try
		{
			// Without GET_SIGNATURES the returned PackageInfo carries no signatures, and the loop
			// below would have nothing to read.
			int PACKAGE_FLAGS = PackageManager.GET_SIGNATURES;
			PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PACKAGE_FLAGS);
			Signature signatures[] = pkgInfo.signatures;

			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			for (int i = 0; i < signatures.length; i++)
			{
				ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
				X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
				bDebuggable = cert.getSubjectX500Principal().equals(debugCertPrincipal);
				// bDebuggable is overwritten on every pass, so without this break a later
				// non-debug certificate would reset a match back to false.
				if (bDebuggable) break;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			//debuggable variable will remain false
		}
		catch (CertificateException e)
		{
			//debuggable variable will remain false
		}
		
		Log.d(TAG,"debuggable = " + bDebuggable );
		
	    return bDebuggable;
	}
	
	public boolean isDebuggable2() {
		return debuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}
	
	/**
	 * Debug-signed builds get the app_debug_tracker configuration, log level 0 and a 5-second
	 * local dispatch period. Release builds get app_tracker and keep the library's default
	 * dispatch settings.
	 */
	private Tracker initTracker(){
		
		Log.i(TAG,"initTracker() 2");
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
		Log.d(TAG,"analytics = " + analytics.toString());
		Tracker t;
		
		if (checkDebuggable(getApplicationContext())) {
			Log.i(TAG,"was debuggable()");
			t=analytics.newTracker(R.xml.app_debug_tracker);
			analytics.getLogger().setLogLevel(0);
			analytics.setLocalDispatchPeriod(5);
		}
		else{
			Log.i(TAG,"was NOT debuggable()");
			t=analytics.newTracker(R.xml.app_tracker);
		}
		
		
		Log.d(TAG,"Tracker t = " + t.toString());
		return t;
	}
	
	/**
	 * Only reads the field set once in onCreate and never rebuilds the tracker.
	 */
	public synchronized Tracker getTracker(){
		
		Log.i(TAG,"getTracker()");
		return tracker;
	}
	
	
	
	private void fetchGtmData() {
		
		Log.i(TAG,"fetchGTMData()");
		TagManager tagManager = TagManager.getInstance(this);
		 
		// The call returns at once with a pending result; the bundled raw container is the
		// default, which the load can fall back on.
		PendingResult<ContainerHolder> pending =   tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.gtm_default_container);
		tagManager.setVerboseLoggingEnabled(true);
		// set callback to analyze the results of the fetch
		pending.setResultCallback(new GtmContainerCallback(this), 2, TimeUnit.SECONDS);
	}
	

	public static boolean isDebugMode () {
		return ApplicationBookCreator.debugMode;
	}
	
	public static void enableDebugMode () {
		ApplicationBookCreator.debugMode = true;
	}
	
	public static void disableDebugMode() {
		ApplicationBookCreator.debugMode = false;
	}
	
	
}
