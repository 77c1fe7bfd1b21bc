package com.velvino.epg.profile.dto;

import java.io.Serializable;

/**
 * Serializable so that a parcelled Profile can carry it.
 */
public class UserOperator implements Serializable {
    public int id;
    public String logo;
    public String name;
    /**
     * id and primary default to 0 when absent from the JSON.
     */
    public int primary;
    public String subscriber_id;

}
