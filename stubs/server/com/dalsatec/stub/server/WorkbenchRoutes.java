// Part of the server stand-in (see StubServer): its workbench endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;

/** The workbench and my page: the signed-in doctor (by doctorId) with unread messages, follows, favourites and admissions. */
class WorkbenchRoutes {
    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("workbench.json");
        Map<String, JsonObject> doctors = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("doctors")) doctors.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        JsonArray admissions = seed.getAsJsonArray("admissions"), follows = seed.getAsJsonArray("follows");

        s.route("GET", "/api/doctor/information", r -> {
            JsonObject d = doctor(doctors, r);
            if (d == null) return fail(404, "no such doctor");
            int unread = 0;
            for (JsonElement m : seed.getAsJsonArray("unreadMessages"))
                if (m.getAsJsonArray().get(0).getAsInt() == d.get("id").getAsInt()) unread += m.getAsJsonArray().get(1).getAsInt();
            Set<Integer> active = new HashSet<>();
            for (JsonElement a : admissions)
                if (a.getAsJsonObject().get("daysAgo").getAsInt() <= 30) active.add(a.getAsJsonObject().get("patientId").getAsInt());
            d.addProperty("messageCount", unread);
            d.addProperty("activePatientCount", active.size());
            return ok(d);
        });
        s.route("GET", "/api/doctor/personalInfo", r -> {
            JsonObject d = doctor(doctors, r);
            if (d == null) return fail(404, "no such doctor");
            int id = d.get("id").getAsInt(), followsCount = 0, fansCount = 0;
            for (JsonElement f : follows) {
                if (f.getAsJsonArray().get(0).getAsInt() == id) followsCount++;
                if (f.getAsJsonArray().get(1).getAsInt() == id) fansCount++;
            }
            d.addProperty("followsCount", followsCount);
            d.addProperty("fansCount", fansCount);
            JsonArray favorites = seed.getAsJsonObject("favorites").getAsJsonArray(String.valueOf(id));
            if (favorites != null) d.addProperty("favoriteCount", favorites.size());
            return ok(d);
        });
        s.route("GET", "/api/doctor/menuFunction", r -> ok(seed.get("menu")));
        s.route("GET", "/api/doctor/todayPatientAndAdmissions", r -> {
            String id = r.q("doctorId", "");
            Set<Integer> today = new HashSet<>();
            int all = 0;
            for (JsonElement e : admissions) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("doctorId").getAsString().equals(id)) continue;
                all++;
                if (a.get("daysAgo").getAsInt() == 0) today.add(a.get("patientId").getAsInt());
            }
            JsonObject body = new JsonObject();
            body.addProperty("todayPatient", today.size());
            body.addProperty("allAdmissions", all);
            return ok(body);
        });
        s.route("GET", "/api/doctor/authUsers", r -> {
            JsonObject d = doctor(doctors, r);
            if (d == null) return fail(404, "no such doctor");
            JsonArray list = new JsonArray();
            list.add(d);
            JsonArray others = seed.getAsJsonObject("authorised").getAsJsonArray(d.get("id").getAsString());
            if (others != null) for (JsonElement o : others) list.add(doctors.get(o.getAsString()));
            return ok(list);
        });
    }

    /** A copy of the doctor the request names. */
    private static JsonObject doctor(Map<String, JsonObject> doctors, StubServer.Req r) {
        JsonObject d = doctors.get(r.q("doctorId", ""));
        return d == null ? null : d.deepCopy();
    }
}
