/*
 * Lets JavaScript request the fine-location permission and learn the outcome through the
 * "GeolocationPermissionGranted" event. request emits true at once if the permission is already
 * held; otherwise it shows the system prompt with a fixed request code. MainActivity passes
 * results carrying that code to permissionResponse through the static instance, and
 * permissionResponse re-checks the permission and emits the result.
 */
package com.gallator.geolocationpermission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

public class GeolocationPermissionModule extends ReactContextBaseJavaModule {

  /**
   * Const
   */
  public static final int ACCESS_FINE_LOCATION = 1212;

  /**
   * Global vars
   */
  public static  GeolocationPermissionModule geolocationPermissionModule;

  /**
   * Constructor
   */
  public GeolocationPermissionModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    // Published statically so MainActivity can route permission results here; the last module
    // constructed wins.
    geolocationPermissionModule = this;
  }

  /**
   * Request permission to GPS
   */
  @ReactMethod
  public void request() {
    Activity activity = getCurrentActivity();
    boolean granted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    if(granted) {
      getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("GeolocationPermissionGranted", true);
      return;
    }
    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, ACCESS_FINE_LOCATION);
  }

  /**
   * Response Permission
   */
  public void permissionResponse() {
    Activity activity = getCurrentActivity();
    // Checks the permission again instead of reading grantResults, so the event reports the
    // permission's current state.
    boolean granted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("GeolocationPermissionGranted", granted);

  }

  @Nonnull
  @Override
  public String getName() {
    return "GeolocationPermission";
  }
}
