/*
 * Posts a JSON description of the device to the configured server on a background thread. The JSON
 * holds the registration ID, device name, email, package, Android version, locale and country. It
 * returns the response body, or null on any failure, and deliverResult passes that to the callback
 * on the main thread.
 */
package english.amharic.translator.gcm;

import android.os.AsyncTask;
import android.util.Patterns;

import english.amharic.translator.activity.MainActivity;
import english.amharic.translator.setting.LocalSharedPrefManager;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Task for registering the device on the remote server
 */
class ServerRegistrationTask extends AsyncTask<String, Void, String> {

    final DeviceInfo owner;
	private final RegistrationCallback callback;
    /**
     * The GCM registration ID given by DeviceInfo.register. It is sent as "gcm_regid".
     */
    private String regId;

	public ServerRegistrationTask(DeviceInfo owner, String regId, RegistrationCallback callback) {
		super();
		this.owner = owner;
		this.regId = regId;
		this.callback = callback;
	}

	/**
	 * Any exception, such as a timeout or a JSON error, is logged and returns null. The HTTP
	 * status is not checked, so any readable body counts as success.
	 */
	protected String doRegistration(String... params)
		{
		JSONObject json = new JSONObject();
		String resultJson = null;

		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;

			json.put("gcm_regid", regId);
			json.put("name", DeviceInfo.getDeviceName());
            json.put("email", MainActivity.email);
            json.put("package", DeviceInfo.appContext.getPackageName());
            json.put("version", owner.getAndroidVersion());
			json.put("language", Locale.getDefault().toString());
			// getCountryCode may return null. Putting null into org.json's JSONObject removes the
			// key, so "country" is then left out.
			json.put("country", DeviceInfo.getCountryCode(DeviceInfo.appContext));

			HttpParams httpParams = new BasicHttpParams();
			// Allows 10 seconds to connect and 10 seconds to wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			StringEntity si = new StringEntity(json.toString());
			si.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

			String server_api = "api-user//";
            // The stored base URL is joined directly to "api-user//" with no separator added.
            String http_address = LocalSharedPrefManager.getServerUrl(DeviceInfo.appContext) + server_api;

			HttpPost post = new HttpPost(http_address);
			post.setEntity(si);

			HttpResponse response = client.execute(post);

            resultJson = null;
			try {
                // If reading the body fails, resultJson stays null and the callback's onError
                // runs.
                resultJson = EntityUtils.toString(response.getEntity());
			} catch (IOException e) {
			}
			// Releases the client's connections. It is skipped when execute throws.
			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
		}

        return resultJson;
	}

	/**
	 * Runs on the main thread. A failed request, given as null, reaches onError.
	 */
	protected void deliverResult(String result) {
        if (result == null) {
            callback.onError("Error happen while registering on the server");
        } else {
            callback.onRegistered(result);
        }
	}

	@Override
	protected String doInBackground(String... params) {
		return doRegistration(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
