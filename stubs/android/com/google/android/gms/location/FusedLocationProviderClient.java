// Stand-in for Google Play services' FusedLocationProviderClient: hands the request on to
// Android's LocationManager, whose updates go to the PendingIntent as on a phone.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        // Low power is served by the network, higher accuracy by the GPS.
        String provider = request.getPriority() == LocationRequest.PRIORITY_LOW_POWER
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0, callbackIntent);
    }

    public void removeLocationUpdates(PendingIntent callbackIntent) {
        mLocationManager.removeUpdates(callbackIntent);
    }
}
