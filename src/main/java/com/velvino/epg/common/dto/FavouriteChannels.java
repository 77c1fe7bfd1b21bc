/*
 * Wraps a list of FavoriteChannel entries under the key channels.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class FavouriteChannels {
    public List<FavoriteChannel> channels;
}
