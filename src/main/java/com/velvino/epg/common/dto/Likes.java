/*
 * Like record built through Builder from a program id and a time, which Gson writes as "id" and
 * "createtime". Unlike Favourites, it carries no status.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Like model class
 * Uses builder
 */
public class Likes {
    @SerializedName("id")
    private final String programId;

    @SerializedName("createtime")
    private final String time;

    private Likes(Builder builder) {
        programId = builder.id;
        time = builder.time;
    }

    public static class Builder {
        private final String id;

        private final String time;

        public Builder(String id, String time) {
            this.id = id;
            this.time = time;
        }

        /**
         * Each call returns a new Likes holding the builder's id and time.
         */
        public Likes Build() {
            return new Likes(this);
        }
    }
}
