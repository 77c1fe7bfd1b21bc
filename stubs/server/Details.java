package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the back-end replacement (stubs/server): the detail documents of shows, episodes, movies
 * and news as their detail screens read them, and their cast lists. A detail gets the channel
 * numbers of its channel on each DTH operator ("operators", from the channels index) and the end of
 * its airing ("killtime" = airtime + duration in minutes). A cast list ({@code /cast/<index>/<id>})
 * holds the stars named in the document's "cast", each with the role ("as") at the same place in
 * its "roles".
 */
final class Details {

    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private Details() {
    }

    /** Adds the operators' channel numbers and the killtime to a detail document (a copy). */
    static void complete(StubServer server, JsonObject detail) {
        if (detail.has("channelid") && !detail.has("operators")) {
            for (JsonObject channel : server.index("channels")) {
                if (channel.get("id").getAsString().equals(detail.get("channelid").getAsString())
                        && channel.has("operators")) {
                    detail.add("operators", channel.get("operators").deepCopy());
                }
            }
        }
        if (detail.has("airtime") && detail.has("duration") && !detail.has("killtime")) {
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date start = format.parse(detail.get("airtime").getAsString());
                int minutes = Integer.parseInt(detail.get("duration").getAsString().replaceAll("\\D.*", ""));
                detail.addProperty("killtime", format.format(new Date(start.getTime() + minutes * 60000L)));
            } catch (ParseException | NumberFormatException e) {
                // No end time for an airtime or duration it cannot read.
            }
        }
    }

    /** The cast of one document: its stars in order, each with its role, paged by from/size. */
    static JsonObject cast(StubServer server, StubServer.Call c, String index, String id) {
        List<JsonObject> cast = new ArrayList<>();
        for (JsonObject doc : server.index(index)) {
            if (!doc.get("id").getAsString().equals(id) || !doc.has("cast")) {
                continue;
            }
            JsonArray roles = doc.has("roles") ? doc.getAsJsonArray("roles") : new JsonArray();
            int i = 0;
            for (JsonElement starId : doc.getAsJsonArray("cast")) {
                for (JsonObject star : server.index("stars")) {
                    if (star.get("id").getAsString().equals(starId.getAsString())) {
                        JsonObject entry = new JsonObject();
                        entry.add("id", star.get("id"));
                        entry.add("title", star.get("title"));
                        entry.add("logo", star.get("logo"));
                        entry.add("url", star.get("url"));
                        entry.add("synopsis", star.get("biography"));
                        if (i < roles.size()) {
                            entry.add("as", roles.get(i));
                        }
                        cast.add(entry);
                    }
                }
                i++;
            }
        }
        return server.hits(cast, c, false);
    }
}
