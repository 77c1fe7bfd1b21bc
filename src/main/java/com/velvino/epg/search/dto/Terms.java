/*
 * Facet terms together with the total the server reports.
 */
package com.velvino.epg.search.dto;

import java.util.List;

public class Terms {

    public int total;
    public List<Term> terms;
}
