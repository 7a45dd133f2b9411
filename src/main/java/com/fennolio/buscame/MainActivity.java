/*
 * Hosts the React Native UI. On creation it publishes itself statically, opens the shared Storage,
 * shows the splash screen and starts the background Service, all before React is initialised.
 * onResume and onPause record foreground state in Storage, and the notification receiver reads
 * that state to pick how it delivers payloads. Fine-location permission results are routed to the
 * geolocation module.
 */
package com.fennolio.buscame;

import android.content.Intent;
import android.os.Bundle;

import com.gallator.geolocationpermission.GeolocationPermissionModule;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.fennolio.buscame.corenative.Service;
import com.fennolio.buscame.corenative.Storage;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

    public static MainActivity activity;
    private static Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        storage = Storage.getInstance(this);
        SplashScreen.show(this);

        // Mantiene el servicio el ejecutar.
        Intent intent = new Intent(this, Service.class);
        startService(intent);

        super.onCreate(savedInstanceState);
    }

    // Cuando la app esta siendo visualizada por la aplicacion.
    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again if still null, so setForeground below always has an instance.
        if (storage == null) storage = Storage.getInstance(this);
        storage.setForeground(true);
    }

    // Cuando la app ya no se encuentra en ejecucion en primer plano.
    @Override
    protected void onPause() {
        super.onPause();
        storage.setForeground(false);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                // Wraps the root view so the gesture-handler library can receive touches.
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Only results for the request code used by GeolocationPermissionModule.request are
        // forwarded; other codes are ignored here.
        if (requestCode == GeolocationPermissionModule.ACCESS_FINE_LOCATION) {
            GeolocationPermissionModule.geolocationPermissionModule.permissionResponse();
        }
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side.
        return "bogui";
    }
}
