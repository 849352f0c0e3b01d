package english.amharic.translator.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Service class that listens to GCM Token refresh events.
 */
public class GCMTokenRefreshListenerService extends InstanceIDListenerService {

    /**
     * Starts GCMRegistrationIntentService to obtain the refreshed token. This callback does no
     * network work itself.
     */
    @Override
    public void onTokenRefresh() {
        // The token have been refreshed. Get a new token.
        startService(new Intent(this, GCMRegistrationIntentService.class));
    }

}
