/*
 * Holds an id with an integer status; FavouriteChannels and FavouritePrograms both keep lists of
 * these.
 */
package com.velvino.epg.common.dto;

public class FavoriteChannel {
    public String id;
    public int status;
}
