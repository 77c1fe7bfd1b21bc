/*
 * Plain holder for a genre name and its genre_eng counterpart.
 */
package com.velvino.epg.search.dto;

public class GenreItem {
    public String genre;
    public String genre_eng;
}
