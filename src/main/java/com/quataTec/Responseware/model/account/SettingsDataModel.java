/*
 * Holds the list of available regions and the chosen region, and choosing a region points the
 * gateway and polling endpoint classes at that region's URLs. setRegion can also save the region
 * as JSON in preferences. setRegionList swaps in a fresh list and, when a region is already
 * chosen, re-selects the entry with the same id from it and stores it, so the endpoints follow
 * that list's URLs.
 */
package com.quataTec.Responseware.model.account;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.api.endpoints.ApiGatewayEndpoints;
import com.quataTec.Responseware.api.endpoints.PollingEndpoints;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.entities.region.Region;
import com.quataTec.Responseware.entities.region.RegionList;
import com.quataTec.Responseware.entities.region.RegionUrl;
import com.quataTec.Responseware.entities.region.RegionUrlType;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.PreferencesUtility;

public class SettingsDataModel {
    private final String TAG = "SettingsDataModel";

    public static SettingsDataModel getInstance() {
        return MainApplication.singletonFactory.get(SettingsDataModel.class);
    }

    public static void destroy() {
        MainApplication.singletonFactory.destroy(SettingsDataModel.class);
    }

    private RegionList regionList;
    private Region region;

    public RegionList getRegionList() {
        return regionList;
    }
    public void setRegionList(RegionList regionList) {
        this.regionList = regionList;

        // With no matching id, the current region and endpoints stay as they are.
        if (region != null && regionList != null) {
            for (Region current : regionList.getRegions()) {
                if (current.getId().equals(region.getId())) {
                    setRegion(current, true);
                    break;
                }
            }
        }
    }
    public Region getRegion() {
        return region;
    }
    /**
     * The region is written to disk before the field and endpoints change; a failed JSON
     * conversion is only logged, and the in-memory switch still happens.
     */
    public void setRegion(Region region, boolean shouldStore) {

        if (shouldStore) {
            storeRegionOnDisk(region);
        }

        this.region = region;
        // URLs of any other type leave the endpoints alone; if two URLs share a type, the later
        // one sets the base URL.
        for (RegionUrl url : region.getUrls()) {

            String urlString = url.getUrl();
            RegionUrlType type = url.getType();

            switch (type) {
                case GLOBAL_TURNING_API: {
                    ApiGatewayEndpoints.setBaseUrl(urlString);
                    break;
                }

                case POLLING_SERVER: {
                    PollingEndpoints.setBaseUrl(urlString);
                    StudentPollingEndpoints.setBaseUrl(urlString);
                    break;
                }

                default:
                    break;
            }
        }

        Loggable.log(Log.VERBOSE, TAG,
                "region = " + region.getDisplayName());
    }
    /**
     * Returns the first URL of the given type in the current region, or null when there is none;
     * it reads the region field, so setRegion has to have run first.
     */
    public String getRegionUrl(RegionUrlType type) {

        for (RegionUrl url : this.region.getUrls()) {

            if (url.getType() == type) {
                return url.getUrl();
            }
        }

        return null;
    }

    private void storeRegionOnDisk(Region region) {
        try {
            String json = JsonUtility.convertToJson(region);
            PreferencesUtility.putString(MainApplication.getApplication().getString(R.string.preference_key_region), json);
        } catch (JsonProcessingException e) {
            Loggable.logException(TAG, e);
        }
    }
}
