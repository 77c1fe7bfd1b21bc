package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the back-end replacement (stubs/server): evaluates the two query forms the app sends,
 * Lucene query strings ({@code q=(searchlanguage:hi OR searchlanguage:en) AND title:sha*}) and
 * Elasticsearch-shaped JSON bodies (bool, filtered, terms, term, match, prefix, wildcard, range,
 * query_string, multi_match, exists, sort, terms aggregations), over the JSON documents of the data file.
 */
final class Query {

    private Query() {
    }

    /** All values found at a dotted path, arrays flattened, as lower-case strings. */
    static List<String> values(JsonObject doc, String path) {
        List<String> out = new ArrayList<>();
        collect(doc, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(JsonElement e, String[] path, int i, List<String> out) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                collect(c, path, i, out);
            }
            return;
        }
        if (i == path.length) {
            if (e.isJsonPrimitive()) {
                out.add(e.getAsString().toLowerCase(Locale.ROOT));
            }
            return;
        }
        if (e.isJsonObject()) {
            collect(e.getAsJsonObject().get(path[i]), path, i + 1, out);
        }
    }

    private static List<String> fieldValues(JsonObject doc, String field) {
        if (field == null || field.equals("*") || field.equals("_all")) {
            List<String> all = new ArrayList<>();
            for (Map.Entry<String, JsonElement> en : doc.entrySet()) {
                collect(en.getValue(), new String[0], 0, all);
            }
            return all;
        }
        return values(doc, field);
    }

    /** True when a stored value equals the term, whole or as one of its words. */
    static boolean termMatches(List<String> stored, String term) {
        String t = term.toLowerCase(Locale.ROOT).trim();
        boolean prefix = t.endsWith("*");
        if (prefix) {
            t = t.substring(0, t.length() - 1);
        }
        for (String v : stored) {
            if (prefix ? v.startsWith(t) : v.equals(t)) {
                return true;
            }
            for (String w : v.split("[\\s,/\\-]+")) {
                if (prefix ? w.startsWith(t) : w.equals(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- Lucene query strings ----

    /** Evaluates a query string such as {@code (genre:a OR genre:b) AND title:x*}; blank matches all. */
    static boolean matchesQueryString(JsonObject doc, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        QueryStringParser p = new QueryStringParser(q, doc);
        return p.parseOr();
    }

    private static final class QueryStringParser {
        private final List<String> mTokens = new ArrayList<>();
        private final JsonObject mDoc;
        private int mPos;

        QueryStringParser(String q, JsonObject doc) {
            mDoc = doc;
            StringBuilder cur = new StringBuilder();
            boolean quoted = false;
            for (char c : q.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                } else if (!quoted && (c == '(' || c == ')')) {
                    flush(cur);
                    mTokens.add(String.valueOf(c));
                } else if (!quoted && Character.isWhitespace(c)) {
                    flush(cur);
                } else {
                    cur.append(c);
                }
            }
            flush(cur);
        }

        private void flush(StringBuilder cur) {
            if (cur.length() > 0) {
                mTokens.add(cur.toString());
                cur.setLength(0);
            }
        }

        private String peek() {
            return mPos < mTokens.size() ? mTokens.get(mPos) : null;
        }

        boolean parseOr() {
            boolean result = parseAnd();
            while ("OR".equals(peek())) {
                mPos++;
                boolean right = parseAnd();
                result = result || right;
            }
            return result;
        }

        private boolean parseAnd() {
            boolean result = parseUnary();
            // Terms side by side are ANDed here, while Lucene's query parser and Elasticsearch's
            // query_string join them with OR by default, so "title:a title:b" needs both terms
            // here but only one there.
            while (peek() != null && !"OR".equals(peek()) && !")".equals(peek())) {
                if ("AND".equals(peek())) {
                    mPos++;
                    if (peek() == null) {
                        break;
                    }
                }
                boolean right = parseUnary();
                result = result && right;
            }
            return result;
        }

        private boolean parseUnary() {
            String t = peek();
            if (t == null) {
                return true;
            }
            mPos++;
            if ("NOT".equals(t)) {
                return !parseUnary();
            }
            if ("(".equals(t)) {
                boolean r = parseOr();
                if (")".equals(peek())) {
                    mPos++;
                }
                return r;
            }
            int colon = t.indexOf(':');
            String field = colon > 0 ? t.substring(0, colon) : null;
            String value = colon > 0 ? t.substring(colon + 1) : t;
            if (value.isEmpty() && "(".equals(peek())) {
                // field:(a OR b)
                mPos++;
                boolean any = false;
                while (peek() != null && !")".equals(peek())) {
                    String v = mTokens.get(mPos++);
                    if (!"OR".equals(v) && termMatches(fieldValues(mDoc, field), v)) {
                        any = true;
                    }
                }
                mPos++;
                return any;
            }
            return termMatches(fieldValues(mDoc, field), value);
        }
    }

    // ---- Elasticsearch JSON ----

    /** Evaluates an Elasticsearch query object; null or empty matches all. */
    static boolean matches(JsonObject doc, JsonElement query) {
        if (query == null || !query.isJsonObject()) {
            return true;
        }
        for (Map.Entry<String, JsonElement> clause : query.getAsJsonObject().entrySet()) {
            if (!matchesClause(doc, clause.getKey(), clause.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesClause(JsonObject doc, String kind, JsonElement body) {
        switch (kind) {
            case "match_all":
                return true;
            case "bool":
                return matchesBool(doc, body.getAsJsonObject());
            case "filtered":
            case "constant_score":
                return matches(doc, body.getAsJsonObject().get("query"))
                        && matches(doc, body.getAsJsonObject().get("filter"));
            case "nested":
                // The inner query is tried against the whole document, so its conditions may be
                // met by different nested objects, whereas Elasticsearch's nested query needs them
                // all met within one nested object.
                return matches(doc, body.getAsJsonObject().get("query"));
            case "query_string": {
                JsonObject o = body.getAsJsonObject();
                return matchesQueryString(doc, o.get("query").getAsString());
            }
            case "multi_match": {
                JsonObject o = body.getAsJsonObject();
                String text = o.get("query").getAsString();
                for (JsonElement f : o.getAsJsonArray("fields")) {
                    // The whole query text must appear as one substring of some field value,
                    // whereas Elasticsearch's multi_match (best_fields) matches a document having
                    // any single analysed word of the text; boosts are dropped because no scores
                    // are computed.
                    if (matchText(fieldValues(doc, f.getAsString().replaceAll("\\^.*", "")), text, true)) {
                        return true;
                    }
                }
                return false;
            }
            case "exists":
                return !values(doc, body.getAsJsonObject().get("field").getAsString()).isEmpty();
            // Clause kinds not listed, and unknown range keys below, are ignored and count as a
            // match, whereas Elasticsearch rejects an unknown query type with a parsing error.
            default:
                break;
        }
        if (!body.isJsonObject()) {
            return true;
        }
        for (Map.Entry<String, JsonElement> f : body.getAsJsonObject().entrySet()) {
            List<String> stored = fieldValues(doc, f.getKey());
            JsonElement v = f.getValue();
            switch (kind) {
                case "terms": {
                    boolean any = false;
                    for (JsonElement t : v.getAsJsonArray()) {
                        any |= termMatches(stored, t.getAsString());
                    }
                    if (!any) {
                        return false;
                    }
                    break;
                }
                case "term":
                    if (!termMatches(stored, scalar(v))) {
                        return false;
                    }
                    break;
                case "prefix":
                case "wildcard":
                    if (!termMatches(stored, scalar(v).replaceAll("\\*+$", "") + "*")) {
                        return false;
                    }
                    break;
                case "match":
                    // A match succeeds when the text is a substring of a stored value or any query
                    // word is a prefix of a stored word, so "sha" finds "shah" here but not in
                    // Elasticsearch, whose match compares whole analysed terms.
                    if (!matchText(stored, scalar(v), false)) {
                        return false;
                    }
                    break;
                case "match_phrase":
                case "match_phrase_prefix":
                    // A phrase is a plain substring, so it can start or end inside a word ("ah ru"
                    // matches "shah rukh"), whereas Elasticsearch's match_phrase needs whole terms
                    // in sequence.
                    if (!matchText(stored, scalar(v), true)) {
                        return false;
                    }
                    break;
                case "range":
                    if (!inRange(stored, v.getAsJsonObject())) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private static String scalar(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject o = v.getAsJsonObject();
            return (o.has("query") ? o.get("query") : o.get("value")).getAsString();
        }
        return v.getAsString();
    }

    private static boolean matchText(List<String> stored, String text, boolean phrase) {
        String t = text.toLowerCase(Locale.ROOT).trim();
        if (t.isEmpty()) {
            return true;
        }
        for (String v : stored) {
            if (v.contains(t)) {
                return true;
            }
            if (!phrase) {
                for (String word : t.split("\\s+")) {
                    if (termMatches(Collections.singletonList(v), word + "*")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean inRange(List<String> stored, JsonObject range) {
        for (String v : stored) {
            boolean ok = true;
            for (Map.Entry<String, JsonElement> b : range.entrySet()) {
                if (!b.getValue().isJsonPrimitive()) {
                    continue;
                }
                int c = compare(v, b.getValue().getAsString().toLowerCase(Locale.ROOT));
                switch (b.getKey()) {
                    case "gte": ok &= c >= 0; break;
                    case "gt": ok &= c > 0; break;
                    case "lte": ok &= c <= 0; break;
                    case "lt": ok &= c < 0; break;
                    default: break;
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static boolean matchesBool(JsonObject doc, JsonObject bool) {
        boolean hasRequired = false;
        for (String key : new String[]{"must", "filter"}) {
            for (JsonElement q : list(bool.get(key))) {
                hasRequired = true;
                if (!matches(doc, q)) {
                    return false;
                }
            }
        }
        for (JsonElement q : list(bool.get("must_not"))) {
            if (matches(doc, q)) {
                return false;
            }
        }
        List<JsonElement> should = list(bool.get("should"));
        // Any minimum_should_match, whatever its value, only makes one should clause required,
        // whereas Elasticsearch honours the number, so 2 needs two matching clauses there.
        if (should.isEmpty() || (hasRequired && !bool.has("minimum_should_match"))) {
            return true;
        }
        for (JsonElement q : should) {
            if (matches(doc, q)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonElement> list(JsonElement e) {
        List<JsonElement> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                out.add(c);
            }
        } else {
            out.add(e);
        }
        return out;
    }

    /** Sorts by an Elasticsearch sort clause: [{"field":{"order":"desc"}}] or [{"field":"asc"}] or "field". */
    static void sort(List<JsonObject> docs, JsonElement sort) {
        for (final JsonElement s : reversed(list(sort))) {
            final String field;
            boolean desc = false;
            if (s.isJsonPrimitive()) {
                field = s.getAsString();
            } else {
                Map.Entry<String, JsonElement> en = s.getAsJsonObject().entrySet().iterator().next();
                field = en.getKey();
                JsonElement o = en.getValue();
                String order = o.isJsonObject() ? (o.getAsJsonObject().has("order") ? o.getAsJsonObject().get("order").getAsString() : "asc") : o.getAsString();
                desc = "desc".equalsIgnoreCase(order);
            }
            final int sign = desc ? -1 : 1;
            Collections.sort(docs, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    List<String> va = values(a, field);
                    List<String> vb = values(b, field);
                    // Only the first value of a multi-valued field is used, whereas Elasticsearch
                    // sorts by the lowest value ascending and the highest descending. A missing
                    // field becomes "", so it sorts first ascending, whereas Elasticsearch puts
                    // missing values last in either order.
                    String x = va.isEmpty() ? "" : va.get(0);
                    String y = vb.isEmpty() ? "" : vb.get(0);
                    return sign * Query.compare(x, y);
                }
            });
        }
    }

    private static List<JsonElement> reversed(List<JsonElement> l) {
        Collections.reverse(l);
        return l;
    }

    /** Terms aggregations: {"name":{"terms":{"field":"genre","size":10}}} over the matched documents. */
    static JsonObject aggregations(List<JsonObject> docs, JsonObject aggs) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> a : aggs.entrySet()) {
            JsonObject terms = a.getValue().getAsJsonObject().getAsJsonObject("terms");
            if (terms == null) {
                continue;
            }
            String field = terms.get("field").getAsString();
            int size = terms.has("size") ? terms.get("size").getAsInt() : 10;
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject d : docs) {
                List<String> seen = new ArrayList<>();
                collectRaw(d, field.split("\\."), 0, seen);
                for (String v : seen) {
                    Integer c = counts.get(v);
                    counts.put(v, c == null ? 1 : c + 1);
                }
            }
            List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
            // Equal counts keep the order in which terms were first seen, whereas Elasticsearch
            // breaks count ties by the term ascending.
            Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> x, Map.Entry<String, Integer> y) {
                    return y.getValue() - x.getValue();
                }
            });
            JsonArray buckets = new JsonArray();
            for (Map.Entry<String, Integer> en : entries.subList(0, Math.min(size == 0 ? entries.size() : size, entries.size()))) {
                JsonObject b = new JsonObject();
                b.add("key", new JsonPrimitive(en.getKey()));
                b.add("doc_count", new JsonPrimitive(en.getValue()));
                buckets.add(b);
            }
            JsonObject agg = new JsonObject();
            agg.add("buckets", buckets);
            out.add(a.getKey(), agg);
        }
        return out;
    }

    /**
     * Terms facets (the Elasticsearch 1.x form): {"name":{"terms":{"field":"genre_facet","size":50}}}
     * gives {"name":{"_type":"terms","total":n,"other":m,"terms":[{"term":"drama___Drama","count":3}]}},
     * total being the count of every term of the matched documents and other the part not listed.
     */
    static JsonObject facets(List<JsonObject> docs, JsonObject facets) {
        JsonObject out = new JsonObject();
        JsonObject buckets = aggregations(docs, facets);
        for (Map.Entry<String, JsonElement> f : buckets.entrySet()) {
            JsonObject terms = facets.getAsJsonObject(f.getKey()).getAsJsonObject("terms");
            int total = 0;
            for (JsonObject d : docs) {
                List<String> seen = new ArrayList<>();
                collectRaw(d, terms.get("field").getAsString().split("\\."), 0, seen);
                total += seen.size();
            }
            JsonArray list = new JsonArray();
            int listed = 0;
            for (JsonElement b : f.getValue().getAsJsonObject().getAsJsonArray("buckets")) {
                JsonObject t = new JsonObject();
                t.add("term", b.getAsJsonObject().get("key"));
                t.add("count", b.getAsJsonObject().get("doc_count"));
                listed += b.getAsJsonObject().get("doc_count").getAsInt();
                list.add(t);
            }
            // No "missing" count is given, which Elasticsearch 1.x terms facets also return beside
            // total and other.
            JsonObject facet = new JsonObject();
            facet.addProperty("_type", "terms");
            facet.addProperty("total", total);
            facet.addProperty("other", total - listed);
            facet.add("terms", list);
            out.add(f.getKey(), facet);
        }
        return out;
    }

    private static void collectRaw(JsonElement e, String[] path, int i, List<String> out) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                collectRaw(c, path, i, out);
            }
        } else if (i == path.length) {
            if (e.isJsonPrimitive() && !out.contains(e.getAsString())) {
                out.add(e.getAsString());
            }
        } else if (e.isJsonObject()) {
            collectRaw(e.getAsJsonObject().get(path[i]), path, i + 1, out);
        }
    }
}
