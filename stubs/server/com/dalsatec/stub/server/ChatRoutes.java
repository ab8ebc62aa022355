// Part of the server stand-in (see StubServer): its chat endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;

/**
 * The chats: how a patient stands to a doctor (belongs, managed, blacklisted, managed by a health manager), free
 * consultations, team chat opens, and the IM messages (history; sending stores the message as sent by the signed-in
 * account and updates its recent conversation).
 */
class ChatRoutes {
    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("chat.json");
        String self = seed.get("self").getAsString();
        Map<String, JsonObject> patients = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("patients")) patients.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("attach")) m.addProperty("attachStr", m.remove("attach").toString());
            messages.add(sent(m, m.get("fromAccount").getAsString(), messages.size()));
        }
        Map<String, Integer> groupOpens = new HashMap<>();

        s.route("GET", "/api/chat/patient/belong", r -> ok(patient(patients, r).getAsJsonArray("doctors").contains(user(r))));
        s.route("GET", "/api/chat/patient/manage", r -> ok(patient(patients, r).getAsJsonArray("managedBy").contains(user(r))));
        s.route("POST", "/api/chat/patient/manage/add", r -> {
            JsonArray managedBy = patient(patients, r).getAsJsonArray("managedBy");
            if (!managedBy.contains(user(r))) managedBy.add(user(r));
            return ok(null);
        });
        s.route("POST", "/api/chat/patient/manage/remove", r ->
                patient(patients, r).getAsJsonArray("managedBy").remove(user(r)) ? ok(null) : fail(400, "该患者不在您的管理中"));
        s.route("GET", "/api/chat/blacklist", r -> ok(blackList(patient(PatientRoutes.patients, r))));
        s.route("POST", "/api/chat/blacklist", r -> {
            JsonObject p = patient(PatientRoutes.patients, r);
            p.addProperty("isBlackListPatient", Boolean.parseBoolean(r.q("black", "false")));
            return ok(blackList(p));
        });
        s.route("GET", "/api/chat/manager/patient", r -> ok(patient(patients, r).get("inManager").getAsBoolean()));
        s.route("POST", "/api/chat/order", r -> {
            int times = r.obj().get("allTimes").getAsInt();
            JsonObject p = patients.get(r.obj().get("patientId").getAsString());
            if (p == null) return fail(404, "患者不存在");
            if (times <= 0) return fail(400, "赠送次数必须大于0");
            p.addProperty("freeTimes", p.get("freeTimes").getAsInt() + times);
            return ok(Collections.singletonMap("consultationNum", p.get("freeTimes").getAsInt()));
        });
        s.route("POST", "/api/chat/statistics/group", r -> ok(groupOpens.merge(r.q("teamId", ""), 1, Integer::sum)));

        s.route("POST", "/im/msg/history", r -> {
            String key = session(r.obj());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : messages) if (session(m).equals(key)) list.add(m);
            return ok(list.subList(Math.max(0, list.size() - r.obj().get("limit").getAsInt()), list.size()));
        });
        s.route("POST", "/im/msg/send", r -> {
            JsonObject m = r.obj();
            String id = m.get("sessionId").getAsString(), type = m.get("sessionType").getAsString();
            if (!("P2P".equals(type) ? ImRoutes.users : ImRoutes.teams).containsKey(id)) return fail(404, "no such conversation");
            if (!m.has("content") || m.get("content").getAsString().trim().isEmpty()) return fail(400, "empty message");
            m.addProperty("time", System.currentTimeMillis());
            messages.add(sent(m, self, messages.size()));
            JsonObject c = ImRoutes.find(ImRoutes.recents, session(m));
            if (c == null) {
                ImRoutes.recents.add(c = new JsonObject());
                c.addProperty("contactId", id);
                c.addProperty("sessionType", type);
                c.addProperty("unreadCount", 0);
            }
            for (String k : new String[]{"time", "content", "fromAccount", "msgType"}) c.add(k, m.get(k));
            return ok(m);
        });
    }

    private static JsonObject patient(Map<String, JsonObject> patients, StubServer.Req r) {
        JsonObject p = patients.get(r.q("patientId", ""));
        if (p == null) throw new IllegalArgumentException("no such patient");
        return p;
    }

    private static JsonPrimitive user(StubServer.Req r) { return new JsonPrimitive(Integer.parseInt(r.q("userId", "0"))); }

    /** The flag is kept with the patient's info (PatientRoutes). */
    private static Map<String, Boolean> blackList(JsonObject p) {
        return Collections.singletonMap("isBlackListPatient", p.has("isBlackListPatient") && p.get("isBlackListPatient").getAsBoolean());
    }

    private static String session(JsonObject m) { return m.get("sessionType").getAsString() + ":" + m.get("sessionId").getAsString(); }

    /** The message with its uuid and its sender's account and name. */
    private static JsonObject sent(JsonObject m, String from, int n) {
        m.addProperty("uuid", "msg_" + n);
        m.addProperty("fromAccount", from);
        JsonObject u = ImRoutes.users.get(from);
        if (u != null) m.addProperty("fromNick", u.get("name").getAsString());
        return m;
    }
}
