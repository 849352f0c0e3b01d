/*
 * Robolectric tests of push handling. Registration runs with a local HTTP stub,
 * RegistrationServer, as the server, and the tests wait on log lines under the GCMRegistration
 * tag. They check the stored registration id and the fields the server receives, the error paths
 * for missing settings and for a port with nothing listening, the start of registration after a
 * token refresh, and the notifications built from push intents. Those intents either go straight
 * to GCMPushReceiverService or arrive as a broadcast handed on to GcmIntentService.
 */
package english.amharic.translator.gcm;

import static english.amharic.translator.TestSupport.launch;
import static english.amharic.translator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import english.amharic.translator.TestSupport;
import english.amharic.translator.activity.MainActivity;
import english.amharic.translator.setting.LocalSharedPrefManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the registration service that MainActivity's start asks for. */
    private void runRegistrationFromStart() throws Exception {
        launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, started).create().get().onHandleIntent(started);
    }

    /**
     * True when any GCMRegistration log message contains the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMRegistration")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notification posted under the given id, as recorded by the shadow manager.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * The intent held by the notification's content PendingIntent, which is what opening it would
     * start.
     */
    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void startRegistersDeviceWithServer() throws Exception {
        // Port 0 lets the system choose a free port, read back from the server's address.
        HttpServer server = RegistrationServer.start(0);
        try {
            LocalSharedPrefManager.setSenderId(app, "1234567890");
            LocalSharedPrefManager.setServerUrl(app, "127.0.0.1:" + server.getAddress().getPort());

            runRegistrationFromStart();
            // Registration finishes on other threads, so the test waits for the server's reply to
            // be logged.
            waitFor(() -> logged("Server reply"));

            // The registration id and app version are kept in preferences named "MainActivity",
            // with the version at 1.
            SharedPreferences prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
            String token = prefs.getString("registration_id", null);
            assertEquals(1, prefs.getInt("appVersion", 0));
            // The stub keeps the posted fields of each device under its registration id.
            Map<String, String> device = RegistrationServer.DEVICES.get(token);
            assertEquals("english.amharic.translator", device.get("package"));
            assertNotNull(device.get("name"));
            assertNotNull(device.get("version"));
            // The logged reply must not report the device as not stored.
            assertFalse(logged("\"stored\":false"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void registrationWithoutSenderIdOrServerEndsInError() throws Exception {
        // With neither sender id nor server address set, the first step fails and no registration
        // id is saved.
        runRegistrationFromStart();
        waitFor(() -> logged("Error happen while executing registerCGM"));
        assertNull(app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null));

        // Starting and stopping the stub gives a port with nothing listening, so the second step,
        // posting to the server, fails.
        HttpServer server = RegistrationServer.start(0);
        server.stop(0);
        LocalSharedPrefManager.setSenderId(app, "1234567890");
        LocalSharedPrefManager.setServerUrl(app, "127.0.0.1:" + server.getAddress().getPort());
        runRegistrationFromStart();
        waitFor(() -> logged("Error happen while registering on the server"));
        assertFalse(logged("Server reply"));
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        // One start command of the token refresh service must start the registration service.
        Robolectric.buildService(GCMTokenRefreshListenerService.class).create().startCommand(0, 1);
        assertEquals(GCMRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushMessageNotifiesAndOpensMainScreen() {
        // A push whose "message" extra becomes the text of notification 0, which opens
        // MainActivity.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New words added");
        Robolectric.buildService(GCMPushReceiverService.class, push).create().startCommand(0, 1);

        Notification notification = notification(0);
        assertEquals("New words added", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(), opened(notification).getComponent().getClassName());
    }

    /** Sends a push broadcast as the system would and runs the service the receiver starts. */
    private Notification broadcast(Intent push) {
        // Limiting the broadcast to this package delivers it to the app's receiver, which starts
        // GcmIntentService.
        app.sendOrderedBroadcast(push.setPackage(app.getPackageName()), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // The receiver's wake lock must be released once the service has handled the intent.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Notifications built from a broadcast are read back under id 112233.
        return notification(112233);
    }

    @Test
    public void pushBroadcastNotifiesWithLinkOrMainScreen() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Title", "Word of the day").putExtra("Description", "Selam means peace");

        // With a "Link" extra, the notification opens that address as the intent's data.
        Notification notification = broadcast(new Intent(push).putExtra("Link", "http://example.com/words"));
        assertEquals("Word of the day", shadowOf(notification).getContentTitle());
        assertEquals(Uri.parse("http://example.com/words"), opened(notification).getData());

        // Without a link it opens MainActivity, and the description is also used as the big text.
        notification = broadcast(push);
        assertEquals("Selam means peace", shadowOf(notification).getContentText());
        assertEquals("Selam means peace", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opened(notification).getComponent().getClassName());

        // A "deleted_messages" message type replaces the title with a fixed one.
        notification = broadcast(new Intent(push).putExtra("message_type", "deleted_messages"));
        assertEquals("Deleted messages on server", shadowOf(notification).getContentTitle());
    }
}
