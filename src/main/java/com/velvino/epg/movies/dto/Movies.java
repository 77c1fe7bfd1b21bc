/*
 * One page of movie results: the total hit count plus the parsed entries.
 */
package com.velvino.epg.movies.dto;

import java.util.List;

public class Movies {

    public String id, type, title;
    public int total;
    public List<Movie> sections;
}
