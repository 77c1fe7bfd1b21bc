/*
 * Holds three lists of personalization records (languages, genres and stars) in final fields that
 * are set once through the nested Builder. The builder takes languages in its constructor and
 * genres and stars through chained setters, and build hands all three to the private constructor.
 * The @Expose marks let Gson include these fields when it is set to skip unexposed ones.
 */
package com.velvino.epg.personalization.dto;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Personalizations {

    @Expose
    private final List<Personalization> languages;

    public List<Personalization> getLanguages() {
        return languages;
    }

    @Expose
    private final List<Personalization> genres;

    @Expose
    private final List<Personalization> stars;

    public List<Personalization> getGenres() {
        return genres;
    }

    public List<Personalization> getStars() {
        return stars;
    }

    private Personalizations(Builder builder) {
        languages = builder.languages;
        genres = builder.genres;
        stars = builder.stars;
    }

    public static class Builder {
        private final List<Personalization> languages;
        /**
         * Genres and stars stay null unless their setters are called before build.
         */
        private List<Personalization> genres;
        private List<Personalization> stars;


        /**
         * Languages is the only list the builder requires, so it is fixed when the builder is
         * created.
         */
        public Builder(List<Personalization> languages) {
            this.languages = languages;
        }

        public Builder setGenres(List<Personalization> genres) {
            this.genres = genres;
            return this;
        }

        public Builder setStars(List<Personalization> stars) {
            this.stars = stars;
            return this;
        }

        public Personalizations build() {
            return new Personalizations(this);
        }
    }
}
