/*
 * Serves every request through one handler: handle reads the query string, a form or JSON body and
 * the token and deviceid headers into a Call. Then, holding the server's lock, it routes the Call
 * by its first path segment and writes the answer: a byte array as PNG, a string as HTML or XML,
 * anything else as JSON. The lock guards the shared maps of accounts, sessions, likes, photos and
 * per-owner state. A caller without a session keeps its state under its device id, and that state
 * stays there after login, because after login the user id becomes the key. The data file is read
 * once, with its {base} placeholders set to this server's address, and reset rebuilds the accounts
 * and clears all other state from it. start keeps one running HttpServer per process through the
 * system properties, stopping one that another class loader left behind before binding the port
 * again.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The back-end replacement (stubs/server): the app's REST/JSON back end cannot be had here, so this
 * small HTTP server stands in for it over the data file beside it (data.json). It serves the
 * configuration XML with URLs that point at itself, Elasticsearch-shaped listings
 * ({"hits":{"total":N,"hits":[{"_source":{...}}]}}) paged by from/size and filtered by the app's
 * q= strings and JSON request bodies, details, accounts and sessions (token and userid headers),
 * and the per-user state (personalisation, favourites, likes, reminders, notifications, profile and
 * operators). Recharge is a payment: it always answers not paid.
 * Run alone with {@code java server.StubServer [port]}; tests start it in-process with {@link #start(int)}.
 */
public final class StubServer implements HttpHandler {

    /** The port that the app's settings (strings.xml) point at. */
    public static final int PORT = 8089;

    private static StubServer sRunning;

    private final Gson mGson = new Gson();
    private final HttpServer mServer;
    private final String mBase;
    private final JsonObject mData;
    /** Accounts by user id. */
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    /** Session token to user id. */
    private final Map<String, String> mSessions = new LinkedHashMap<>();
    /** Per user (or, before login, per device) state. */
    private final Map<String, JsonObject> mState = new LinkedHashMap<>();
    /** The TV guide: filter list and day schedules. */
    private final Schedule mSchedule;
    /** The web pages and the recharge payments. */
    private final Pages mPages = new Pages(this);

    private StubServer(int port) throws IOException {
        mBase = "http://localhost:" + port;
        mSchedule = new Schedule(this, mBase);
        mData = JsonParser.parseString(readData().replace("{base}", mBase)).getAsJsonObject();
        reset();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /**
     * Starts the server on the port, once per process; later calls return the running one. A test
     * sandbox with its own class loader (another graphics mode) takes the port over from the other's.
     */
    public static synchronized StubServer start(int port) {
        Object shared = System.getProperties().get(StubServer.class.getName());
        if (sRunning == null || shared != sRunning.mServer) {
            try {
                System.setProperty("java.awt.headless", "true");
                if (shared instanceof HttpServer) {
                    ((HttpServer) shared).stop(0);
                }
                sRunning = new StubServer(port);
                System.getProperties().put(StubServer.class.getName(), sRunning.mServer);
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not start on port " + port, e);
            }
        }
        return sRunning;
    }

    /** Forgets every sign-up, session and per-user state: the server as its data file gives it. */
    public synchronized void reset() {
        mUsers.clear();
        for (JsonElement u : mData.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            mUsers.put(user.get("userid").getAsString(), user);
        }
        mSessions.clear();
        mState.clear();
        mLikes.clear();
        mPhotos.clear();
        mPages.reset();
    }

    /** The address the server answers at, as the data's {base}. */
    String base() {
        return mBase;
    }

    /** Stops the server. */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
            System.getProperties().remove(StubServer.class.getName());
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stub server on port " + (args.length > 0 ? args[0] : PORT));
    }

