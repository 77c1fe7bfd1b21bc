/*
 * Gson-backed list item for one personalisation choice: the adapter view type comes from BaseItem,
 * the @Expose fields carry the server data, and equality by view type plus id lets list lookups
 * and removals find one given entry.
 */
package com.velvino.epg.personalization.dto;

import com.google.gson.annotations.Expose;
import com.velvino.epg.common.dto.BaseItem;
import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/**
 * One language, genre or star the user can personalise. status holds the choice (0 none, 1 like,
 * 2 love). Only the @Expose fields are posted when the personalisation is saved.
 */
public class Personalization extends BaseItem {

    public Personalization(RecyclerViewBaseAdapter.ViewType type) {
        super(type);
    }

    /**
     * Used when Gson builds an entry from a hit's _source object.
     */
    public Personalization() {

    }

    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String value;
    @Expose
    public String picture;
    @Expose
    public int status;

    /**
     * Same view type and same id, so a list removes the tapped entry rather than the first one of
     * its type. A footer, which has no id, still matches only the footer.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof Personalization)) {
            return false;
        }
        Personalization other = (Personalization) o;
        return other.viewType == viewType && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        // Uses only id, so entries that equals() matches always hash alike; a null id hashes to 0,
        // as every footer does.
        return id == null ? 0 : id.hashCode();
    }
}
