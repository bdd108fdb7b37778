/*
 * Wraps a Location and an optional maximum distance, and exposes the location's coordinates as
 * flat latitude and longitude properties that read and write through to it.
 */
package com.quataTec.Responseware.entities.courses;

public class AttendanceSettings {
    private Location location;
    /**
     * Boxed, so it stays null until set rather than reading as zero.
     */
    private Double maximumDistance;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns null instead of throwing when no location has been set.
     */
    public Double getLatitude(){
        if (this.location != null){
            return this.location.getLatitude();
        }
        return null;
    }

    /**
     * Writes through to the held Location, so setLocation must first receive a non-null value or
     * this throws NullPointerException.
     */
    public void setLatitude(Double latitude){
        this.location.setLatitude(latitude);
    }

    public Double getLongitude(){
        if (this.location != null){
            return this.location.getLongitude();
        }
        return null;
    }

    public void setLongitude(Double longitude){
        this.location.setLongitude(longitude);
    }

    public Double getMaximumDistance() {
        return maximumDistance;
    }

    public void setMaximumDistance(Double maximumDistance) {
        this.maximumDistance = maximumDistance;
    }
}
