/*
 * One photo entry, with a selected flag and a count string.
 */
package com.velvino.epg.stars.dto;

public class Photo {

    public String title;
    public String id;
    public String url;
    public String logo;
    public String count;
    public boolean selected;
}
