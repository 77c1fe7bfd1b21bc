/*
 * XML-mapped menu entry that can also travel as a Parcelable or be Java-serialized. Lookups
 * elsewhere depend on equals, which treats two items as the same when their type attributes match
 * ignoring case. Only title, url, icon, type, isGenre and isProfile go through a Parcel.
 * getCategory maps a key to a category title.
 */
package com.velvino.epg.common.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.velvino.epg.common.utils.Log;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Menu item model class
 * Serializable and Parcelable
 *
 */

@Root(name = "item", strict = false)
public class MenuItem implements Parcelable , Serializable{

    @Element(required = false)
    public String title;

    @Element(required = false)
    public String icon;

    @Element(required = false)
    public String id;

    @Element(required = false)
    public String url;

    @Element(required = false)
    public String row;

    @Attribute(required = false)
    public String type;

    @Attribute(name = "is_genre", required = false)
    public boolean isGenre;

    /**
     * Has no XML annotation, so parsing never sets it; it is set in code and carried through the
     * Parcel.
     */
    public boolean isProfile;

    @Attribute(required = false)
    public String method;

    @Element(required = false)
    public int status;

    @ElementList(required = false)
    private List<Category> categories;

    @Override
    public boolean equals(Object o) {
        // Only type is compared, ignoring case, so items typed "Search" and "search" are equal
        // whatever their other fields.
        return ((MenuItem) o).type.equalsIgnoreCase(this.type);
    }

    public static Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        // Reads in writeToParcel's order: title, url, icon, type, then the two flags as ints,
        // where any nonzero value means true. Fields such as id, row, method, status and
        // categories are not restored.
        @Override
        public MenuItem createFromParcel(Parcel source) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = source.readString();
            menuItem.url = source.readString();
            menuItem.icon = source.readString();
            menuItem.type = source.readString();
            menuItem.isGenre = source.readInt() != 0;
            menuItem.isProfile = source.readInt() != 0;
            return menuItem;
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(type);
        // Booleans are written as 1 or 0 and decoded as nonzero on the read side.
        dest.writeInt(isGenre ? 1 : 0);
        dest.writeInt(isProfile ? 1 : 0);
    }

    @Nullable
    public String getCategory(String key){

        // Scans categories in order and returns the title of the first one whose type equals key
        // exactly, case-sensitively. With no match the key itself comes back, so getCategory("x")
        // returns "x" when no category has type "x".
        for(Category category : categories){
            Log.i("Compare", key + " with " + category.type);
            if(key.equals(category.type)){

                return category.title;
            }
        }

        return key;
    }
}
