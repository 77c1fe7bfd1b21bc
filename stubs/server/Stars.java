package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The back end's star pages (part of the back-end replacement, see StubServer), computed from the
 * data file: the genre tabs of the stars screen with one row per initial letter, and for one star
 * its filmography, its photo albums and one album's photos (from the shows and movies whose
 * {@code cast} names the star) and the stars related to it, closest first.
 */
final class Stars {

    /** The indexes whose documents carry a {@code cast} list of star ids. */
    private static final String[] WORK = {"shows", "movies"};
    private static final String[] CAST_INDEXES = {"shows", "movies", "episodes", "premieres", "trailers", "news"};
    private static final int PORTRAITS = 4;
    private static final int STILLS = 3;

    private Stars() {
    }

    /** GET /stars/genres, /stars/filmography?id=, /stars/gallery?id=, /stars/album?id=&album=, /stars/related?id=. */
    static Object route(StubServer server, String action, StubServer.Call c) {
        if (action.equals("genres")) {
            return genres(server);
        }
        JsonObject star = star(server, c.params.get("id"));
        if (star == null) {
            return new StubServer.Reply(404, StubServer.error(404, "No star " + c.params.get("id")));
        }
        switch (action) {
            case "filmography":
                return filmography(server, star);
            case "gallery":
                return gallery(server, star);
            case "album":
                return album(server, star, c.params.get("album"));
            case "related":
                return server.hits(related(server, star), c, false);
            default:
                return new StubServer.Reply(404, StubServer.error(404, "No such endpoint: " + c.path));
        }
    }

