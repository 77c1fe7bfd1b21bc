package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The back end's push registration and click-stream endpoints (part of the back-end replacement,
 * see StubServer). Both keep what the app sends in the caller's state (the signed-in user, or the
 * device before login): the push token that messages are addressed to, and the click-stream events
 * in the order they came. A GET gives the caller back what is kept.
 */
final class Push {

    private Push() {
    }

    /** POST form {@code token}: registers the caller's push token. GET: the registered token. */
    static Object gcmToken(StubServer server, StubServer.Call c) {
        JsonObject state = server.state(c);
        if ("GET".equals(c.method)) {
            if (!state.has("gcm_token")) {
                return new StubServer.Reply(404, StubServer.error(404, "No push token registered"));
            }
            JsonObject r = StubServer.ok("Token registered");
            r.add("token", state.get("gcm_token"));
            return r;
        }
        String token = c.params.get("token");
        if (token == null || token.trim().isEmpty()) {
            return new StubServer.Reply(400, StubServer.error(400, "token is required"));
        }
        state.addProperty("gcm_token", token.trim());
        return StubServer.ok("Token registered");
    }

    /**
     * POST a click-stream event (JSON with at least the page and the action type): kept in order.
     * GET: the caller's events, {"total": n, "events": [...]}.
     */
    static Object clickStream(StubServer server, StubServer.Call c) {
        JsonArray events = server.stateList(c, "click_stream");
        if ("GET".equals(c.method)) {
            JsonObject r = new JsonObject();
            r.addProperty("total", events.size());
            r.add("events", events);
            return r;
        }
        JsonObject event = server.bodyObject(c);
        if (!isNumber(event.get("page")) || !isNumber(event.get("acttype"))) {
            return new StubServer.Reply(400, StubServer.error(400, "page and acttype are required"));
        }
        events.add(event);
        return StubServer.ok("Recorded");
    }

    private static boolean isNumber(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }
}
