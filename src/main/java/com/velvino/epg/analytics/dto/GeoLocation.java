/*
 * Holds a location report: a loc value plus date-time and address parts, all set once in the
 * constructor. With no getters, the fields are read only by serialization, so their names shape
 * the JSON keys.
 */
package com.velvino.epg.analytics.dto;

public class GeoLocation {
    private Location loc;
    private String datetime;
    private String region;
    private String city;
    private String state;
    private String country;
    private String pincode;
    private String address;
    private String street;

    /**
     * Arguments are stored as given, with no checks or defaults.
     */
    public GeoLocation(Location loc, String datetime, String region, String city, String state, String country, String pincode, String address, String street) {
        this.loc = loc;
        this.datetime = datetime;
        this.region = region;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.address = address;
        this.street = street;
    }
}
