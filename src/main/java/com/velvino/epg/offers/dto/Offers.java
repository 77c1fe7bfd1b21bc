/*
 * One page of offers with its paging fields. size and start are strings while total is an int.
 */
package com.velvino.epg.offers.dto;

import java.util.List;

/**
 * Offer list
 */
public class Offers {
    public String id;
    public String size;
    public String start;
    public String type;
    public String title;
    public List<Offer> sections;
    public int total;
}
