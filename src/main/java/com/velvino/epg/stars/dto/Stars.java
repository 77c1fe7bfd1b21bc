/*
 * Star lists keyed by section name in JSON order, plus inherited filters.
 */
package com.velvino.epg.stars.dto;

import java.util.LinkedHashMap;
import java.util.List;

public class Stars extends Filters {
    public LinkedHashMap<String, List<Star>> sections;
}
