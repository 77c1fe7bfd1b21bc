/*
 * Server reply to a post, with the message, status and session id read through getters and photo
 * exposed as a public field. Only user_operator is marked @Expose.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.Expose;

/**
 * Response with message, status and session id
 */
public class PostResponse {
    @Expose
    private String user_operator;
    private String message;
    private int status;
    private String sessid;
    public String photo;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getSessid() {
        return sessid;
    }
}
