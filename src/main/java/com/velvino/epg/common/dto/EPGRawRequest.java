package com.velvino.epg.common.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * To Create Custom Raw requests to post data to the server.
 * Enter by class and factory method for example:
 *
 * must.put("language", new ArrayList<String>(){
 * { add("English");
 * });
 *
 * will create raw_body
 *   {
 *          "query": {
 *              "filtered": {
 *                  "filter": {
 *                      "bool": {
 *                          "must" : [
 *                             {"terms":{"language":["English"]}}
 *                          ]
 *                      }
 *                  }
 *              }
 *          }
 *      }
 *
 * Order of adding items is not important. keeps growing even with multiple entries.
 */

public class EPGRawRequest {

    private final Query query;

    private EPGRawRequest(Builder builder) {
        query = builder.query;
    }


    /**
     * Query, Filtered, Filter and Bool nest so their field names form the
     * query.filtered.filter.bool.must path shown above. Renaming a field changes that key.
     */
    private static class Query {
        private Filtered filtered = new Filtered();

        public Query() {
        }
    }

    private static class Bool {
        public List<Map<String , Map<String, List<String>>>> must = new ArrayList<>();        // each entry wraps its terms under "terms"
    }

    private static class Filter{
        private Bool bool = new Bool();
    }

    private static class Filtered {
        private Filter filter = new Filter();
    }


    public static class Builder {
        private final Query query = new Query();
        /**
         * Each call appends one {"terms": must} entry, and calls add up. Example:
         * {"language":["English"]} adds {"terms":{"language":["English"]}}. The same key added
         * twice gives two entries.
         */
        public Builder setEPGMustItem(Map<String, List<String>> must) {
            Map<String, Map<String, List<String>>> term = new HashMap<>();
            term.put("terms",must);

            query.filtered.filter.bool.must.add(term);
            return this;
        }

        /**
         * The built request shares the builder's Query, so items added after build also appear in
         * it.
         */
        public EPGRawRequest build() {
            return new EPGRawRequest(this);
        }
    }


}
