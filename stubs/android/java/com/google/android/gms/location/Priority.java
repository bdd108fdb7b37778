// Stand-in for play-services-location's Priority, written for this project from its callers.
package com.google.android.gms.location;

/**
 * Accuracy levels for a LocationRequest.
 */
public interface Priority {
    /**
     * The library's value is 100.
     */
    int PRIORITY_HIGH_ACCURACY = 1;
}
