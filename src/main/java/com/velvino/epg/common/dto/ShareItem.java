/*
 * Share payload of a title, description and link, built only through Builder because the
 * constructor is private. Builder needs the title and link up front. The description is optional
 * and stays null unless setDescription is called, and that call returns the builder for chaining.
 */
package com.velvino.epg.common.dto;

public class ShareItem {
    private final String title;
    private final String desc;
    private final String link;

    private ShareItem(Builder builder) {
        this.title = builder.title;
        this.desc = builder.desc;
        this.link = builder.link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink(){ return link; }

    public static class Builder {

        private final String title;
        private final String link;
        private  String desc;

        public Builder(String title, String link) {
            this.title = title;
            this.link = link;
        }

        public Builder setDescription(String desc){
            this.desc = desc;
            return this;
        }

        /**
         * Each call makes a new ShareItem from the builder's current values.
         */
        public ShareItem build(){
            return new ShareItem(this);
        }
    }
}
