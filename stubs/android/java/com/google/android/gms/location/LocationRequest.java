// Stand-in for play-services-location's LocationRequest, written for this project from its callers.
package com.google.android.gms.location;

import android.location.LocationManager;

/**
 * How often and how accurately fixes are wanted. The interval is the update rate asked of the
 * platform providers; no faster source exists here, so the fastest interval is never undercut.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    /**
     * Defaults to 0, as fast as the providers give fixes. The real request defaults to one hour.
     */
    private long interval;
    private long fastestInterval;
    private int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    long getInterval() {
        return interval;
    }

    /**
     * High accuracy uses GPS and network fixes, any other priority network fixes only.
     */
    String[] getProviders() {
        return priority == PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
    }
}
