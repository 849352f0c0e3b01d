/*
 * Fetches a GCM registration ID on a background thread. It uses the static fields of GcmRegistrar,
 * so GcmRegistrar.getInstance must run first to set the context. On success it saves the ID to
 * preferences. The callback then runs on the main thread.
 */
package english.amharic.translator.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import english.amharic.translator.setting.LocalSharedPrefManager;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Void, Void, String> {

	final GcmRegistrar registrar;
	final RegistrationCallback callback;

	GcmRegisterTask(GcmRegistrar registrar, RegistrationCallback callback) {
		super();
		this.registrar = registrar;
		this.callback = callback;
	}

	/**
	 * Returns the new registration ID, or null if registering throws an IOException. A null result
	 * goes to onError.
	 */
	protected String fetchRegistrationId(Void... params) {

		String msg = "";
		
		try {

			// Creates the shared GCM client lazily. Later tasks reuse it.
			if (GcmRegistrar.gcm == null) {
				GcmRegistrar.gcm = GoogleCloudMessaging.getInstance(GcmRegistrar.context);
			}

			GcmRegistrar.senderId = LocalSharedPrefManager.getSenderId(GcmRegistrar.context);
            GcmRegistrar.registrationId = GcmRegistrar.gcm.register(GcmRegistrar.senderId);
            msg = GcmRegistrar.registrationId;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
		}

		// Persist the regID - no need to register again.
		registrar.storeRegistrationId(GcmRegistrar.context, GcmRegistrar.registrationId);

		return msg;
	}

	/**
	 * Runs on the main thread through onPostExecute.
	 */
	protected void notifyCallback(String result) {
        if (result == null) {
            callback.onError("Error happen while executing registerCGM");
        } else {
            callback.onRegistered(result);
        }
    }

	@Override
	protected String doInBackground(Void... params) {
		return fetchRegistrationId(params);
	}

	@Override
	protected void onPostExecute(String result) {
		notifyCallback(result);
    }

}
