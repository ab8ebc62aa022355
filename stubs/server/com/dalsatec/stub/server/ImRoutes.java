// Part of the server stand-in (see StubServer): its IM endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;

/** The IM server: the signed-in doctor's recent conversations (unread counts, pins, extension), users and teams. */
class ImRoutes {
    /** Users and teams by account / id, and the recent conversations, shared with the app API routes. */
    static final Map<String, JsonObject> users = new LinkedHashMap<>(), teams = new LinkedHashMap<>();
    static final List<JsonObject> recents = new ArrayList<>();

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("im.json");
        users.clear();
        teams.clear();
        addUsersAndTeams(seed);
        recents.clear();
        for (JsonElement e : seed.getAsJsonArray("recents")) recents.add(e.getAsJsonObject());
        Set<String> sticks = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("sticks")) sticks.add(e.getAsString());

        s.route("POST", "/im/recent/query", r -> {
            int offset = r.obj().get("offset").getAsInt(), limit = r.obj().get("limit").getAsInt();
            List<JsonObject> sorted = new ArrayList<>(recents);
            sorted.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
            JsonArray page = new JsonArray();
            for (JsonObject c : sorted.subList(Math.min(offset, sorted.size()), Math.min(offset + limit, sorted.size()))) {
                JsonObject o = c.deepCopy();
                String key = key(c);
                o.addProperty("stickTop", sticks.contains(key));
                if (key.startsWith("P2P:")) o.add("userInfo", users.get(id(c)));
                else o.add("teamInfo", team(teams.get(id(c))));
                page.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("data", page);
            body.addProperty("unread", unread(recents));
            body.addProperty("hasMore", offset + limit < sorted.size());
            return ok(body);
        });
        s.route("POST", "/im/recent/update", r -> {
            JsonObject c = find(recents, key(r.obj()));
            if (c == null) return fail(404, "no such conversation");
            c.add("extension", r.obj().get("extension"));
            return ok(null);
        });
        s.route("POST", "/im/recent/delete", r -> {
            JsonObject c = find(recents, key(r.obj()));
            if (c == null) return fail(404, "no such conversation");
            recents.remove(c);
            return ok(unread(recents));
        });
        s.route("POST", "/im/stick/add", r -> {
            sticks.add(key(r.obj()));
            JsonObject info = new JsonObject();
            info.addProperty("sessionId", id(r.obj()));
            info.addProperty("createTime", System.currentTimeMillis());
            return ok(info);
        });
        s.route("POST", "/im/stick/remove", r -> sticks.remove(key(r.obj())) ? ok(null) : fail(404, "not pinned"));
        s.route("POST", "/im/users", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : r.obj().getAsJsonArray("accounts")) if (users.containsKey(a.getAsString())) out.add(users.get(a.getAsString()));
            return ok(out);
        });
        s.route("POST", "/im/team/query", r -> {
            JsonObject t = teams.get(r.obj().get("id").getAsString());
            return t == null ? fail(404, "no such team") : ok(team(t));
        });
        s.route("POST", "/im/team/members", r -> {
            JsonObject t = teams.get(r.obj().get("id").getAsString());
            return t == null ? fail(404, "no such team") : ok(t.get("members"));
        });
        s.route("POST", "/im/team/update", r -> {
            JsonObject t = teams.get(r.obj().get("id").getAsString());
            if (t == null) return fail(404, "no such team");
            if (!"Extension".equals(r.obj().get("field").getAsString())) return fail(400, "field not updatable");
            t.addProperty("extension", r.obj().get("value").getAsString());
            return ok(null);
        });
    }

    /** Adds a seed's users (their "ext" map kept as the extension string) and teams. */
    static void addUsersAndTeams(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("extension", u.remove("ext").toString());
            users.put(u.get("account").getAsString(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("teams")) teams.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
    }

    private static String id(JsonObject c) { return c.get("contactId").getAsString(); }

    static String key(JsonObject c) { return c.get("sessionType").getAsString() + ":" + id(c); }

    static JsonObject find(List<JsonObject> recents, String key) {
        for (JsonObject c : recents) if (key(c).equals(key)) return c;
        return null;
    }

    private static int unread(List<JsonObject> recents) {
        int n = 0;
        for (JsonObject c : recents) n += c.get("unreadCount").getAsInt();
        return n;
    }

    /** A team as clients see it: without its member list, with the member count. */
    private static JsonObject team(JsonObject t) {
        if (t == null) return null;
        JsonObject o = t.deepCopy();
        o.addProperty("memberCount", o.remove("members").getAsJsonArray().size());
        return o;
    }
}
