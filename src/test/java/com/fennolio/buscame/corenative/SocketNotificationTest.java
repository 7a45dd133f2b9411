/*
 * Runs the socket side of CoreNative against a local Backend started once for the class and shared
 * by every test. Each test launches the app, connects with start for user 7, makes the backend
 * send socket events, and reads what the NotificationManager shadow holds. disconnect calls stop
 * and waits until the backend counts no clients, so each test that connects leaves none for the
 * next. The checks cover which event types and recipients become a notification, its text, icon
 * and tap broadcast, and that stop clears the login, user and addresses from Storage.
 */
package com.fennolio.buscame.corenative;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.fennolio.buscame.Launch;
import com.fennolio.buscame.R;
import com.fennolio.buscame.backend.Backend;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CoreNative.start connects the socket; the backend's events for the stored user become
 * notifications; stop disconnects and wipes the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketNotificationTest {

    /**
     * The user id passed to start; an event names it to reach this client.
     */
    private static final int USER = 7;
    /**
     * Static, so one server serves the whole class.
     */
    private static Backend backend;

    private Launch launch;
    private NotificationFeatureModule core;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void launch() {
        launch = new Launch();
        core = launch.module("CoreNative");
        notifications = shadowOf(launch.app.getSystemService(NotificationManager.class));
    }

    private void connect() throws Exception {
        // With login true, a non-zero user and a socket address, start connects; the logged-out
        // and user-0 cases below connect nothing.
        core.start(true, USER, "http://127.0.0.1/api", backend.getUrl());
        // Now and then the client's upgrade to the websocket stalls, in the socket.io libraries, and
        // the server drops the session; logging in once more opens a new one.
        if (!Launch.waitFor(backend::isClientOnWebSocket, 10000)) {
            // Disconnecting first leaves the server with no client before start opens the new
            // session.
            disconnect();
            core.start(true, USER, "http://127.0.0.1/api", backend.getUrl());
            assertTrue(Launch.waitFor(backend::isClientOnWebSocket, 10000));
        }
    }

    private void disconnect() throws Exception {
        core.stop();
        // Polls up to 15 s for the server to count no clients.
        assertTrue(Launch.waitFor(() -> backend.getClientCount() == 0, 15000));
    }

    /** The one notification that the events posted, after the last of them. */
    private Notification notified(Object... events) throws Exception {
        // Clearing first makes the count below cover only these events.
        launch.app.getSystemService(NotificationManager.class).cancelAll();
        // Arguments alternate name and data: ("notification", {user_id 7, type 1}) sends one
        // notification event.
        for (int i = 0; i < events.length; i += 2) backend.send((String) events[i], events[i + 1]);
        assertTrue(Launch.waitFor(() -> notifications.size() > 0, 5000));
        // After the first notification appears, 100 ms more lets any later event post too, so the
        // exact-one check below sees extras.
        Thread.sleep(100);
        assertEquals(1, notifications.size());
        return notifications.getAllNotifications().get(0);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void eventForTheUserPostsNotificationAndStopDisconnects() throws Exception {
        connect();
        Notification notification = notified("notification", Map.of("user_id", USER, "type", 1));

        assertEquals("Búscame Pasajero", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("La carrera ha sido aceptada", text(notification));
        assertEquals(R.drawable.ic_stat_notification, notification.getSmallIcon().getResId());
        // getSavedIntent is the intent inside the PendingIntent, so a tap sends this broadcast to
        // NotificationFeatureReceiver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isBroadcast());
        assertEquals(NotificationFeatureReceiver.class.getName(), tap.getComponent().getClassName());
        // The payload extra is JSON text with message and screen, the form Payload.toString
        // writes.
        JSONObject payload = new JSONObject(tap.getStringExtra("payload"));
        assertEquals("La carrera ha sido aceptada", payload.getString("message"));
        assertEquals("Home", payload.getString("screen"));

        disconnect();
        Storage storage = Storage.getInstance(launch.app);
        assertFalse(storage.isLogin());
        // After stop the user reads 0 and both addresses null, the same values as an empty store.
        assertEquals(0, storage.getIdUser());
        assertNull(storage.getBaseUrlApi());
        assertNull(storage.getBaseUrlSocket());
    }

    @Test
    public void eachTypeWithAMessageAndAdminNotificationPostIt() throws Exception {
        connect();
        // Index type - 1 holds the text for each type; type 5 is null and skipped, since
        // eventsForOthersPostNothing shows it posts nothing.
        String[] messages = {
                "La carrera ha sido aceptada", "La carrera ha sido finalizada", "La carrera ha sido cancelada",
                "El conductor ha llegado al punto de origen", null, "Su solicitud de conductor ha sido aceptada",
                "Su cuenta requiere atención"};
        // Each pass clears and waits for one notification, so each type is checked alone.
        for (int type = 1; type <= messages.length; type++) {
            if (messages[type - 1] == null) continue;
            assertEquals(messages[type - 1], text(notified("notification", Map.of("user_id", USER, "type", type))));
        }
        // An admin notification reaches the user when the user's id is among users.
        assertEquals("El administrador ha enviado una notificación",
                text(notified("admin-notification", Map.of("users", List.of(3, USER)))));
        disconnect();
    }

    @Test
    public void eventsForOthersPostNothing() throws Exception {
        connect();
        // Events that must be ignored go first: another user's id, type 5, unknown type 99, an
        // admin list without 7, a chat message sent by 7 itself, and a chat without 7; only the
        // last, from user 9 in a chat with 7, posts.
        Notification notification = notified(
                "notification", Map.of("user_id", 8, "type", 1),
                "notification", Map.of("user_id", USER, "type", 5),
                "notification", Map.of("user_id", USER, "type", 99),
                "admin-notification", Map.of("users", List.of(1, 2)),
                "send-message", Map.of("user_id", USER, "chat", Map.of("users", List.of(Map.of("user_id", USER), Map.of("user_id", 9)))),
                "send-message", Map.of("user_id", 9, "chat", Map.of("users", List.of(Map.of("user_id", 9), Map.of("user_id", 10)))),
                // The only one for the user, posted last:
                "send-message", Map.of("user_id", 9, "chat", Map.of("users", List.of(Map.of("user_id", 9), Map.of("user_id", USER)))));

        assertEquals("Tienes un nuevo mensaje", text(notification));
        JSONObject payload = new JSONObject(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("payload"));
        // Chat messages open ChatList; the type-1 notification above opens Home.
        assertEquals("ChatList", payload.getString("screen"));
        disconnect();
    }

    @Test
    public void startLoggedOutOrWithoutUserConnectsNothingAndStopStillLogsOut() throws Exception {
        core.start(false, USER, "http://127.0.0.1/api", backend.getUrl());
        core.start(true, 0, "http://127.0.0.1/api", backend.getUrl());
        // Neither start connects, so the 2 s poll must time out with no client.
        assertFalse(Launch.waitFor(() -> backend.getClientCount() > 0, 2000));

        // stop still clears the stored socket address though nothing was connected.
        core.stop();
        assertNull(Storage.getInstance(launch.app).getBaseUrlSocket());
    }

    @Test
    public void startBeforeTheServiceIsCreatedConnectsOnceItStarts() throws Exception {
        // Forgets the start recorded at launch, so the next started service is the one start asks
        // for.
        shadowOf(launch.app).clearStartedServices();
        // With no live Service, start can only ask for one; the connection comes once that Service
        // runs.
        Service.service = null;
        core.start(true, USER, "http://127.0.0.1/api", backend.getUrl());

        // Builds the Service from the intent start sent and runs onStartCommand, after which the
        // backend sees a client.
        Robolectric.buildService(Service.class, shadowOf(launch.app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(Launch.waitFor(() -> backend.getClientCount() > 0, 10000));
        disconnect();
    }
}
