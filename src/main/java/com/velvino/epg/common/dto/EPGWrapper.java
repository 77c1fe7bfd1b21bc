/*
 * Gson target for a search-style response. getEPG copies the hit total and each hit's _source
 * channel, in hit order, into a new EPG. It fills only total and sections, so date, genre and
 * language stay null.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EPGWrapper {
    private Hits hits;

    public EPG getEPG(){
        EPG epg = new EPG();
        epg.total = hits.total;
        epg.sections = new ArrayList<>();

        for(Hit hit : hits.hits){
            epg.sections.add(hit.channel);
        }

        return epg;
    }

    private static class Hits {
        public List<Hit> hits;
        public int total;
    }

    private static class Hit {
        @SerializedName("_source")
        public EPG.Channel channel;
    }
}
