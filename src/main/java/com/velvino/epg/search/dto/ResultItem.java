/*
 * One result tab entry whose equality compares only value, ignoring case, so
 * Results.getItemPosition can look it up with indexOf.
 */
package com.velvino.epg.search.dto;

public class ResultItem {
    public String id;
    public String title;
    public String  url;
    public String  filter;
    public String value;

    @Override
    public boolean equals(Object object) {
        ResultItem result = ((ResultItem) object);
        return result.value.equalsIgnoreCase(value);
    }
}
