/*
 * A page of shows plus the server's count; ShowsWrapper fills only total and sections.
 */
package com.velvino.epg.shows.dto;

import java.util.List;

public class Shows {
    public int total;
    public String id;
    public String title;
    public String type;
    public List<Show> sections;
}
