/*
 * Drives the location paths through the native modules as JS would: each test gets a fresh Launch,
 * the CoreNative module and the shadow LocationManager, then grants or withholds fine location,
 * calls request, start or launch, and checks the permission requests, emitted events, foreground
 * notification, location registrations and broadcasts that Robolectric recorded. Robolectric does
 * not answer a permission request, so the tests deliver answers by calling the activity's
 * onRequestPermissionsResult themselves.
 */
package com.fennolio.buscame.corenative;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fennolio.buscame.Launch;
import com.fennolio.buscame.MainActivity;
import com.fennolio.buscame.R;
import com.fennolio.buscame.launchforeground.LaunchForegroundModule;
import com.gallator.geolocationpermission.GeolocationPermissionModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location permission, CoreNative's location updates to Receiver, and launch to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * One array used both to grant the permission and as the permissions argument of
     * onRequestPermissionsResult.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private Launch launch;
    private NotificationFeatureModule core;
    private ShadowLocationManager locations;

    @Before
    public void launch() {
        launch = new Launch();
        // CoreNative is the JS name of NotificationFeatureModule, whose start also starts location
        // updates.
        core = launch.module("CoreNative");
        locations = shadowOf(launch.app.getSystemService(LocationManager.class));
    }

    private void start() {
        // Logged in as user 7 with a loopback API address and no socket address, so only the
        // location side of start runs here.
        core.start(true, 7, "http://127.0.0.1/api", null);
    }

    @Test
    public void requestWithThePermissionHeldEmitsTrue() {
        shadowOf(launch.app).grantPermissions(FINE);
        launch.<GeolocationPermissionModule>module("GeolocationPermission").request();

        assertEquals(List.of(true), launch.events("GeolocationPermissionGranted"));
        // Null means no dialog was asked for: with the permission held, request answers at once.
        assertNull(shadowOf(launch.activity).getLastRequestedPermission());
    }

    @Test
    public void requestWithoutThePermissionAsksAndEmitsTheAnswer() {
        launch.<GeolocationPermissionModule>module("GeolocationPermission").request();
        // The request code the module used is what routes the answer back to it.
        assertEquals(GeolocationPermissionModule.ACCESS_FINE_LOCATION, shadowOf(launch.activity).getLastRequestedPermission().requestCode);

        // A denial, then a grant; each answer emits one event, giving false then true.
        launch.activity.onRequestPermissionsResult(GeolocationPermissionModule.ACCESS_FINE_LOCATION, FINE, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(launch.app).grantPermissions(FINE);
        launch.activity.onRequestPermissionsResult(GeolocationPermissionModule.ACCESS_FINE_LOCATION, FINE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(false, true), launch.events("GeolocationPermissionGranted"));
    }

    @Test
    public void startShowsTheServiceAndLocationsReachReceiver() {
        shadowOf(launch.app).grantPermissions(FINE);
        start();

        // The notification the Service passed to startForeground.
        Notification ongoing = shadowOf(launch.service).getLastForegroundNotification();
        assertEquals(R.drawable.taxi, ongoing.getSmallIcon().getResId());
        assertEquals("Búscame Pasajero se está ejecutando en segundo plano", ongoing.extras.getString(Notification.EXTRA_TITLE));
        // 15000 ms is the interval requested from the network provider.
        assertEquals(15000, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(-12.05);
        location.setLongitude(-77.04);
        locations.simulateLocation(location);
        // Idling the main looper runs whatever the simulated location queued before the broadcasts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> broadcasts = shadowOf(launch.app).getBroadcastIntents();
        // Only the newest broadcast is checked; the list holds every broadcast sent since launch.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Receiver.class.getName(), update.getComponent().getClassName());
        // Updates delivered through a PendingIntent carry the fix under KEY_LOCATION_CHANGED.
        Location delivered = update.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        assertEquals(-12.05, delivered.getLatitude(), 0);
    }

    @Test
    public void startWithoutThePermissionAsksAndRegistersOnceAfterTheGrant() {
        start();
        // Without the permission, start asks with Service's own request code and registers
        // nothing.
        assertEquals(Service.ACCESS_FINE_LOCATION, shadowOf(launch.activity).getLastRequestedPermission().requestCode);
        assertEquals(0, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

        shadowOf(launch.app).grantPermissions(FINE);
        // Two starts after the grant leave one request, so a repeated start does not register
        // again.
        start();
        start();
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void launchStartsTheActivityOnlyFromTheBackground() {
        LaunchForegroundModule launcher = launch.module("LaunchForegroundModule");
        // Right after setup the app is in the foreground, so launch starts no activity.
        launcher.launch();
        assertNull(shadowOf(launch.app).getNextStartedActivity());

        ActivityManager manager = launch.app.getSystemService(ActivityManager.class);
        // Marking the app's process cached makes it look backgrounded to the module.
        ActivityManager.RunningAppProcessInfo process = manager.getRunningAppProcesses().get(0);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(List.of(process));
        launcher.launch();

        Intent started = shadowOf(launch.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed when a non-activity context starts an activity; exact equality also
        // rules out any other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }
}
