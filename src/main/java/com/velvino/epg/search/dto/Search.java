package com.velvino.epg.search.dto;

import java.util.List;

public class Search {
    public String title;
    public String filter;
    public List<SearchItem> sections;

    /**
     * Searches are equal when their filters match ignoring case.
     */
    @Override
    public boolean equals(Object object) {
        Search search = ((Search) object);
        return search.filter.equalsIgnoreCase(filter);
    }

    /**
     * The section whose value matches searchText ignoring case (see SearchItem.equals). Returns
     * null rather than throwing when no section matches.
     */
    public SearchItem getItem(String searchText) {
        SearchItem searchItem = new SearchItem();
        searchItem.value = searchText;
        int result = sections.indexOf(searchItem);
        if (result != -1) {
            return sections.get(result);
        }
        return null;
    }
}
