/*
 * A filter entry, used in Search.sections and SearchSection.tabs, holding display text, value, url
 * and the parameters a search is built from.
 */
package com.velvino.epg.search.dto;

import java.util.List;

public class SearchItem {
    public String title;
    public String id;
    public String language;
    public List<String> genre;
    public String value;
    public String filter;
    public String type;
    public String url;
    public String searchday;
    public String gte;
    public String lte;
    public boolean live;
    public List<String> subgenre;

    /**
     * Equality uses only value, ignoring case; Search.getItem depends on this to find an entry by
     * search text.
     */
    @Override
    public boolean equals(Object object) {
        SearchItem searchItem = ((SearchItem) object);
        return searchItem.value.equalsIgnoreCase(value);
    }
}
