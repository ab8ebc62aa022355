// Part of the server stand-in (see StubServer): its liveness endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;

/**
 * The identity check after a liveness detection: the server keeps the secret of each known secretId, with which it
 * signs the check for the verification (the app holds no secret and sends no signature); then the card number and
 * name are compared with the seeded identities. status 1 is passed; otherwise reasonType 3 (name and number differ),
 * 6 (no such card) or the identity's seeded reason.
 */
class LiveRoutes {
    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("live.json");
        Map<String, String> secrets = new HashMap<>();
        seed.getAsJsonObject("secrets").entrySet().forEach(e -> secrets.put(e.getKey(), e.getValue().getAsString()));
        String businessId = seed.get("businessId").getAsString();
        Map<String, JsonObject> identities = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("identities"))
            identities.put(e.getAsJsonObject().get("cardNo").getAsString(), e.getAsJsonObject());

        s.route("POST", "/api/live/detectWithIdCard", r -> {
            TreeMap<String, String> p = new TreeMap<>();
            r.obj().entrySet().forEach(e -> p.put(e.getKey(), e.getValue().getAsString()));
            if (!secrets.containsKey(p.get("secretId"))) return fail(401, "unknown secretId");
            if (!businessId.equals(p.get("businessId"))) return fail(400, "unknown businessId");
            if (p.getOrDefault("token", "").isEmpty()) return fail(400, "no token");
            JsonObject id = identities.get(p.get("cardNo"));
            int reason = id == null ? 6 : !id.get("name").getAsString().equals(p.get("name")) ? 3
                    : id.has("reasonType") ? id.get("reasonType").getAsInt() : 0;
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", reason == 0 ? 1 : 2);
            if (reason != 0) body.put("reasonType", reason);
            return ok(body);
        });
    }
}