    private static JsonObject star(StubServer server, String id) {
        for (JsonObject s : server.index("stars")) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * One hit whose sections are the star tabs of the sections index (page "stars", by order); each
     * tab's genreurl maps the initial letters of its stars to the tab's list narrowed to that letter.
     */
    private static JsonObject genres(StubServer server) {
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonObject s : server.index("sections")) {
            if ("stars".equals(s.get("page").getAsString())) {
                tabs.add(s);
            }
        }
        Collections.sort(tabs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt());
            }
        });
        JsonArray sections = new JsonArray();
        for (JsonObject tab : tabs) {
            String url = tab.get("url").getAsString();
            String q = queryParam(url);
            TreeSet<String> letters = new TreeSet<>();
            for (JsonObject s : server.index("stars")) {
                if (Query.matchesQueryString(s, q)) {
                    letters.add(s.get("letter").getAsString().toLowerCase());
                }
            }
            JsonObject rows = new JsonObject();
            for (String letter : letters) {
                rows.addProperty(letter.toUpperCase(), url + (url.contains("?") ? "&" : "?") + "letter=" + letter);
            }
            JsonObject section = new JsonObject();
            section.add("id", tab.get("id"));
            section.add("title", tab.get("title"));
            section.add("genreurl", rows);
            sections.add(section);
        }
        JsonObject source = new JsonObject();
        source.add("sections", sections);
        List<JsonObject> one = new ArrayList<>();
        one.add(source);
        return StubServer.page(one, 0, 1);
    }

    private static String queryParam(String url) {
        int at = url.indexOf('?');
        if (at >= 0) {
            for (String pair : url.substring(at + 1).split("&")) {
                if (pair.startsWith("q=")) {
                    try {
                        return URLDecoder.decode(pair.substring(2), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    private static boolean inCast(JsonObject doc, String starId) {
        return doc.has("cast") && doc.getAsJsonArray("cast").toString().contains("\"" + starId + "\"");
    }

    /** The shows and movies the star is in, one per title. */
    private static List<JsonObject> work(StubServer server, JsonObject star) {
        Map<String, JsonObject> byTitle = new LinkedHashMap<>();
        for (String index : WORK) {
            for (JsonObject doc : server.index(index)) {
                String title = doc.get("title").getAsString();
                if (inCast(doc, star.get("id").getAsString()) && !byTitle.containsKey(title)) {
                    byTitle.put(title, doc);
                }
            }
        }
        return new ArrayList<>(byTitle.values());
    }

    private static JsonObject filmography(StubServer server, JsonObject star) {
        JsonArray films = new JsonArray();
        for (JsonObject doc : work(server, star)) {
            JsonObject film = new JsonObject();
            film.add("id", doc.get("id"));
            film.add("title", doc.get("title"));
            film.add("thumb_url", doc.get("logo"));
            films.add(film);
        }
        JsonObject source = new JsonObject();
        source.add("id", star.get("id"));
        source.add("title", star.get("title"));
        source.add("logo", star.get("logo"));
        source.add("sections", films);
        List<JsonObject> one = new ArrayList<>();
        one.add(source);
        return StubServer.page(one, 0, 1);
    }

    /** The star's albums: portraits, then the stills of each title the star is in. */
    private static List<JsonObject> albums(StubServer server, JsonObject star) {
        String name = star.get("title").getAsString().replace(' ', '-');
        List<JsonObject> albums = new ArrayList<>();
        albums.add(album("Portraits", "Portrait-", "-" + name, PORTRAITS));
        for (JsonObject doc : work(server, star)) {
            String title = doc.get("title").getAsString();
            albums.add(album(title, title.replace(' ', '-') + "-", "-" + name, STILLS));
        }
        return albums;
    }

    /** An album of count pictures named prefix + n + suffix (n from 1). */
    private static JsonObject album(String title, String prefix, String suffix, int count) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("prefix", prefix);
        a.addProperty("suffix", suffix);
        a.addProperty("count", count);
        return a;
    }

    private static String picture(StubServer server, JsonObject album, int n) {
        return server.base() + "/img/" + album.get("prefix").getAsString() + n + album.get("suffix").getAsString() + ".png";
    }

    private static JsonObject photos(JsonObject star, String title, String type, JsonArray sections) {
        JsonObject p = new JsonObject();
        p.add("id", star.get("id"));
        p.addProperty("title", title);
        p.addProperty("type", type);
        p.addProperty("category", "stars");
        p.add("sections", sections);
        return p;
    }

    private static JsonObject gallery(StubServer server, JsonObject star) {
        String id = star.get("id").getAsString();
        JsonArray sections = new JsonArray();
        List<JsonObject> albums = albums(server, star);
        for (int i = 0; i < albums.size(); i++) {
            JsonObject a = albums.get(i);
            JsonObject photo = new JsonObject();
            photo.add("title", a.get("title"));
            photo.addProperty("id", id + "-album-" + i);
            photo.addProperty("url", server.base() + "/stars/album?id=" + id + "&album=" + i);
            photo.addProperty("logo", picture(server, a, 1));
            photo.addProperty("count", a.get("count").getAsString());
            sections.add(photo);
        }
        return photos(star, star.get("title").getAsString(), "gallery", sections);
    }

    private static Object album(StubServer server, JsonObject star, String which) {
        List<JsonObject> albums = albums(server, star);
        int i;
        try {
            i = Integer.parseInt(which);
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= albums.size()) {
            return new StubServer.Reply(404, StubServer.error(404, "No album " + which));
        }
        JsonObject a = albums.get(i);
        JsonArray sections = new JsonArray();
        for (int n = 1; n <= a.get("count").getAsInt(); n++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("title", a.get("title").getAsString() + " " + n);
            photo.addProperty("id", star.get("id").getAsString() + "-album-" + i + "-" + n);
            photo.addProperty("logo", picture(server, a, n));
            sections.add(photo);
        }
        return photos(star, a.get("title").getAsString(), "album", sections);
    }

    /**
     * Every other star, closest first: three points for each title they share a cast on, two for
     * the same genre, one for the same language; ties keep the index order.
     */
    private static List<JsonObject> related(StubServer server, JsonObject star) {
        String id = star.get("id").getAsString();
        final Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject other : server.index("stars")) {
            if (other.get("id").getAsString().equals(id)) {
                continue;
            }
            int points = 0;
            for (String index : CAST_INDEXES) {
                for (JsonObject doc : server.index(index)) {
                    if (inCast(doc, id) && inCast(doc, other.get("id").getAsString())) {
                        points += 3;
                    }
                }
            }
            points += same(star, other, "genre") ? 2 : 0;
            points += same(star, other, "searchlanguage") ? 1 : 0;
            score.put(other, points);
        }
        List<JsonObject> out = new ArrayList<>(score.keySet());
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(score.get(b), score.get(a));
            }
        });
        return out;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        JsonElement x = a.get(field);
        return x != null && x.equals(b.get(field));
    }
}
