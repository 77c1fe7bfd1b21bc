/*
 * Mutable set of search parameters that travels between screens as a Parcelable; ResultsFragment
 * and ResultsHomeFragment read it from the "selected_search_filter" argument. The fields are
 * written to and read from the Parcel as one fixed sequence, so both sides must stay in step.
 * clone is the shallow Object.clone; because every field is a String or a primitive, changing a
 * field on the copy leaves the original as it was.
 */
package com.velvino.epg.search.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchQuery implements Parcelable,Cloneable {

    /**
     * These start as empty strings, but searchText, categoryTitle, date, selectedLanguage,
     * selectedDay and genreUrl start as null.
     */
    public String genre = "";
    public String language = "";
    public String gte = "";
    public String lte = "";
    public int searchType;
    public String searchText;
    public String category = "";
    public String categoryTitle;
    public boolean live = false;
    public boolean isSports;
    public String sportsGenre = "";
    public String date;
    public String selectedLanguage;
    public String selectedDay;
    public String genreUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * on one side only shifts every later value into the wrong field.
     */
    public static Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
        @Override
        public SearchQuery createFromParcel(Parcel source) {
            // Every field is overwritten here, so the "" defaults do not survive a round trip: a
            // genre written as null comes back null.
            SearchQuery searchQuery = new SearchQuery();
            searchQuery.gte = source.readString();
            searchQuery.lte = source.readString();
            searchQuery.language = source.readString();
            searchQuery.genre = source.readString();
            searchQuery.searchType = source.readInt();
            searchQuery.searchText = source.readString();
            searchQuery.category = source.readString();
            // Booleans travel as ints, 1 for true and 0 for false; any nonzero value reads back as
            // true.
            searchQuery.live = source.readInt() != 0;
            searchQuery.isSports = source.readInt() != 0;
            searchQuery.sportsGenre = source.readString();
            searchQuery.date = source.readString();
            searchQuery.categoryTitle = source.readString();
            searchQuery.selectedLanguage = source.readString();
            searchQuery.selectedDay = source.readString();
            searchQuery.genreUrl = source.readString();
            return searchQuery;
        }

        @Override
        public SearchQuery[] newArray(int size) {
            return new SearchQuery[0];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gte);
        dest.writeString(lte);
        dest.writeString(language);
        dest.writeString(genre);
        dest.writeInt(searchType);
        dest.writeString(searchText);
        dest.writeString(category);
        dest.writeInt(live ? 1 : 0);
        dest.writeInt(isSports ? 1 : 0);
        dest.writeString(sportsGenre);
        dest.writeString(date);
        dest.writeString(categoryTitle);
        dest.writeString(selectedLanguage);
        dest.writeString(selectedDay);
        dest.writeString(genreUrl);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
