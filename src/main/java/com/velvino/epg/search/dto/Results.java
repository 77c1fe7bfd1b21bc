/*
 * A titled group of ResultItem sections, with a lookup from a value to its section index.
 */
package com.velvino.epg.search.dto;

import android.support.annotation.Nullable;

import java.util.List;

public class Results {
    public String title;
    public String filter;
    public List<ResultItem> sections;

    @Nullable
    public int getItemPosition(String value) {
        ResultItem resultItem = new ResultItem();
        resultItem.value = value;
        // indexOf goes through ResultItem.equals, so "shows" finds "Shows" at index 1 of
        // ["Movies", "Shows"]; no match gives 0, the first section.
        int result = sections.indexOf(resultItem);
        if(result == -1){
            result = 0;
        }
        return result;
    }
}
