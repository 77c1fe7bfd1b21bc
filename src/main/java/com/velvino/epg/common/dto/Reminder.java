/*
 * Reminder list entry with programme fields, whose view type comes from BaseItem and defaults to
 * ITEM through the no-arg constructor. Equality is inherited, so two reminders are equal whenever
 * their view types match.
 */
package com.velvino.epg.common.dto;

import com.velvino.epg.common.ui.adapters.RecyclerViewBaseAdapter;

/**
 * Reminder model classes
 * Extends BaseItem to carry a view type.
 */
public class Reminder extends BaseItem {
    public String id;
    public String title;
    public String channel;
    public String type;
    public String date;
    public String time;
    public String killtime;
    public String url;
    public String airtime;
    public int series;
    public boolean isChecked;

    public Reminder(RecyclerViewBaseAdapter.ViewType viewType) {
        super(viewType);
    }

    public Reminder() {
        super();
    }
}
