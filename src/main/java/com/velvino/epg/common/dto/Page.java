/*
 * One pager entry: an id, url, logo and type, plus SMS body and number strings.
 */
package com.velvino.epg.common.dto;

public class Page {
    public String id;
    public String url;
    public String logo;
    public String smsbody;
    public String smsno;
    public String type;
}
