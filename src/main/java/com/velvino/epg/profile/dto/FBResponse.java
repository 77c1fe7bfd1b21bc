/*
 * Shared social fields plus a picture object whose nested data holds the image url and the
 * silhouette flag, matching nested JSON.
 */
package com.velvino.epg.profile.dto;

public class FBResponse extends SocialRequestBody {
    public Picture picture;
    public String verified;

    public class Data {
        public String url;
        public boolean is_silhouette;
    }

    public class Picture {
        public Data data;
    }
}
