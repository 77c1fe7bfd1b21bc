/*
 * Request body for a search event: the search text, four fs values, a count, a date-time and a
 * type. All are set once in the constructor for serialization.
 */
package com.velvino.epg.analytics.dto;

public class SearchRequestBody {
    private String text;
    private String fs1;
    private String fs2;
    private String fs3;
    private String fs4;
    private int count;
    private String datetime;
    private String type;

    public SearchRequestBody(String text, String fs1, String fs2, String fs3, String fs4, int count, String datetime, String type) {
        this.text = text;
        this.fs1 = fs1;
        this.fs2 = fs2;
        this.fs3 = fs3;
        this.fs4 = fs4;
        this.count = count;
        this.datetime = datetime;
        this.type = type;
    }
}
