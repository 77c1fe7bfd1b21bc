/*
 * Wraps a list of FavoriteChannel entries under the key programs, reusing the same id and status
 * shape.
 */
package com.velvino.epg.common.dto;

import java.util.List;

public class FavouritePrograms {
    public List<FavoriteChannel> programs;
}
