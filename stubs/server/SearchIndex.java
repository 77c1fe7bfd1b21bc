package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonStreamParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The back end's search (part of the back-end replacement, see StubServer), over the shows, movies
 * and stars of the data file. The search documents are those documents with the fields a search
 * index adds to each: {@code genre_all} and {@code language_all} ("all", so that "all" filters
 * match every document), {@code genre_facet} and {@code subgenre_facet} ({@code id___Label}, e.g.
 * {@code drama___Drama}) and {@code starcast} (the names of the cast).
 * <ul>
 * <li>{@code POST /search/suggest}: an Elasticsearch _msearch body (header and query lines, each
 * header naming the index); one {@code responses[]} entry per query, its hits carrying
 * {@code _index}.</li>
 * <li>{@code GET /search/filters}: the filter rows of the search screen: the days (any day, today,
 * tomorrow, computed from today), then the language and type rows of the data file
 * ({@code search_filters}).</li>
 * <li>{@code GET /search/genres?q=}: the genres (for type {@code sports}: the sub-genres) that
 * programmes have, one document per genre, matching a query string on {@code type},
 * {@code language} and {@code searchday} ("all", or the days from today: 0, 1, ...).</li>
 * <li>{@code POST /search/shows}, {@code /search/movies}: the search documents matching an
 * Elasticsearch body, paged by its from/size, with its terms facets.</li>
 * <li>{@code /user/search_status}: POST a search the user made (text or filters, and the count);
 * GET the caller's searches.</li>
 * </ul>
 */
final class SearchIndex {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private SearchIndex() {
    }

    /** Answers /search/{action}. */
    static Object route(StubServer server, String action, StubServer.Call c) {
        switch (action) {
            case "suggest":
                return suggest(server, c);
            case "filters":
                return filters(server);
            case "genres":
                return genres(server, c);
            case "shows":
            case "movies":
                return results(server, action, c);
            default:
                return new StubServer.Reply(404, StubServer.error(404, "No such endpoint: " + c.path));
        }
    }

