/*
 * Gson model of a multi-response reply, each response holding suggestion hits.
 * getSuggestionsWithHeaders flattens every response into one list, copies each hit's _index into
 * its Suggestion's type, and puts a synthetic "header" Suggestion before each non-empty group,
 * titled from the MenuItem.
 */
package com.velvino.epg.search.dto;

import com.google.gson.annotations.SerializedName;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Suggestions {
    @SerializedName("responses")
    public List<SuggestionsWrapper> suggestions;

    /**
     * Worked example: a first response with 2 hits gives [a, b] and a header at 2 - 2 = 0, so [H1,
     * a, b]; a second with 3 hits gives 6 items and a header at 6 - 3 = 3, so [H1, a, b, H2, c, d,
     * e].
     */
    public List<Suggestion> getSuggestionsWithHeaders(MenuItem menuItem) {
        List<Suggestion> suggestionList = new ArrayList<>();
        String type = null;
        Suggestion headerSuggestion;
        for (int j = 0; j < suggestions.size(); j++) {
            SuggestionsWrapper suggestionsWrapper = suggestions.get(j);
            for (int i = 0; i < suggestionsWrapper.hits.hits.size(); i++) {
                // After the loop, type holds the _index of this response's last hit, and that
                // value picks the header title.
                type = suggestionsWrapper.hits.hits.get(i).type;
                suggestionsWrapper.hits.hits.get(i).suggestion.type = suggestionsWrapper.hits.hits.get(i).type;
                suggestionList.add(suggestionsWrapper.hits.hits.get(i).suggestion);
            }
            // A response with no hits adds neither items nor a header.
            if (suggestionsWrapper.hits.hits.size() > 0) {
                headerSuggestion = new Suggestion();
                headerSuggestion.type = "header";
                Log.i("Header", "type: " + type);
                Log.i("Header", "TRY !: " + type);
                headerSuggestion.title = menuItem.getCategory(type);
                Log.i("Header", "title: " + headerSuggestion.title);
                suggestionList.add(suggestionList.size() - suggestionsWrapper.hits.hits.size(), headerSuggestion);
            }
        }


        return suggestionList;
    }

    public static class SuggestionsWrapper {
        private Hits hits;

        private static class Hits {
            private List<Hit> hits;
            private int total;
        }

        private static class Hit {
            @SerializedName("_source")
            public Suggestion suggestion;
            /**
             * The hit's index name, copied onto the Suggestion as its type.
             */
            @SerializedName("_index")
            public String type;
        }
    }
}
