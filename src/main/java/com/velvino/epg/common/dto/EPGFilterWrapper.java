/*
 * Gson target for a search-style response whose hits carry Filters under _source. getFilters
 * returns the first hit's filters, or null when the hit list is empty.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.stars.dto.Filters;

import java.util.List;

public class EPGFilterWrapper {
    private Hits hits;

    public Filters getFilters(){
        Filters filters = null;
        // Only the first hit is read, and any later hits are ignored.
        if(!hits.hits.isEmpty()){
           filters = hits.hits.get(0).filters;
        }
        return filters;
    }

    private static class Hits {
        public List<Hit> hits;
        public int total;
    }

    private static class Hit {
        @SerializedName("_source")
        public Filters filters;
    }
}
