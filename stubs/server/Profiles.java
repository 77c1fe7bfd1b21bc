package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The checks of a profile save (part of the back-end replacement, see StubServer): the name and
 * email posted from the profile page, and the DTH operators posted from the edit screen.
 */
final class Profiles {

    private Profiles() {
    }

    /**
     * Why the save is refused, or null when it may be kept: an empty name, an email that is not
     * one or belongs to another account, an operator that is not in the operator list, a missing
     * subscriber id, or more than one primary operator.
     */
    static String refuse(StubServer server, JsonObject user, String name, String email, JsonElement operators,
                         Iterable<JsonElement> known) {
        if (name != null && name.trim().isEmpty()) {
            return "The name cannot be empty";
        }
        if (email != null) {
            if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return "Please enter a valid email address";
            }
            JsonObject other = server.findUserByEmail(email);
            if (other != null && other != user) {
                return "An account with " + email.trim() + " already exists";
            }
        }
        if (operators == null) {
            return null;
        }
        if (!operators.isJsonArray()) {
            return "user_operator must be a list";
        }
        Set<Integer> ids = new HashSet<>();
        for (JsonElement k : known) {
            ids.add(k.getAsJsonObject().get("id").getAsInt());
        }
        int primaries = 0;
        for (JsonElement e : operators.getAsJsonArray()) {
            JsonObject op = e.getAsJsonObject();
            if (!op.has("id") || !ids.contains(op.get("id").getAsInt())) {
                return "Unknown DTH operator " + (op.has("name") ? op.get("name").getAsString() : "");
            }
            if (!op.has("subscriber_id") || op.get("subscriber_id").getAsString().trim().isEmpty()) {
                return "A subscriber id is required for " + op.get("name").getAsString();
            }
            if (op.has("primary") && op.get("primary").getAsInt() == 1) {
                primaries++;
            }
        }
        return primaries > 1 ? "Only one operator can be the primary one" : null;
    }
}
