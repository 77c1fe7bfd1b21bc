/*
 * A star as read from list hits, usable as an adapter item through BaseItem. Snake_case JSON keys
 * map to camelCase fields through SerializedName.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

public class Star extends BaseItem {

    public String url;
    public String logo;
    public String title;
    public String id;
    public String biography;
    @SerializedName("birth_place")
    public String birthPlace;
    @SerializedName("date_of_birth")
    public String dob;
    @SerializedName("known_as")
    public String knownAs;
    public String website;
    public String sectionlable;

    /**
     * Passes the view type to BaseItem so the adapter can choose a layout for this item.
     */
    public Star(RecyclerViewBaseAdapter.ViewType viewType) {
        super(viewType);
    }

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON.
     */
    public Star() {
        super();
    }
}
