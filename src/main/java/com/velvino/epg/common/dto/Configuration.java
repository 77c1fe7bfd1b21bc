/*
 * XML-mapped configuration holding four MenuItem lists: menu, common, user and search. Each getter
 * builds a throwaway MenuItem with only its type set and finds it with indexOf. That relies on
 * MenuItem.equals, which compares types ignoring case. A getter returns the first match or null.
 */
package com.velvino.epg.common.dto;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Configuration implements Serializable {
    @ElementList
    public List<MenuItem> menu;

    @ElementList
    private List<MenuItem> common;

    @ElementList
    private List<MenuItem> user;

    @ElementList
    private List<MenuItem> search;

    @Nullable
    public MenuItem getMenu(String item) {
        // For example, getMenu("HOME") returns the item whose type attribute is "home", because
        // equality ignores case.
        MenuItem dummy = new MenuItem();
        dummy.type = item;
        int pos = menu.indexOf(dummy);
        return (pos != -1) ? menu.get(pos) : null;
    }

    @Nullable
    public MenuItem getSearchItem(String item) {
        MenuItem dummy = new MenuItem();
        dummy.type = item;
        int pos = search.indexOf(dummy);
        return (pos != -1) ? search.get(pos) : null;
    }

    @Nullable
    public MenuItem getAccountItem(String item) {
        MenuItem dummy = new MenuItem();
        dummy.type = item;
        int pos = user.indexOf(dummy);
        return (pos != -1) ? user.get(pos) : null;
    }

    @Nullable
    public MenuItem getCommonItem(String item) {
        MenuItem dummy = new MenuItem();
        dummy.type = item;
        int pos = common.indexOf(dummy);
        return (pos != -1) ? common.get(pos) : null;
    }
}
