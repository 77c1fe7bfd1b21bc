package com.velvino.epg.profile.dto;

public abstract class SocialRequestBody {
    public String id;
    public String email;
    public String name;
    public String address;
    public String gender;
    public String birthday;
    /**
     * Kept as text: a ten-digit number does not fit in an int.
     */
    public String mobileNumber;
    public String profile_image;
}
