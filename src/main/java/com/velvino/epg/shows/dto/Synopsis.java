/*
 * Holds the synopsis text read from a search hit's _source.
 */
package com.velvino.epg.shows.dto;

public class Synopsis {
    public String synopsis;
}