    private static String readData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/data.json");
        if (in == null) {
            return new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- request plumbing

    /** One request: its method, path, decoded query parameters, form or JSON body and caller. */
    static final class Call {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        String body = "";
        JsonElement json;
        String user;
        String owner;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.method = ex.getRequestMethod();
        c.path = ex.getRequestURI().getPath();
        parseParams(ex.getRequestURI().getRawQuery(), c.params);
        c.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("form-urlencoded")) {
            // In a form body "+" is a space.
            parseParams(c.body.replace("+", "%20"), c.params);
        } else if (!c.body.trim().isEmpty()) {
            try {
                c.json = JsonParser.parseString(c.body);
            } catch (RuntimeException e) {
                c.json = null;
            }
        }
        String token = ex.getRequestHeaders().getFirst("token");
        synchronized (this) {
            c.user = token == null ? null : mSessions.get(token);
            String device = ex.getRequestHeaders().getFirst("deviceid");
            c.owner = c.user != null ? c.user : "device:" + (device == null ? "unknown" : device);
            Object reply;
            int status = 200;
            try {
                reply = route(c);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(500, String.valueOf(e));
                status = 500;
            }
            if (reply instanceof Reply) {
                status = ((Reply) reply).status;
                reply = ((Reply) reply).body;
            }
            byte[] out;
            String contentType;
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                contentType = "image/png";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                // No charset for the XML: the app reads the configuration as ISO-8859-1 bytes and decodes them as UTF-8 itself.
                contentType = ((String) reply).startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8" : "text/xml";
            } else {
                out = mGson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    /** A reply with an HTTP status other than 200. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Object route(Call c) {
        String[] parts = c.path.replaceAll("^/+", "").split("/");
        switch (parts[0]) {
            case "config":
                return config(c.params.get("lang"));
            case "ureqa":
                return hits(list(mData.getAsJsonArray("app_languages")), c, true);
            case "app":
                return ok("Language saved");
            case "img":
                return image(c.path);
            case "es":
                return search(parts[1], c);
            case "detail":
                return detail(parts[1], parts[2]);
            case "cast":
                return Details.cast(this, c, parts[1], parts[2]);
            case "user":
                return user(parts[1], c);
            case "epg":
                return mSchedule.route(parts[1], c);
            case "search":
                return SearchIndex.route(this, parts[1], c);
            case "programs":
                return ChannelSchedule.programmes(this, mSchedule, c, parts[1]);
            case "recharge":
                return mPages.recharge(c);
            case "pages":
                return mPages.route(parts, c);
            case "stars":
                return Stars.route(this, parts.length > 1 ? parts[1] : "", c);
            default:
                return new Reply(404, error(404, "No such endpoint: " + c.path));
        }
    }

    // ---------------------------------------------------------------- configuration

    /** The configuration XML, its titles in the asked language where the data file translates them. */
    private String config(String lang) {
        JsonObject cfg = mData.getAsJsonObject("config");
        JsonObject words = lang == null ? null : mData.getAsJsonObject("translations").getAsJsonObject(lang);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<configuration lang=\"")
                .append(esc(lang == null ? "en" : lang)).append("\">\n");
        for (String list : new String[]{"menu", "common", "user", "search"}) {
            xml.append("  <").append(list).append(">\n");
            for (JsonElement e : cfg.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                xml.append("    <item type=\"").append(esc(item.get("type").getAsString())).append('"');
                if (item.has("is_genre")) {
                    xml.append(" is_genre=\"").append(item.get("is_genre").getAsString()).append('"');
                }
                if (item.has("method")) {
                    xml.append(" method=\"").append(esc(item.get("method").getAsString())).append('"');
                }
                xml.append('>');
                for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                    String k = f.getKey();
                    if (k.equals("type") || k.equals("is_genre") || k.equals("method")) {
                        continue;
                    }
                    if (k.equals("categories")) {
                        xml.append("<categories>");
                        for (Map.Entry<String, JsonElement> cat : f.getValue().getAsJsonObject().entrySet()) {
                            xml.append("<category type=\"").append(esc(cat.getKey())).append("\"><title>")
                                    .append(esc(cat.getValue().getAsString())).append("</title></category>");
                        }
                        xml.append("</categories>");
                    } else {
                        String v = f.getValue().getAsString();
                        if (k.equals("title") && words != null && words.has(v)) {
                            v = words.get(v).getAsString();
                        }
                        xml.append('<').append(k).append('>').append(esc(v))
                                .append("</").append(k).append('>');
                    }
                }
                xml.append("</item>\n");
            }
            xml.append("  </").append(list).append(">\n");
        }
        return xml.append("</configuration>\n").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- images

    /** A plain placeholder picture: one solid colour chosen by the path, with the picture's name written on it. */
    private byte[] image(String path) {
        int h = path.hashCode();
        Color color = Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.6f);
        BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 200, 120);
        String label = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.png$", "").replace('-', ' ');
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString(label, Math.max(4, (200 - g.getFontMetrics().stringWidth(label)) / 2), 68);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- listings

