/*
 * Stores a latitude, longitude and accuracy as nullable boxed doubles, filled either through
 * setters or copied from an Android location fix.
 */
package com.quataTec.Responseware.entities.courses;

/**
 * A position in degrees with its accuracy radius in meters.
 */
public class Location {
    private Double latitude;
    private Double longitude;
    private Double accuracy;

    /**
     * Leaves all three values null until set.
     */
    public Location() {
    }

    /**
     * Copies the fix's values; a null argument throws, and the float accuracy is widened to
     * double.
     */
    public Location(android.location.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = (double) location.getAccuracy();
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }
}
