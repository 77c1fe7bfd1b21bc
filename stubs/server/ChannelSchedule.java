package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The schedule strip of a channel's detail screen, in the TV guide's reply shape:
 * {@code POST /programs/<channel id>?from=&size=} answers one hit, the channel, whose "sections" are
 * its programmes from the one on air now through the guide's week (as {@link Schedule} computes each
 * day), paged by from/size over those programmes; hits.total counts them. An unknown channel has no
 * hit.
 */
final class ChannelSchedule {

    private ChannelSchedule() {
    }

    static JsonObject programmes(StubServer server, Schedule schedule, StubServer.Call c, String id) {
        List<JsonObject> channels = server.index("channels");
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).get("id").getAsString().equals(id)) {
                return page(schedule, c, channels.get(i), i, LocalDateTime.now());
            }
        }
        return StubServer.page(new ArrayList<JsonObject>(), 0, 1);
    }

    static JsonObject page(Schedule schedule, StubServer.Call c, JsonObject channel, int index, LocalDateTime now) {
        String nowText = Schedule.AIRTIME.format(now);
        List<JsonElement> all = new ArrayList<>();
        LocalDate today = now.toLocalDate();
        for (int d = 0; d < Schedule.DAYS; d++) {
            for (JsonElement p : schedule.day(channel, index, today.plusDays(d))) {
                // Same fixed-width format, so the text order is the time order.
                if (p.getAsJsonObject().get("killtime").getAsString().compareTo(nowText) > 0) {
                    all.add(p);
                }
            }
        }
        int from = StubServer.intParam(c.params.get("from"), 0);
        int size = StubServer.intParam(c.params.get("size"), 30);
        JsonArray programmes = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) {
            programmes.add(all.get(i));
        }
        JsonObject source = channel.deepCopy();
        source.addProperty("date", today.toString());
        source.add("sections", programmes);
        List<JsonObject> one = new ArrayList<>();
        one.add(source);
        JsonObject reply = StubServer.page(one, 0, 1);
        reply.getAsJsonObject("hits").addProperty("total", all.size());
        return reply;
    }
}
