package com.velvino.epg.profile.dto;

public abstract class SocialRequestBody {
    public String id;
    public String email;
    public String name;
    public String address;
    public String gender;
    public String birthday;
    /**
     * An int: it defaults to 0 when unset and holds at most 2147483647.
     */
    public int mobileNumber;
    public String profile_image;
}
