/*
 * Mirrors a JSON response whose hits object holds a total and a list of hits, each with an episode
 * under _source. getEpisodes flattens this into an Episodes value.
 */
package com.velvino.epg.episodes.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to de-serialize the JSON response
 */
public class EpisodesWrapper {

    private Hits hits;

    public Episodes getEpisodes() {
        Episodes episodes = new Episodes();
        episodes.total = hits.total;
        episodes.sections = new ArrayList<Episode>();
        // If hits or its list is missing from the response, this throws a NullPointerException. An
        // empty list gives empty sections with the reported total.
        for (Hits.Hit hit : hits.hits) {
            episodes.sections.add(hit.episode);
        }
        return episodes;
    }

    private static class Hits {
        public int total;
        public List<Hit> hits;

        private static class Hit {
            @SerializedName("_source")
            public Episode episode;
        }
    }
}
