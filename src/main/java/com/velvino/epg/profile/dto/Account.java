/*
 * Gson target for the sign-in reply, holding the status, message, token, email, name and the user
 * id read from userid.
 */
package com.velvino.epg.profile.dto;

import com.google.gson.annotations.SerializedName;

public class Account {
    public int status;
    public String message;
    public String token;
    public String email;
    @SerializedName("userid")
    public String id;
    public String name;

    public String getUserId() {
        return id;
    }
}
