/*
 * Holds the points at the lowest and highest latitude and longitude; minimums start at the top of
 * their range and maximums at the bottom.
 */
package com.telsarel.gallery3d.util;

public class ReverseGeocoder$SetLatLong {
    public double minLatLatitude = 90.0d;
    public double minLatLongitude;
    public double maxLatLatitude = -90.0d;
    public double maxLatLongitude;
    public double minLonLatitude;
    public double minLonLongitude = 180.0d;
    public double maxLonLatitude;
    public double maxLonLongitude = -180.0d;
}
