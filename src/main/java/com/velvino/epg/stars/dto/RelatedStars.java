/*
 * Related stars for one page, with an int total and the filter lookup inherited from Filters.
 */
package com.velvino.epg.stars.dto;

import java.util.List;

public class RelatedStars extends Filters {

    public int total;
    public List<Star> sections;

}
