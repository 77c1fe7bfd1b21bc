/*
 * One facet term string with its count.
 */
package com.velvino.epg.search.dto;

public class Term {

    public int count;
    public String term;
}
