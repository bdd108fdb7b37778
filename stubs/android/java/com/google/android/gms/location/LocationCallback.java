// Stand-in for play-services-location's LocationCallback, written for this project from its callers.
package com.google.android.gms.location;

/**
 * Receives the fixes requested through FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult locationResult);
}
