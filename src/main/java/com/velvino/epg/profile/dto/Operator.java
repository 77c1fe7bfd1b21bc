package com.velvino.epg.profile.dto;

import java.io.Serializable;

/**
 * Serializable so that a parcelled Profile can carry it.
 */
public class Operator implements Serializable {
    public int id;
    public String title;
    public String sorttitle;
    public String logo;
    /**
     * Gson leaves isChecked false when the key is absent.
     */
    public boolean isChecked;
}
