/*
 * Plain holder for an API call log entry: a url, a total and a time, all kept as strings.
 */
package com.velvino.epg.common.dto;

public class ApiLog {
    public String url;
    public String total;
    public String time;
}
