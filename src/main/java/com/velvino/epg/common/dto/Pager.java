/*
 * Pager list built by PagerWrapper: its pages plus the total count from the response.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class Pager {
    public List<Page> sections;
    public int total;
}
