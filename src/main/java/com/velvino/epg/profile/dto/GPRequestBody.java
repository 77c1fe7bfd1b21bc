/*
 * Shared social request fields plus a verified_email value, kept as text.
 */
package com.velvino.epg.profile.dto;

public class GPRequestBody extends SocialRequestBody {
    public String verified_email;
}
