/*
 * Notification with a title, body, date, read status and id. The constructor sets only rid, and
 * rid is the one field marked @Expose for Gson's expose-only mode.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.Expose;

public class Notification {
    public String title;
    public String body;
    public String date;
    public int readStatus;
    public int id;
    @Expose
    public String rid;

    public Notification(String rid){
        this.rid = rid;
    }
}
