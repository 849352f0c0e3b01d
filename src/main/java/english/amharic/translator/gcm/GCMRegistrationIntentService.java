package english.amharic.translator.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registers the device for push messages, then posts its registration id to the server. Started
 * by MainActivity and by GCMTokenRefreshListenerService.
 */
public class GCMRegistrationIntentService extends IntentService {

	private static final String TAG = "GCMRegistration";

	public GCMRegistrationIntentService() {
		super("GCMRegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The application context outlives this service, which stops once this method returns.
		final Context context = getApplicationContext();

		GcmRegistrar.getInstance(context).register(new RegistrationCallback() {
			@Override
			public void onRegistered(String regId) {
				DeviceInfo.getInstance(context).register(regId, new RegistrationCallback() {
					@Override
					public void onRegistered(String response) {
						Log.i(TAG, "Server reply: " + response);
					}

					@Override
					public void onError(String response) {
						Log.e(TAG, response);
					}
				});
			}

			@Override
			public void onError(String response) {
				Log.e(TAG, response);
			}
		});
	}
}
