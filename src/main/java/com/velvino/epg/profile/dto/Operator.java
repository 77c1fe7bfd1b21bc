package com.velvino.epg.profile.dto;

public class Operator {
    public int id;
    public String title;
    public String sorttitle;
    public String logo;
    /**
     * Gson leaves isChecked false when the key is absent.
     */
    public boolean isChecked;
}
