/*
 * Gives React Native the app's native code: the application owns one ReactNativeHost, whose
 * getPackages lists the three packages, and getReactNativeHost hands that same host to every
 * caller.
 */
package com.fennolio.buscame;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.fennolio.buscame.corenative.NotificationFeaturePackage;
import com.fennolio.buscame.launchforeground.LaunchForegroundPackage;
import com.gallator.geolocationpermission.GeolocationPermissionPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: its React Native host lists the native packages of this app.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Built once with the application, so every caller of getReactNativeHost gets this one host
     * and the modules made from its packages.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Their modules are created in this order, and MainActivityTest asserts it:
            // geolocation, launch-foreground, then notification.
            return Arrays.<ReactPackage>asList(
                    new GeolocationPermissionPackage(),
                    new LaunchForegroundPackage(),
                    new NotificationFeaturePackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
