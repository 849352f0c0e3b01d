/*
 * Handles intents that a wakeful broadcast receiver passes on for incoming GCM traffic. It sorts
 * each intent by message type: send errors and server deletions become notifications showing the
 * raw extras. Normal messages become notifications built from the Title, Description and optional
 * Link extras. The wake lock is released at the end on every path that does not throw.
 */
package english.amharic.translator.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver. 
        String messageType = gcm.getMessageType(intent);

        // Empty extras show nothing, but the wake lock is still released below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Notifier.showNotification(this, "Send error", extras.toString(), null);
				
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	        	Notifier.showNotification(this, "Deleted messages on server", extras.toString(), null);
	            
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	        	
	        	// A missing or empty Link passes null, so Notifier opens the main activity instead
	        	// of a URL view. If Title or Description is missing, Notifier shows nothing.
	        	if(extras.getString("Link") == null || extras.getString("Link").equals("")){
	        		Notifier.showNotification(this, extras.getString("Title"), extras.getString("Description"), null);
	        	}else{
	        		Notifier.showNotification(this, extras.getString("Title"), extras.getString("Description"), extras.getString("Link"));
	        	}
	        	
	        	Log.i("GCM", "Received: " + extras.toString());

	        }
		}
        
     // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);

    }
}
