/*
 * Gathers device details for server registration: a readable device name, a two-letter country
 * code and the Android version. getInstance stores the latest context in a static field that
 * ServerRegistrationTask reads. register hands the registration ID to that task, and its result
 * comes back through the callback.
 */
package english.amharic.translator.gcm;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * DeviceInfo is a helper class that helps to grab information about the device
 * that is sent to the server on registration.
 */
public class DeviceInfo {

    /**
     * Replaced on every getInstance call. ServerRegistrationTask reads it for the package name,
     * the country code and the server URL.
     */
    static Context appContext;
	private static DeviceInfo instance;
    String userName = "name";

    String userEmail = "email@server.com";


    private DeviceInfo() {

    }

    public static DeviceInfo getInstance(Context context) {

		appContext = context;

		if (instance == null)
			instance = new DeviceInfo();

		return instance;
	}

    /**
     * Uppercases the first letter at the start and after each whitespace character. Other
     * characters do not start a new word. For example, "x-ray tab" becomes "X-ray Tab". Null or
     * empty input is returned unchanged.
     */
    private static final String capitalizeWords(String string) {
        if (!TextUtils.isEmpty(string)) {
            final char ch[] = string.toCharArray();
            String returnStr = "";
            boolean capitalizeNext = true;

            for (final char c : ch)
                if (capitalizeNext && Character.isLetter(c)) {
                    capitalizeNext = false;
                    returnStr += Character.toUpperCase(c);
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                    returnStr += c;
                } else {
                    returnStr += c;
                }

            return returnStr;
        } else {
            return string;
        }
    }

    public static String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // startsWith is case-sensitive. For example, maker "abc" with model "abc one" gives "Abc
        // One", while model "Z2" gives "Abc Z2".
        if (model.startsWith(manufacturer))
            return capitalizeWords(model);		    // Device is likely a phone
        else if (manufacturer.equalsIgnoreCase("HTC"))
            return "HTC " + model;				    // Other HTC devices like tablets
        else
            return capitalizeWords(manufacturer) + " " + model;	// Generic
    }

    /**
     * Tries the SIM country first. If that fails, it uses the network country, but only on
     * non-CDMA phones. A value is accepted only if it has exactly two characters, and it is
     * lowercased with Locale.US. Any other case, including an exception, gives null.
     */
    public static String getCountryCode(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null && tm.getSimCountryIso() != null &&
                    tm.getSimCountryIso().length() == 2)
                return tm.getSimCountryIso().toLowerCase(Locale.US);
            else if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
                    tm.getNetworkCountryIso() != null &&
                    tm.getNetworkCountryIso().length() == 2)
                return tm.getNetworkCountryIso().toLowerCase(Locale.US);
        } catch (Exception e) {
            // No bilgisi yok
        }

        return null;
    }

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdk = Build.VERSION.SDK_INT;
        // For example, SDK 23 with release "6.0" gives "23 (6.0)".
        return sdk + " (" + release + ")";
    }

	public void register(final String registrationId, RegistrationCallback callback){
		new ServerRegistrationTask(this, registrationId, callback).execute();
	}

}
