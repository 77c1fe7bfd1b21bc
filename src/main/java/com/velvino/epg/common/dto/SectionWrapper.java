/*
 * Gson target for a search-style response. getSections copies the total and each hit's _source
 * section, in hit order, into a new Sections. SectionManager calls it on each successful section
 * download.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SectionWrapper {
    private Hits hits;

    public Sections getSections(){
        Sections section = new Sections();
        section.total = hits.total;
        section.sections = new ArrayList<>();

        for(Hit hit : hits.hits){
            section.sections.add(hit.section);
        }

        return section;
    }

    private static class Hits {
        public List<Hit> hits;
        public int total;
    }

    private static class Hit {
        @SerializedName("_source")
        public Section section;
    }
}
