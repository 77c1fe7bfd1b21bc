/*
 * Base list entry that carries a view type for RecyclerViewBaseAdapter; the no-arg constructor
 * defaults it to ITEM.
 */
package com.velvino.epg.common.dto;

import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/**
 * Base class for all list entries which provides basic functionality
 *
 */
public class BaseItem {
    public RecyclerViewBaseAdapter.ViewType viewType;

    public BaseItem() {
        viewType = RecyclerViewBaseAdapter.ViewType.ITEM;
    }

    public BaseItem(RecyclerViewBaseAdapter.ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their view types match, so list lookups such as indexOf match
        // on view type alone unless a subclass overrides this.
        return ((BaseItem) o).viewType == this.viewType;
    }
}
