package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PagerWrapper {
    private Hits hits;

    /**
     * Each hit's _source Page is added in response order. total is copied from hits.total.
     */
    public Pager getPager(){
        Pager section = new Pager();
        section.total = hits.total;
        section.sections = new ArrayList<>();

        for(Hit hit : hits.hits){
            section.sections.add(hit.page);
        }

        return section;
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
