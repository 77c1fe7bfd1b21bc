/*
 * Section list with the total count from the response.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class Sections {
    public List<Section> sections;
    public int total;
}
