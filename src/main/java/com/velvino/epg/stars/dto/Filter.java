/*
 * Describes one filter group and its selectable items. Two filters are equal when their type
 * strings match ignoring case, which is what Filters.getFilter relies on for lookup.
 */
package com.velvino.epg.stars.dto;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    public String title = "";
    public String type = "";
    public List<FilterItem> sections = new ArrayList<>();
    public String url;

    /**
     * Compares only type, ignoring case, so title, sections and url play no part; o must be a
     * Filter.
     */
    @Override
    public boolean equals(Object o) {
        return ((Filter) o).type.equalsIgnoreCase(type);
    }

    public static class FilterItem {
        public String sorttitle;
        public String title;
        public String value;
        public String date;
        public boolean isSelected;
        public String languageid;
        public String id;
        public String url;
    }

}
