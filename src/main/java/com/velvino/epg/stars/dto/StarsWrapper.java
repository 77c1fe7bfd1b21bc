/*
 * Envelope of a star search response; getStars copies each hit's Star into a new list in hit
 * order.
 */
package com.velvino.epg.stars.dto;

import java.util.ArrayList;
import java.util.List;

public class StarsWrapper {
    
    public Hits hits;

    public List<Star> getStars() {

        List<Star> stars = new ArrayList<>();

        // A hit without _source adds null to the list, so the result always has one element per
        // hit.
        for (StarHit hit : hits.hits) {
            stars.add(hit.starInfo);
        }

        return stars;
    }

    public class Hits {
        public List<StarHit> hits;
        public int total;
    }
}
