/*
 * Photo gallery response whose sections list holds the Photo entries.
 */
package com.velvino.epg.stars.dto;

import java.util.List;

public class Photos {

    public String id;
    public String title;
    public String type;
    public String category;
    public List<Photo> sections;
}
