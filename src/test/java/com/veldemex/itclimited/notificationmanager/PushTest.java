/*
 * Checks push messaging. On first launch the splash screen starts the registration service, the
 * resulting id is stored and reaches the harness server, and later launches skip registration. A
 * received message starts the same service, which posts a notification that opens an alert screen,
 * and the alert's cancel button opens the app. Notification ids come from a counter in shared
 * preferences that wraps from 99 to 0.
 */
package com.veldemex.itclimited.notificationmanager;

import static com.veldemex.itclimited.Harness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.veldemex.itclimited.Harness;
import com.veldemex.itclimited.R;
import com.veldemex.itclimited.download.AppConstants;
import com.veldemex.itclimited.itclimited.SplashActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The app's shared preferences, which hold the push id and the notification counter.
     */
    private SharedPreferences store;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Harness.site();
        store = app().getSharedPreferences(AppConstants.storeName, 0);
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only builds the splash screen; callers check the services and requests themselves.
     */
    private void launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    @Test
    public void registrationReachesTheServerAndLaterLaunchesSkipIt() throws Exception {
        launch();
        // Returns the service intents started since the launch; the first must be the registration
        // service.
        List<Intent> started = Harness.startServices();
        assertEquals(GCMIntentService.class.getName(), started.get(0).getComponent().getClassName());
        // Registration finishes off the main thread, so the test polls until an id is stored.
        Harness.waitFor("the stored push id", () -> store.getString(AppConstants.pushIdKey, "").length() > 0);
        String id = store.getString(AppConstants.pushIdKey, "");
        List<String> devices = Harness.devices();
        // The server's latest device record is tab separated: the stored id, device type 2 and a
        // key.
        assertEquals(id + "\t2\tYOUR_PUSH_AUTH_KEY", devices.get(devices.size() - 1));

        launch();
        // With an id already stored, no service is started.
        assertTrue(Harness.startServices().isEmpty());
    }

    @Test
    public void onlyTrueFromTheServerStoresTheId() throws Exception {
        // Registers an empty token, which is sent as "DeviceToken=", and then checks that no push
        // id was stored.
        new RegistrationSender().register(app(), "");
        Harness.finishAsyncTasks();
        Harness.waitFor("the request", () -> Harness.requests.toString().contains("DeviceToken=&DeviceType=2"));
        assertFalse(store.contains(AppConstants.pushIdKey));
    }

    /**
     * Sends a receive broadcast addressed to this package, waits for the service to start and then
     * for the notification with the given id.
     */
    private Notification push(String message, final int id) throws Exception {
        String pkg = app().getPackageName();
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(pkg).addCategory(pkg)
                .putExtra("message", message));
        List<Intent> started = Harness.startServices();
        assertEquals(GCMIntentService.class.getName(), started.get(0).getComponent().getClassName());
        // The notification is posted off the main thread, so the test polls for it.
        Harness.waitFor("notification " + id, () -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void messageShowsANotificationThatOpensTheAlertAndThenTheApp() throws Exception {
        Notification notification = push("Results are out", 0);
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "Results are out".equals(i.getStringExtra("message"))));
        // The notification's pending intent wraps the alert screen's intent, which is then
        // launched to check its message.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushAlertActivity.class.getName(), tap.getComponent().getClassName());

        PushAlertActivity alert = Robolectric.buildActivity(PushAlertActivity.class, tap).setup().get();
        assertEquals("Results are out", ((TextView) alert.findViewById(R.id.dialogMessage)).getText().toString());
        alert.findViewById(R.id.btnCancel).performClick();
        // Cancel opens the splash screen and closes the alert.
        assertEquals(SplashActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void notificationIdsWrapFrom99To0() throws Exception {
        // With the counter at 99, the first push uses id 99, the next wraps to 0, and the counter
        // is left at 1.
        store.edit().putInt("NOTIFICATION_ID", 99).commit();
        push("first", 99);
        push("second", 0);
        assertEquals(1, store.getInt("NOTIFICATION_ID", -1));
    }
}
