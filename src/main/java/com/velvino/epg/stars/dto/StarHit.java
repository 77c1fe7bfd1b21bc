/*
 * One search hit; its _source object becomes starInfo.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;

public class StarHit {

    @SerializedName("_source")
    public Star starInfo;

}
