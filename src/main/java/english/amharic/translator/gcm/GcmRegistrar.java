/*
 * Holds the state GCM registration shares in static fields: client, context, sender ID and
 * registration ID. GcmRegisterTask reads and writes these fields directly. storeRegistrationId
 * saves an ID together with the app's versionCode in a private preferences file named after
 * MainActivity's simple class name.
 */
package english.amharic.translator.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import english.amharic.translator.activity.MainActivity;

public class GcmRegistrar {

	private GcmRegistrar () {}

	static GcmRegistrar instance;
	public static GcmRegistrar getInstance(Context context){

		// Replaced on every call. The task always uses the most recent context.
		GcmRegistrar.context = context;

		if(instance == null){
			instance = new GcmRegistrar();
		}

		return instance;
	}

	static GoogleCloudMessaging gcm;
	static Context context;
	
	/**
	 * Stays null until a GcmRegisterTask succeeds. senderId is reloaded from preferences on each
	 * task run.
	 */
	static String registrationId = null;
	static String senderId = "";

	/**
	 * Writes the keys "registration_id" and "appVersion". commit writes synchronously, so this
	 * call blocks. It is called from the task's background thread.
	 */
	final void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("GCM", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(MainActivity.class.getSimpleName(), 
		        Context.MODE_PRIVATE);
	}

	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
			        .getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package name for the running app ends the call with an unchecked
			// exception.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public void register(RegistrationCallback callback){
		new GcmRegisterTask(this, callback).execute(null, null, null);
	}
}
