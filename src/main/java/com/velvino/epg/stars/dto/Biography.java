/*
 * Plain data holder that Gson fills from a biography hit's _source object.
 */
package com.velvino.epg.stars.dto;

public class Biography {

    public String id;

    public String title;

    public String logo;

    public String biography;
}
