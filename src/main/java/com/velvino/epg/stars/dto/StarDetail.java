/*
 * Star detail data whose sections split by type, ignoring case, into one related section and all
 * the rest.
 */
package com.velvino.epg.stars.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.Section;

import java.util.ArrayList;
import java.util.List;

public class StarDetail {

    public String id;
    public String title;
    public String logo;
    public String picture;
    public String searchgenre;
    public String searchlanguage;
    @SerializedName("known_as")
    public String knownAs;
    public String website;
    @SerializedName("twitterid")
    public String twitterId;
    @SerializedName("facebookid")
    public String facebookId;
    private List<Section> sections;

    /**
     * Returns a new list on each call, keeping the original order and leaving out every section
     * typed related, ignoring case; for example, types bio, Related, films give bio and films.
     * sections must be filled and each type non-null.
     */
    public List<Section> getSections() {
        List<Section> filteredSections = new ArrayList<>();
        for (Section section : sections) {
            if (!section.type.equalsIgnoreCase("related")) {
                filteredSections.add(section);
            }
        }
        return filteredSections;
    }

    /**
     * Returns a copy made by Section.clone of the first section typed related, ignoring case,
     * rather than the stored object. With no such section, or if cloning throws, the fresh empty
     * Section is returned and the stack trace is printed.
     */
    public Section getRelatedSection() {
        Section filteredSection = new Section();
        for (Section section : sections) {
            if (!section.type.equalsIgnoreCase("related")) {
                continue;
            }
            try {
                filteredSection = (Section) section.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Stops at the first match, so any later related section is ignored.
            break;
        }
        return filteredSection;
    }
}
