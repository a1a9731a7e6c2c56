/*
 * Stand-in for the Baidu location SDK: one location fix and the type of its outcome.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private float radius;
    private long time;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Radius and time are only stored; unlike the Baidu SDK, this stub has no getRadius or
     * getTime.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
