package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The back end's web pages and recharge payments (part of the back-end replacement, see
 * StubServer). The pages the app opens in its web view (feedback, privacy, terms; index
 * {@code web_pages} of data.json) are served as HTML under {@code /pages/<id>}. Feedback is a form
 * that posts back to its own address and is kept. A recharge is a payment: the billing service is
 * not available here, so every recharge is recorded as not paid and its answer page says so.
 */
final class Pages {

    /** Sent feedback (every caller: the web view sends no session). */
    private final JsonArray mFeedback = new JsonArray();
    /** Recharges asked for, in order; the answer page of recharge n is /pages/recharge/n. */
    private final JsonArray mRecharges = new JsonArray();
    private final StubServer mServer;

    Pages(StubServer server) {
        mServer = server;
    }

    /** Forgets the feedback and the recharges. */
    void reset() {
        for (int i = mFeedback.size() - 1; i >= 0; i--) {
            mFeedback.remove(i);
        }
        for (int i = mRecharges.size() - 1; i >= 0; i--) {
            mRecharges.remove(i);
        }
    }

    /** /pages/feedback (GET form, POST form fields name, email, message), /pages/recharge/n, /pages/&lt;id&gt;. */
    Object route(String[] parts, StubServer.Call c) {
        String id = parts.length > 1 ? parts[1] : "";
        if (id.equals("recharge") && parts.length > 2) {
            return receipt(parts[2]);
        }
        JsonObject page = null;
        for (JsonObject doc : mServer.index("web_pages")) {
            if (doc.get("id").getAsString().equals(id)) {
                page = doc;
            }
        }
        if (page == null) {
            return new StubServer.Reply(404, html("Not found", "<p>There is no page " + esc(id) + ".</p>"));
        }
        String title = page.get("title").getAsString();
        if (!id.equals("feedback")) {
            return html(title, page.get("body").getAsString());
        }
        String message = c.params.get("message");
        if ("POST".equals(c.method)) {
            if (message == null || message.trim().isEmpty()) {
                return new StubServer.Reply(400, html(title, "<p class=\"error\">Please write your feedback.</p>"
                        + form(c.params.get("name"), c.params.get("email"))));
            }
            JsonObject f = new JsonObject();
            f.addProperty("name", value(c.params.get("name")));
            f.addProperty("email", value(c.params.get("email")));
            f.addProperty("message", message.trim());
            mFeedback.add(f);
            return html(title, "<p>Thank you" + (f.get("name").getAsString().isEmpty() ? "" : ", " + esc(f.get("name").getAsString()))
                    + ". Your feedback has been sent.</p>");
        }
        return html(title, page.get("body").getAsString() + form(null, null));
    }

    /** The feedback kept so far. */
    JsonArray feedback() {
        return mFeedback;
    }

    /**
     * POST JSON {subscriberid, amount, promocode, time, opname}: records the recharge and answers
     * {status, message, url} with status "failed" (never paid) and the url of its answer page.
     */
    Object recharge(StubServer.Call c) {
        JsonObject in = mServer.bodyObject(c);
        String subscriber = in.has("subscriberid") && !in.get("subscriberid").isJsonNull() ? in.get("subscriberid").getAsString() : "";
        String amount = in.has("amount") && !in.get("amount").isJsonNull() ? in.get("amount").getAsString().trim() : "";
        String operator = in.has("opname") && !in.get("opname").isJsonNull() ? in.get("opname").getAsString() : "";
        String message;
        if (subscriber.isEmpty()) {
            message = "Recharge refused: no subscriber id";
        } else if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            message = "Recharge refused: the amount must be a positive number";
        } else {
            // Recharge is a payment: the billing service is not available here, so it is never paid.
            message = "Payment not completed: the recharge of Rs " + amount + " for " + operator
                    + " subscriber " + subscriber + " was not paid";
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", "failed");
        r.addProperty("message", message);
        r.addProperty("subscriberid", subscriber);
        r.addProperty("amount", amount);
        r.addProperty("opname", operator);
        mRecharges.add(r);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failed");
        reply.addProperty("message", message);
        reply.addProperty("url", mServer.base() + "/pages/recharge/" + mRecharges.size());
        return reply;
    }

    private Object receipt(String n) {
        int i;
        try {
            i = Integer.parseInt(n) - 1;
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= mRecharges.size()) {
            return new StubServer.Reply(404, html("Recharge", "<p>There is no such recharge.</p>"));
        }
        JsonObject r = mRecharges.get(i).getAsJsonObject();
        return html("Recharge", "<h2>Not paid</h2><p>" + esc(r.get("message").getAsString()) + ".</p>"
                + "<p>Status: " + esc(r.get("status").getAsString()) + "</p>");
    }

    private static String form(String name, String email) {
        return "<form method=\"post\" action=\"/pages/feedback\">"
                + "<p><input name=\"name\" placeholder=\"Name\" value=\"" + esc(value(name)) + "\"></p>"
                + "<p><input name=\"email\" type=\"email\" placeholder=\"Email\" value=\"" + esc(value(email)) + "\"></p>"
                + "<p><textarea name=\"message\" rows=\"6\" placeholder=\"Your feedback\"></textarea></p>"
                + "<p><button type=\"submit\">Send</button></p></form>";
    }

    private static String value(String s) {
        return s == null ? "" : s.trim();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