    List<JsonObject> index(String name) {
        JsonArray arr = mData.getAsJsonObject("indexes").getAsJsonArray(name);
        if (arr == null) {
            throw new IllegalArgumentException("no index " + name);
        }
        return list(arr);
    }

    private static List<JsonObject> list(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * An index searched by the GET parameters (q= query string, other parameters as field filters)
     * or by a POSTed Elasticsearch body, then paged by from/size.
     */
    private JsonObject search(String name, Call c) {
        List<JsonObject> matched = new ArrayList<>();
        JsonObject body = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
        for (JsonObject doc : index(name)) {
            if (!Query.matchesQueryString(doc, c.params.get("q"))) {
                continue;
            }
            boolean ok = true;
            for (Map.Entry<String, String> p : c.params.entrySet()) {
                String k = p.getKey();
                if (!k.equals("q") && !k.equals("from") && !k.equals("size") && !k.equals("lang")
                        && !Query.termMatches(Query.values(doc, k), p.getValue())) {
                    ok = false;
                }
            }
            if (ok && Query.matches(doc, body.get("query"))) {
                matched.add(doc);
            }
        }
        if (body.has("sort")) {
            Query.sort(matched, body.get("sort"));
        }
        JsonObject reply = hits(matched, c, false);
        if (body.has("from")) {
            reply = page(matched, body.get("from").getAsInt(), body.has("size") ? body.get("size").getAsInt() : 30);
        }
        JsonElement aggs = body.has("aggs") ? body.get("aggs") : body.get("aggregations");
        if (aggs != null) {
            reply.add("aggregations", Query.aggregations(matched, aggs.getAsJsonObject()));
        }
        return reply;
    }

    JsonObject hits(List<JsonObject> docs, Call c, boolean all) {
        int from = all ? 0 : intParam(c.params.get("from"), 0);
        int size = all ? docs.size() : intParam(c.params.get("size"), 30);
        return page(docs, from, size);
    }

    static JsonObject page(List<JsonObject> docs, int from, int size) {
        JsonArray hits = new JsonArray();
        for (int i = Math.max(0, from); i < docs.size() && i < from + size; i++) {
            JsonObject hit = new JsonObject();
            hit.add("_source", docs.get(i));
            hits.add(hit);
        }
        JsonObject inner = new JsonObject();
        inner.add("total", new JsonPrimitive(docs.size()));
        inner.add("hits", hits);
        JsonObject reply = new JsonObject();
        reply.add("hits", inner);
        return reply;
    }

    static int intParam(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One document of an index, with the sections its detail screen shows (data.json detail_sections). */
    private Object detail(String name, String id) {
        for (JsonObject doc : index(name)) {
            if (doc.get("id").getAsString().equals(id)) {
                JsonObject d = doc.deepCopy();
                Details.complete(this, d);
                JsonArray templates = mData.getAsJsonObject("detail_sections").getAsJsonArray(name);
                if (templates != null) {
                    String title = d.has("title") ? d.get("title").getAsString() : "";
                    String text = templates.toString().replace("{id}", id).replace("{title}", title);
                    // Any other {field} of the document, e.g. {searchgenre} in a related list's query.
                    for (Map.Entry<String, JsonElement> f : d.entrySet()) {
                        if (f.getValue().isJsonPrimitive()) {
                            text = text.replace("{" + f.getKey() + "}", f.getValue().getAsString());
                        }
                    }
                    d.add("sections", JsonParser.parseString(text));
                }
                List<JsonObject> one = new ArrayList<>();
                one.add(d);
                return page(one, 0, 1);
            }
        }
        return page(new ArrayList<JsonObject>(), 0, 1);
    }

    // ---------------------------------------------------------------- accounts and per-user state

    static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message) {
        return error(200, message);
    }

    /** The state of the caller (user, or device before login), created on first use. */
    JsonObject state(Call c) {
        JsonObject s = mState.get(c.owner);
        if (s == null) {
            s = new JsonObject();
            JsonObject p = new JsonObject();
            p.add("languages", new JsonArray());
            p.add("genres", new JsonArray());
            p.add("stars", new JsonArray());
            s.add("personalisation", p);
            mState.put(c.owner, s);
        }
        return s;
    }

    JsonObject findUserByEmail(String email) {
        for (JsonObject u : mUsers.values()) {
            if (email != null && u.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, user.get("userid").getAsString());
        JsonObject a = ok("Welcome " + user.get("name").getAsString());
        a.addProperty("token", token);
        a.addProperty("userid", user.get("userid").getAsString());
        a.addProperty("email", user.get("email").getAsString());
        a.addProperty("name", user.get("name").getAsString());
        return a;
    }

    private Object user(String action, Call c) {
        switch (action) {
            case "login": {
                JsonObject u = findUserByEmail(c.params.get("email"));
                if (u == null || !u.get("password").getAsString().equals(c.params.get("password"))) {
                    return error(401, "Invalid email or password");
                }
                return session(u);
            }
            case "social_login": {
                String email = c.params.get("email");
                JsonObject u = findUserByEmail(email);
                if (u == null) {
                    if (email == null || email.isEmpty()) {
                        return error(400, "Email is required");
                    }
                    u = newUser(email, UUID.randomUUID().toString(), c.params.get("name"), null);
                }
                if (c.params.get("photo") != null && !u.has("photo")) {
                    u.addProperty("photo", c.params.get("photo"));
                }
                return session(u);
            }
            case "sign_up":
                return signUp(c);
            case "forgot_password": {
                String email = c.json != null && c.json.isJsonObject() && c.json.getAsJsonObject().has("email")
                        ? c.json.getAsJsonObject().get("email").getAsString() : c.params.get("email");
                if (findUserByEmail(email) == null) {
                    return error(404, "No account is registered with " + email);
                }
                return ok("A link to reset your password has been sent to " + email);
            }
            case "profile":
                return profile(c);
            case "personalisation":
                return personalisation(c);
            default:
                return userState(action, c);
        }
    }

    private JsonObject newUser(String email, String password, String name, String mobile) {
        JsonObject u = new JsonObject();
        String id = "u" + (mUsers.size() + 1);
        u.addProperty("userid", id);
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.addProperty("name", name == null ? "" : name);
        if (mobile != null) {
            u.addProperty("mobile_number", mobile);
        }
        u.add("user_operator", new JsonArray());
        mUsers.put(id, u);
        return u;
    }

    private JsonObject signUp(Call c) {
        String email = c.params.get("email");
        String password = c.params.get("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(400, "Please enter a valid email address");
        }
        if (password == null || password.length() < 6) {
            return error(400, "The password must have at least 6 characters");
        }
        if (c.params.containsKey("confirm_password") && !password.equals(c.params.get("confirm_password"))) {
            return error(400, "The passwords do not match");
        }
        if (findUserByEmail(email) != null) {
            return error(409, "An account with " + email + " already exists");
        }
        newUser(email, password, c.params.get("name"), c.params.get("mobile_number"));
        return ok("Your account has been created. Please log in.");
    }

    JsonObject account(Call c) {
        return c.user == null ? null : mUsers.get(c.user);
    }

    private Object profile(Call c) {
        JsonObject u = account(c);
        if (u == null && "POST".equals(c.method)) {
            return new Reply(401, error(401, "Please log in"));
        }
        if (u == null) {
            // Not logged in: the device's guest profile, no name, email or operators.
            u = new JsonObject();
            u.addProperty("userid", "");
            u.addProperty("name", "");
            u.addProperty("email", "");
            u.add("user_operator", new JsonArray());
        }
        if ("POST".equals(c.method)) {
            JsonObject in = c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : null;
            String name = in != null && in.has("name") ? in.get("name").getAsString() : c.params.get("name");
            String email = in != null && in.has("email") ? in.get("email").getAsString() : c.params.get("email");
            String refused = Profiles.refuse(this, u, name, email, in == null ? null : in.get("user_operator"),
                    mData.getAsJsonArray("operators"));
            if (refused != null) {
                return new Reply(400, error(400, refused));
            }
            if (name != null) {
                u.addProperty("name", name);
            }
            if (email != null) {
                u.addProperty("email", email);
            }
            if (in != null && in.has("user_operator")) {
                u.add("user_operator", in.get("user_operator"));
                return in;
            }
            return ok("Profile saved");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", u.get("userid").getAsString());
        p.addProperty("title", u.get("name").getAsString());
        p.addProperty("name", u.get("name").getAsString());
        p.addProperty("email", u.get("email").getAsString());
        p.addProperty("photo", u.has("photo") ? u.get("photo").getAsString() : mBase + "/img/avatar.png");
        JsonArray ops = u.getAsJsonArray("user_operator");
        p.add("user_operator", ops);
        p.add("operators", mData.getAsJsonArray("operators"));
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            if (op.has("primary") && op.get("primary").getAsInt() == 1) {
                p.addProperty("dth_operator", op.get("name").getAsString());
                p.addProperty("operator_id", op.has("subscriber_id") ? op.get("subscriber_id").getAsString() : "");
                p.addProperty("operator_logo", op.has("logo") ? op.get("logo").getAsString() : "");
                p.addProperty("current_package", "Basic pack");
                p.addProperty("validity", "Renewal due on the 1st of next month");
            }
        }
        return p;
    }

    private Object personalisation(Call c) {
        JsonObject s = state(c);
        if ("POST".equals(c.method)) {
            if (c.json == null || !c.json.isJsonObject()) {
                return error(400, "A JSON body with languages, genres and stars is required");
            }
            JsonObject saved = new JsonObject();
            for (String k : new String[]{"languages", "genres", "stars"}) {
                JsonElement v = c.json.getAsJsonObject().get(k);
                saved.add(k, v == null || !v.isJsonArray() ? new JsonArray() : v);
            }
            s.add("personalisation", saved);
            return ok("Your preferences are saved");
        }
        return s.get("personalisation");
    }

    /** Users (or devices) who like each item, by item id. */
    private final Map<String, List<String>> mLikes = new LinkedHashMap<>();
    /** Uploaded profile photos, by path. */
    private final Map<String, byte[]> mPhotos = new LinkedHashMap<>();

    JsonObject bodyObject(Call c) {
        return c.json != null && c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
    }

    /** An object of the caller's state, created on first use. */
    private JsonObject stateMap(Call c, String name) {
        JsonObject s = state(c);
        if (!s.has(name)) {
            s.add(name, new JsonObject());
        }
        return s.getAsJsonObject(name);
    }

    JsonArray stateList(Call c, String name) {
        JsonObject s = state(c);
        if (!s.has(name)) {
            s.add(name, new JsonArray());
        }
        return s.getAsJsonArray(name);
    }

    private static int status(JsonObject map, String id) {
        return map.has(id) ? map.getAsJsonObject(id).get("status").getAsInt() : 0;
    }

    private JsonObject likes(Call c, String id) {
        List<String> who = mLikes.get(id);
        JsonObject l = new JsonObject();
        l.addProperty("count", who == null ? 0 : who.size());
        l.addProperty("status", who != null && who.contains(c.owner) ? 1 : 0);
        return l;
    }

    /** Favourites of one kind: GET all, GET ?id= one status, POST {id, status, ...} to set. */
    private Object favourites(Call c, String kind, String listName) {
        JsonObject favs = stateMap(c, kind);
        String id = c.params.get("id");
        if ("POST".equals(c.method)) {
            JsonObject in = bodyObject(c);
            if (!in.has("id") || in.get("id").isJsonNull()) {
                return error(400, "id is required");
            }
            favs.add(in.get("id").getAsString(), in);
            return in;
        }
        if (id != null) {
            JsonObject l = new JsonObject();
            int count = 0;
            for (JsonObject s : mState.values()) {
                if (s.has(kind) && status(s.getAsJsonObject(kind), id) == 1) {
                    count++;
                }
            }
            l.addProperty("count", count);
            l.addProperty("status", status(favs, id));
            return l;
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, JsonElement> e : favs.entrySet()) {
            if (e.getValue().getAsJsonObject().get("status").getAsInt() == 1) {
                JsonObject f = new JsonObject();
                f.addProperty("id", e.getKey());
                f.addProperty("status", 1);
                arr.add(f);
            }
        }
        JsonObject out = new JsonObject();
        out.add(listName, arr);
        return out;
    }

    private Object userState(String action, Call c) {
        switch (action) {
            case "gcm_token":
                return Push.gcmToken(this, c);
            case "click_stream":
                return Push.clickStream(this, c);
            case "search_status":
                return SearchIndex.status(this, c);
            case "channel_fav":
                return favourites(c, "channel_fav", "channels");
            case "programs_fav":
                return favourites(c, "programs_fav", "programs");
            case "star_fav":
                return favourites(c, "star_fav", "stars");
            case "program_like": {
                JsonObject in = bodyObject(c);
                String id = c.params.containsKey("id") ? c.params.get("id") : in.get("id").getAsString();
                if ("POST".equals(c.method)) {
                    List<String> who = mLikes.get(id);
                    if (who == null) {
                        who = new ArrayList<>();
                        mLikes.put(id, who);
                    }
                    if (!who.contains(c.owner)) {
                        who.add(c.owner);
                    }
                    return in;
                }
                return likes(c, id);
            }
            case "program_like_fav": {
                String id = c.params.get("id");
                JsonObject st = new JsonObject();
                st.addProperty("id", id);
                JsonObject fav = new JsonObject();
                fav.addProperty("status", status(stateMap(c, "programs_fav"), id));
                st.add("favorites", fav);
                JsonObject rem = new JsonObject();
                rem.addProperty("status", 0);
                rem.addProperty("series", 0);
                for (JsonElement r : stateList(c, "reminders")) {
                    JsonObject o = r.getAsJsonObject();
                    if (id != null && id.equals(o.get("id").getAsString())) {
                        rem.addProperty("status", 1);
                        rem.add("series", o.has("series") ? o.get("series") : new JsonPrimitive(0));
                        rem.add("airtime", o.get("airtime"));
                    }
                }
                st.add("reminder", rem);
                st.add("likes", likes(c, id));
                return st;
            }
            case "reminders":
                return reminders(c);
            case "notification_history": {
                JsonObject read = stateMap(c, "notification_read");
                JsonArray out = new JsonArray();
                for (JsonElement e : mData.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.addProperty("readStatus", read.has(n.get("rid").getAsString()) ? 1 : 0);
                    out.add(n);
                }
                JsonObject r = new JsonObject();
                r.add("notifications", out);
                return r;
            }
            case "notification_read": {
                JsonObject in = bodyObject(c);
                if (!in.has("rid")) {
                    return error(400, "rid is required");
                }
                stateMap(c, "notification_read").addProperty(in.get("rid").getAsString(), 1);
                return ok("Marked as read");
            }
            case "upload_profile_image": {
                JsonObject u = account(c);
                JsonObject in = bodyObject(c);
                if (u == null || !in.has("photo")) {
                    return error(u == null ? 401 : 400, u == null ? "Please log in" : "photo is required");
                }
                byte[] bytes = java.util.Base64.getMimeDecoder().decode(in.get("photo").getAsString().trim());
                String path = "/user/photo/" + u.get("userid").getAsString() + "-" + (mPhotos.size() + 1) + ".png";
                mPhotos.put(path, bytes);
                u.addProperty("photo", mBase + path);
                JsonObject r = ok("Photo uploaded");
                r.addProperty("photo", mBase + path);
                return r;
            }
            case "photo":
                return mPhotos.containsKey(c.path) ? mPhotos.get(c.path) : new Reply(404, error(404, "No photo"));
            default:
                return new Reply(404, error(404, "No such endpoint: " + c.path));
        }
    }

    private Object reminders(Call c) {
        JsonArray list = stateList(c, "reminders");
        if ("GET".equals(c.method)) {
            JsonObject r = new JsonObject();
            r.addProperty("total", list.size());
            r.add("reminders", list);
            return r;
        }
        JsonObject in = bodyObject(c);
        List<String> ids = new ArrayList<>();
        if (in.has("reminders")) {
            for (JsonElement e : in.getAsJsonArray("reminders")) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        if (c.params.containsKey("id")) {
            for (String id : c.params.get("id").split(",")) {
                ids.add(id);
            }
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ids.contains(list.get(i).getAsJsonObject().get("id").getAsString())) {
                list.remove(i);
            }
        }
        if ("DELETE".equals(c.method)) {
            return ok(ids.isEmpty() ? "No reminder named" : "Reminders deleted");
        }
        for (JsonElement e : in.getAsJsonArray("reminders")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("date") && r.has("airtime")) {
                r.addProperty("date", Schedule.shownDate(r.get("airtime").getAsString()));
            }
            list.add(e);
        }
        return ok("Reminder set");
    }
}
