/*
 * Gson target for a search-style response. getPager copies the hit total and each hit's _source
 * page, in hit order, into a new Pager. Every call builds a fresh Pager and list, so callers may
 * change the result freely.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PagerWrapper {
    private Hits hits;

    public Pager getPager(){
        Pager pager = new Pager();
        pager.total = hits.total;
        pager.sections = new ArrayList<>();

        for(Hit hit : hits.hits){
            pager.sections.add(hit.page);
        }

        return pager;
    }

    private static class Hits {
        public List<Hit> hits;
        public int total;
    }

    private static class Hit {
        @SerializedName("_source")
        public Page page;
    }
}
