/*
 * Adds first name, last name and a verified value, kept as text, to the shared social fields.
 */
package com.velvino.epg.profile.dto;

public class FBRequestBody extends SocialRequestBody {
    public String first_name;
    public String last_name;
    public String verified;
}
