package com.velvino.epg.profile.dto;

public class UserOperator {
    public int id;
    public String logo;
    public String name;
    /**
     * id and primary default to 0 when absent from the JSON.
     */
    public int primary;
    public String subscriber_id;

}
