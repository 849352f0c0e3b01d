/*
 * Shows one notification with the default sound and expandable big text. Tapping it opens the
 * given link in a viewer, or the main activity when there is no link. Every call uses the same
 * notification id, so a new message replaces the one already shown.
 */
package english.amharic.translator.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import english.amharic.translator.R;
import english.amharic.translator.activity.MainActivity;

public class Notifier {

	private static NotificationManager notificationManager;

	public Notifier() {

	}

	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, String title, String message, String link) {

		// A null title or message shows nothing. An empty string still shows.
		if (title == null || message == null)
			return;
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent;
		
		if(link == null || link.equals("")){
			intent = new Intent().setClass(context, MainActivity.class);
		}else{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		}

		intent.putExtra("extranptificationmsg", title);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its
		// extras to this call's values.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
	        .setSmallIcon(R.mipmap.ic_launcher)
	        .setAutoCancel(true)
	        .setSound(sound)
	        .setContentTitle(title)
	        .setStyle(new NotificationCompat.BigTextStyle()
	        		.bigText(message))
	        .setContentText(message);
		
		notificationBuilder.setContentIntent(pendingIntent);
		
		// Fixed id 112233. Repeated calls update one notification instead of stacking.
		notificationManager.notify(112233, notificationBuilder.build());
	}

}
