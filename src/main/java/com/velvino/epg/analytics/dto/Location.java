package com.velvino.epg.analytics.dto;

/**
 * A latitude and longitude pair, the "loc" of a GeoLocation. Both are set once in the constructor,
 * and there are no setters or getters.
 */
public class Location {
    private double lat;
    private double lon;

    public Location(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
