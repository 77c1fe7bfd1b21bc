/*
 * Favourite record built through Builder, which takes the id, time and status in one constructor
 * call. Gson writes the id under "id" and the time under "createtime", while status keeps its own
 * field name.
 */
package com.velvino.epg.common.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Favourite model class
 * Uses builder
 */
public class Favourites {

    @SerializedName("id")
    private final String programId;

    @SerializedName("createtime")
    private final String time;

    private int status;

    private Favourites(Builder builder) {
        programId = builder.id;
        time = builder.time;
        status = builder.status;
    }

    public static class Builder {

        private final String id;

        private final int status;

        private final String time;

        public Builder(String id, String time, int status) {
            this.id = id;
            this.time = time;
            this.status = status;
        }

        /**
         * Each call copies the three builder values into a new Favourites.
         */
        public Favourites Build() {
            return new Favourites(this);
        }
    }
}
