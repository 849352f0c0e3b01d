package english.amharic.translator.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import english.amharic.translator.R;
import english.amharic.translator.activity.MainActivity;

/**
 * Implementation of GCM receiver service that will be called every time a new push
 * message arrives
 */
public class GCMPushReceiverService extends GcmListenerService {

    /**
     * Create a notification with the given message, which when clicked will open
     * the main activity
     *
     * @param message The incoming message
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each message replace the previous notification instead of adding a
        // new one.
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * Called when the push notificaiton is received. Extract data from it and then call
     * {@link #sendNotification(String)} to create a popup notification
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A push without a "message" key yields null content text.
        String message = data.getString("message");
        sendNotification(message);
    }

}
