// Stand-in for play-services-location's LocationServices, written for this project from its callers.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point to the location clients.
 */
public class LocationServices {
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
