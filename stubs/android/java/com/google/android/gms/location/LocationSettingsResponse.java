// Stand-in for play-services-location's LocationSettingsResponse, written for this project from its callers.
package com.google.android.gms.location;

/**
 * Result of a successful SettingsClient.checkLocationSettings.
 */
public class LocationSettingsResponse {
}
