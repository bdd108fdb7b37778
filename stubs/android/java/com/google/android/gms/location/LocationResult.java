// Stand-in for play-services-location's LocationResult, written for this project from its callers.
package com.google.android.gms.location;

import android.location.Location;

/**
 * One delivered fix.
 */
public class LocationResult {
    private final Location lastLocation;

    LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
