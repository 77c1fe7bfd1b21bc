/*
 * Holds one page of personalization records and their total count.
 */
package com.velvino.epg.personalization.dto;

import java.util.List;

public class Languages {

    public int total;
    public int start;
    public int size;
    public int id;
    public List<Personalization> sections;
}
