package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The TV guide of the back-end replacement: the filter list of the guide screen (genres, languages
 * and a week of days from today) and each day's schedule of every channel. A channel's day is
 * computed from the data file: its shows and movies (by channelid) follow one another from
 * midnight to midnight, with a short news update after every third programme, the order shifted
 * from day to day. Times are local times of this machine, written as the app reads them
 * ({@code yyyy-MM-dd'T'HH:mm:ss.SSS'Z'}, the Z a plain letter).
 * <ul>
 * <li>{@code GET /epg/filters}: one hit whose _source is {filters:[genre, language, date]}.</li>
 * <li>{@code POST /epg/schedule?from=&size=}: the channels (with their day's programmes as
 * "sections") matching the Elasticsearch body the app builds: terms on date (yyyy-MM-dd), id
 * (favourites), searchgenre, searchlanguage and operators.id; paged by from/size.</li>
 * </ul>
 */
final class Schedule {

    static final DateTimeFormatter AIRTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("d MMM yyyy, h:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter TAB = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH);
    /** Days in the filter list, today first. */
    static final int DAYS = 7;
    private static final int UPDATE_MINUTES = 15;

    private final StubServer mServer;
    private final String mBase;

    Schedule(StubServer server, String base) {
        mServer = server;
        mBase = base;
    }

    /** Answers /epg/{action}. */
    Object route(String action, StubServer.Call c) {
        switch (action) {
            case "filters":
                List<JsonObject> one = new ArrayList<>();
                one.add(filters(LocalDate.now()));
                return StubServer.page(one, 0, 1);
            case "schedule":
                return schedule(c);
            default:
                return new StubServer.Reply(404, StubServer.error(404, "No such endpoint: " + c.path));
        }
    }

    JsonObject filters(LocalDate today) {
        JsonArray filters = new JsonArray();
        filters.add(filter("Genre", "genre", mServer.index("bubble_genres")));
        filters.add(filter("Language", "language", mServer.index("bubble_languages")));
        List<JsonObject> days = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            LocalDate d = today.plusDays(i);
            JsonObject day = new JsonObject();
            day.addProperty("title", i == 0 ? "Today" : i == 1 ? "Tomorrow" : TAB.format(d));
            day.addProperty("value", AIRTIME.format(d.atStartOfDay()).substring(0, 19));
            day.addProperty("date", DAY.format(d));
            day.addProperty("id", "day" + i);
            days.add(day);
        }
        filters.add(filter("Date", "date", days));
        JsonObject source = new JsonObject();
        source.add("filters", filters);
        return source;
    }

    private JsonObject filter(String title, String type, List<JsonObject> items) {
        JsonArray sections = new JsonArray();
        for (JsonObject item : items) {
            JsonObject s = new JsonObject();
            for (String k : new String[]{"id", "title", "value", "date"}) {
                if (item.has(k)) {
                    s.add(k, item.get(k));
                }
            }
            s.addProperty("sorttitle", item.get("title").getAsString().substring(0, 1));
            s.addProperty("url", mBase + "/epg/schedule");
            sections.add(s);
        }
        JsonObject f = new JsonObject();
        f.addProperty("title", title);
        f.addProperty("type", type);
        f.addProperty("url", mBase + "/epg/schedule");
        f.add("sections", sections);
        return f;
    }

    private Object schedule(StubServer.Call c) {
        JsonObject body = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
        LocalDate day = dayOf(body);
        List<JsonObject> matched = new ArrayList<>();
        List<JsonObject> channels = mServer.index("channels");
        for (int i = 0; i < channels.size(); i++) {
            JsonObject channel = channels.get(i).deepCopy();
            channel.addProperty("date", DAY.format(day));
            if (Query.matches(channel, body.get("query"))) {
                channel.add("sections", day(channels.get(i), i, day));
                matched.add(channel);
            }
        }
        return mServer.hits(matched, c, false);
    }

    /** The day asked for in the body's date terms; today when none is given. */
    private static LocalDate dayOf(JsonObject body) {
        String text = body.toString();
        int at = text.indexOf("\"date\":[\"");
        if (at >= 0) {
            try {
                return LocalDate.parse(text.substring(at + 9, at + 19), DAY);
            } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
                return LocalDate.now();
            }
        }
        return LocalDate.now();
    }

    /** One channel's programmes from midnight to midnight of the day. */
    JsonArray day(JsonObject channel, int channelIndex, LocalDate day) {
        String id = channel.get("id").getAsString();
        List<JsonObject> titles = new ArrayList<>();
        for (String index : new String[]{"shows", "movies"}) {
            for (JsonObject doc : mServer.index(index)) {
                if (id.equals(doc.has("channelid") ? doc.get("channelid").getAsString() : "")) {
                    titles.add(doc);
                }
            }
        }
        JsonArray out = new JsonArray();
        LocalDateTime start = day.atStartOfDay();
        LocalDateTime end = start.plusDays(1);
        int shift = (int) (day.toEpochDay() % Math.max(1, titles.size())) + channelIndex;
        for (int n = 0; start.isBefore(end); n++) {
            JsonObject p;
            int minutes;
            if (titles.isEmpty() || n % 4 == 3) {
                minutes = UPDATE_MINUTES;
                p = new JsonObject();
                p.addProperty("id", id + "-update");
                p.addProperty("title", channel.get("title").getAsString() + " Update");
                p.addProperty("type", "news");
                p.addProperty("series", 0);
                p.addProperty("logo", channel.get("logo").getAsString());
            } else {
                JsonObject doc = titles.get((n - n / 4 + shift) % titles.size());
                boolean movie = "movie".equals(doc.get("type").getAsString());
                minutes = movie ? 120 : ((n + channelIndex) % 3 == 0 ? 60 : 30);
                p = new JsonObject();
                for (String k : new String[]{"id", "title", "type", "url", "logo", "language"}) {
                    p.add(k, doc.get(k));
                }
                p.addProperty("series", doc.has("series") ? doc.get("series").getAsInt() : 0);
            }
            LocalDateTime stop = start.plusMinutes(minutes).isAfter(end) ? end : start.plusMinutes(minutes);
            p.addProperty("channel", channel.get("title").getAsString());
            p.addProperty("channel_no", channel.get("channel_no").getAsString());
            p.addProperty("airtime", AIRTIME.format(start));
            p.addProperty("killtime", AIRTIME.format(stop));
            p.addProperty("duration", (int) java.time.Duration.between(start, stop).toMinutes());
            p.addProperty("date", SHOWN.format(start));
            p.addProperty("time", CLOCK.format(start) + " - " + CLOCK.format(stop));
            out.add(p);
            start = stop;
        }
        return out;
    }

    /** The shown date of an airtime ("10 Dec 2026, 8:00 AM"), for reminders posted without one. */
    static String shownDate(String airtime) {
        try {
            return SHOWN.format(LocalDateTime.parse(airtime.substring(0, 19)));
        } catch (RuntimeException e) {
            return airtime;
        }
    }
}
