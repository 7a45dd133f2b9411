/*
 * Follows a notification tap end to end: the Service posts a notification for a Payload, the test
 * fires its content intent, NotificationFeatureReceiver handles it, and the payload either reaches
 * JS as a "payload" event or waits in Storage for getPayload until clearPayload. In the background
 * the receiver starts MainActivity and emits only later, so those tests poll with Launch.waitFor.
 * The last test gives action raw JSON to check how it becomes bridge maps and arrays.
 */
package com.fennolio.buscame.corenative;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.fennolio.buscame.Launch;
import com.fennolio.buscame.MainActivity;
import com.fennolio.buscame.corenative.pojo.Payload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped notification reaches NotificationFeatureReceiver, and CoreNative hands its payload to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    /**
     * What JS should receive: the Payload built in tap, as a map with the same two keys.
     */
    private static final Map<String, Object> PAYLOAD = Map.of("message", "Tienes un nuevo mensaje", "screen", "ChatList");

    private Launch launch;
    private NotificationFeatureModule core;

    @Before
    public void launch() {
        launch = new Launch();
        core = launch.module("CoreNative");
    }

    private void tap() throws Exception {
        launch.service.showNotification(new Payload("Tienes un nuevo mensaje", "ChatList"));
        NotificationManager manager = launch.app.getSystemService(NotificationManager.class);
        // get(0) takes the first posted notification, which tap expects to be the Service's; send
        // fires its PendingIntent as a tap would.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // Idling the main looper lets the receiver handle the broadcast before events are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapInTheForegroundEmitsThePayload() throws Exception {
        tap();
        assertEquals(List.of(PAYLOAD), launch.events("payload"));
    }

    @Test
    public void tapInTheBackgroundStartsTheActivityAndEmitsLater() throws Exception {
        launch.controller.pause();
        tap();

        Intent started = shadowOf(launch.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masking allows other flags besides NEW_TASK; only NEW_TASK is required.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is emitted at once; the event comes later and is polled for up to 8 s below.
        assertTrue(launch.events("payload").isEmpty());
        assertTrue(Launch.waitFor(() -> !launch.events("payload").isEmpty(), 8000));
        assertEquals(List.of(PAYLOAD), launch.events("payload"));
    }

    @Test
    public void tapInTheBackgroundKeepsThePayloadWhenCoreNativeIsNotReady() throws Exception {
        launch.controller.pause();
        // Clearing the static module reference leaves the receiver no module to deliver to, so the
        // payload must end up in Storage.
        NotificationFeatureModule.module = null;
        tap();

        // The payload reaches Storage after the tap returns, hence the poll.
        assertTrue(Launch.waitFor(() -> Storage.getInstance(launch.app).getPayload() != null, 8000));
        List<Object> got = new ArrayList<>();
        // getPayload calls back with the stored payload as a map, which the callback collects from
        // args[0].
        core.getPayload(args -> got.add(args[0]));
        assertEquals(List.of(PAYLOAD), got);
    }

    @Test
    public void getPayloadHandsTheStoredPayloadUntilCleared() throws Exception {
        tap();
        List<Object> got = new ArrayList<>();
        core.getPayload(args -> got.add(args[0]));
        assertEquals(List.of(PAYLOAD), got);

        // clearPayload empties the stored payload, so the next getPayload finds nothing.
        core.clearPayload();
        core.getPayload(args -> got.add(args[0]));
        // A stored value that is not JSON does not reach the callback either.
        Storage.getInstance(launch.app).setPayload("not json");
        core.getPayload(args -> got.add(args[0]));
        // Only the first call added an entry.
        assertEquals(1, got.size());
    }

    @Test
    public void payloadKeepsTheTypesOfItsJson() {
        // A nested object and array holding every JSON value type; action emits the parsed result
        // as a payload event.
        core.action("{\"o\":{\"b\":true,\"i\":3,\"d\":1.5,\"s\":\"t\"},\"a\":[{\"k\":1},[2],false,4,2.5,\"u\"]}");

        Map<?, ?> map = (Map<?, ?>) launch.events("payload").get(0);
        // Map.of holds Integer 3 and Double 1.5, so equality proves whole numbers stay integers
        // and fractions stay doubles.
        assertEquals(Map.of("b", true, "i", 3, "d", 1.5, "s", "t"), map.get("o"));
        assertEquals(List.of(Map.of("k", 1), List.of(2), false, 4, 2.5, "u"), map.get("a"));
        List<?> array = (List<?>) map.get("a");
        // Nested values must be bridge WritableMap and WritableArray, not plain Java collections.
        assertTrue(map.get("o") instanceof WritableMap && array instanceof WritableArray);
        assertTrue(array.get(0) instanceof WritableMap && array.get(1) instanceof WritableArray);
    }
}