    /** The documents of an index as the search index holds them. */
    static List<JsonObject> documents(StubServer server, String index) {
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject star : server.index("stars")) {
            names.put(star.get("id").getAsString(), star.get("title").getAsString());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject doc : server.index(index)) {
            JsonObject d = doc.deepCopy();
            d.addProperty("genre_all", "all");
            d.addProperty("language_all", "all");
            if (d.has("searchgenre") && d.has("genre")) {
                d.addProperty("genre_facet", d.get("searchgenre").getAsString() + "___" + d.get("genre").getAsString());
            }
            if (d.has("searchsubgenre") && d.has("subgenre")) {
                d.addProperty("subgenre_facet", d.get("searchsubgenre").getAsString() + "___" + d.get("subgenre").getAsString());
            }
            if (d.has("cast") && d.get("cast").isJsonArray() && !d.has("starcast")) {
                StringBuilder cast = new StringBuilder();
                for (JsonElement id : d.getAsJsonArray("cast")) {
                    String name = names.get(id.getAsString());
                    if (name != null) {
                        cast.append(cast.length() > 0 ? ", " : "").append(name);
                    }
                }
                d.addProperty("starcast", cast.toString());
            }
            out.add(d);
        }
        return out;
    }

    private static Object suggest(StubServer server, StubServer.Call c) {
        JsonArray responses = new JsonArray();
        try {
            JsonStreamParser lines = new JsonStreamParser(c.body);
            while (lines.hasNext()) {
                JsonObject header = lines.next().getAsJsonObject();
                JsonObject body = lines.hasNext() ? lines.next().getAsJsonObject() : new JsonObject();
                if (!header.has("index")) {
                    return new StubServer.Reply(400, StubServer.error(400, "Each header line must name an index"));
                }
                String index = header.get("index").getAsString();
                List<JsonObject> matched = new ArrayList<>();
                for (JsonObject doc : documents(server, index)) {
                    if (Query.matches(doc, body.get("query"))) {
                        matched.add(doc);
                    }
                }
                JsonObject reply = StubServer.page(matched, body.has("from") ? body.get("from").getAsInt() : 0,
                        body.has("size") ? body.get("size").getAsInt() : 10);
                for (JsonElement hit : reply.getAsJsonObject("hits").getAsJsonArray("hits")) {
                    hit.getAsJsonObject().addProperty("_index", index);
                }
                responses.add(reply);
            }
        } catch (JsonParseException | IllegalStateException e) {
            return new StubServer.Reply(400, StubServer.error(400, "Not an _msearch body: " + e.getMessage()));
        }
        JsonObject out = new JsonObject();
        out.add("responses", responses);
        return out;
    }

    private static JsonObject filters(StubServer server) {
        LocalDate today = LocalDate.now();
        JsonObject dates = new JsonObject();
        dates.addProperty("title", "Date");
        dates.addProperty("filter", "searchdate");
        JsonArray days = new JsonArray();
        days.add(day("Any day", "all", "0000-01-01", "9999-12-31"));
        days.add(day("Today", "0", today.format(DAY), today.format(DAY)));
        days.add(day("Tomorrow", "1", today.plusDays(1).format(DAY), today.plusDays(1).format(DAY)));
        dates.add("sections", days);
        List<JsonObject> rows = new ArrayList<>();
        rows.add(dates);
        rows.addAll(server.index("search_filters"));
        return StubServer.page(rows, 0, rows.size());
    }

    private static JsonObject day(String title, String searchday, String first, String last) {
        JsonObject d = new JsonObject();
        d.addProperty("id", searchday);
        d.addProperty("title", title);
        d.addProperty("value", searchday);
        d.addProperty("filter", "searchdate");
        d.addProperty("searchday", searchday);
        d.addProperty("gte", first + "T00:00:00.000Z");
        d.addProperty("lte", last + "T23:59:59.999Z");
        return d;
    }

    private static JsonObject genres(StubServer server, StubServer.Call c) {
        LocalDate today = LocalDate.now();
        Map<String, JsonObject> byGenre = new LinkedHashMap<>();
        for (String index : new String[]{"shows", "movies"}) {
            for (JsonObject doc : server.index(index)) {
                JsonArray days = new JsonArray();
                days.add("all");
                if (doc.has("airtime")) {
                    LocalDate aired = LocalDate.parse(doc.get("airtime").getAsString().substring(0, 10));
                    days.add(String.valueOf(ChronoUnit.DAYS.between(today, aired)));
                }
                List<JsonObject> kinds = new ArrayList<>();
                kinds.add(genre(index, doc, days, doc.get("genre")));
                if (doc.has("subgenre")) {
                    kinds.add(genre("sports", doc, days, doc.get("subgenre")));
                }
                for (JsonObject g : kinds) {
                    String name = g.get("genre").getAsString();
                    if (!byGenre.containsKey(name) && Query.matchesQueryString(g, c.params.get("q"))) {
                        byGenre.put(name, g);
                    }
                }
            }
        }
        List<JsonObject> out = new ArrayList<>(byGenre.values());
        return StubServer.page(out, 0, out.size());
    }

    private static JsonObject genre(String type, JsonObject doc, JsonArray days, JsonElement name) {
        JsonObject g = new JsonObject();
        g.addProperty("type", type);
        g.add("language", doc.get("searchlanguage"));
        g.add("searchday", days);
        g.add("genre", name);
        g.add("genre_eng", name);
        return g;
    }

    private static JsonObject results(StubServer server, String index, StubServer.Call c) {
        JsonObject body = server.bodyObject(c);
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject doc : documents(server, index)) {
            if (Query.matches(doc, body.get("query"))) {
                matched.add(doc);
            }
        }
        if (body.has("sort")) {
            Query.sort(matched, body.get("sort"));
        }
        JsonObject reply = StubServer.page(matched, body.has("from") ? body.get("from").getAsInt() : 0,
                body.has("size") ? body.get("size").getAsInt() : 30);
        if (body.has("facets")) {
            reply.add("facets", Query.facets(matched, body.getAsJsonObject("facets")));
        }
        return reply;
    }

    /** POST {text, fs1..fs4, count, datetime, type}: a search the user made. GET: the caller's searches. */
    static Object status(StubServer server, StubServer.Call c) {
        JsonArray searches = server.stateList(c, "search_status");
        if ("GET".equals(c.method)) {
            JsonObject r = new JsonObject();
            r.addProperty("total", searches.size());
            r.add("searches", searches);
            return r;
        }
        JsonObject in = server.bodyObject(c);
        boolean text = !string(in, "text").isEmpty();
        boolean filters = !(string(in, "fs1") + string(in, "fs2") + string(in, "fs3") + string(in, "fs4")).isEmpty();
        JsonElement count = in.get("count");
        if (!text && !filters || count == null || !count.isJsonPrimitive() || !count.getAsJsonPrimitive().isNumber()) {
            return new StubServer.Reply(400, StubServer.error(400, "A search needs text or filters, and a count"));
        }
        searches.add(in);
        return StubServer.ok("Recorded");
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }
}
