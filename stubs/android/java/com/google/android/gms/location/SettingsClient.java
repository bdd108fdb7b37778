// Stand-in for play-services-location's SettingsClient, written for this project from its callers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Checks the device's location settings against location requests.
 */
public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Succeeds when every request has at least one of its providers enabled, otherwise fails with
     * an ApiException (location is turned off).
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.getRequests()) {
            boolean enabled = false;
            for (String provider : locationRequest.getProviders()) {
                enabled |= locationManager.isProviderEnabled(provider);
            }
            if (!enabled) {
                // The library fails with a ResolvableApiException and RESOLUTION_REQUIRED, which
                // offers a settings dialog. This failure cannot be resolved.
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Location is turned off")));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
