/*
 * Holds one page of episodes: total is the overall count used for paging, and sections holds this
 * page's items.
 */
package com.velvino.epg.episodes.dto;

import java.util.List;

public class Episodes {
    public int total;
    public String type;
    public String id;
    public String title;
    public List<Episode> sections;


}
