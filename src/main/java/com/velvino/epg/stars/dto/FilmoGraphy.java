/*
 * A star's filmography, with its Film entries held in sections.
 */
package com.velvino.epg.stars.dto;

import java.util.List;

public class FilmoGraphy {
    public String id;
    public String title;
    public String logo;
    public List<Film> sections;
}
