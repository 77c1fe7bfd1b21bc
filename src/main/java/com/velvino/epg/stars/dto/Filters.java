/*
 * Holds filter groups and finds one by type ignoring case, returning a new empty Filter when none
 * matches.
 */
package com.velvino.epg.stars.dto;

import java.util.List;

public class Filters {

    public List<Filter> filters;

    public Filter getFilter(String key) {
        Filter filter = new Filter();
        filter.type = key;
        int index = filters.indexOf(filter);
        return index != -1 ? filters.get(index) : new Filter();
    }

}
