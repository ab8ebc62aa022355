// Part of the server stand-in (see StubServer): its patient endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;
import static com.dalsatec.stub.server.StubServer.str;

/** Patients (info, their labels and group) and orders: the doctor's labels and groups, choices and cancelling. */
class PatientRoutes {
    /** Shared with ChatRoutes (the blacklist flag). */
    static Map<String, JsonObject> patients;

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("patient.json");
        patients = index(seed.getAsJsonArray("patients"), "id");
        Map<String, JsonObject> labels = index(seed.getAsJsonArray("labels"), "labelId");
        Map<String, JsonObject> groups = index(seed.getAsJsonArray("groups"), "id");
        Map<String, JsonObject> orders = index(seed.getAsJsonArray("orders"), "id");

        s.route("GET", "/api/patient/info", r -> {
            JsonObject p = patients.get(r.q("patientId", ""));
            if (p == null) return fail(404, "患者不存在");
            JsonObject o = p.deepCopy();
            JsonElement g = o.remove("groupId");
            if (g != null && groups.containsKey(g.getAsString())) o.add("groupName", groups.get(g.getAsString()).get("groupName"));
            JsonArray names = new JsonArray();
            for (JsonElement id : o.remove("labelIds").getAsJsonArray()) names.add(labels.get(id.getAsString()).get("labelName"));
            o.add("labels", names);
            return ok(o);
        });
        s.route("GET", "/api/patient/label", r -> {
            JsonObject p = patients.get(r.q("patientId", ""));
            if (p == null) return fail(404, "患者不存在");
            JsonArray out = new JsonArray();
            for (JsonObject l : labels.values()) {
                JsonObject o = l.deepCopy();
                o.addProperty("isSelected", p.getAsJsonArray("labelIds").contains(l.get("labelId")));
                out.add(o);
            }
            return ok(out);
        });
        s.route("POST", "/api/patient/label/change", r -> {
            JsonObject p = patients.get(str(r.obj(), "patientId"));
            if (p == null) return fail(404, "患者不存在");
            JsonArray ids = r.obj().getAsJsonArray("labelIds");
            if (ids == null || ids.isEmpty()) return fail(400, "没有选择标签");
            JsonArray kept = new JsonArray();
            for (JsonElement id : ids) {
                if (!labels.containsKey(id.getAsString())) return fail(400, "标签不存在");
                if (!kept.contains(id)) kept.add(id);
            }
            p.add("labelIds", kept);
            return ok(null);
        });
        s.route("POST", "/api/patient/label/add", r -> add(labels, "labelId", "labelName", str(r.obj(), "labelName"), "标签"));
        s.route("GET", "/api/patient/group", r -> {
            JsonObject p = patients.get(r.q("patientId", ""));
            if (p == null) return fail(404, "患者不存在");
            JsonArray out = new JsonArray();
            for (JsonObject g : groups.values()) {
                JsonObject o = g.deepCopy();
                o.addProperty("isSelected", g.get("id").equals(p.get("groupId")));
                out.add(o);
            }
            return ok(out);
        });
        s.route("POST", "/api/patient/group/change", r -> {
            JsonObject p = patients.get(str(r.obj(), "patientId"));
            if (p == null) return fail(404, "患者不存在");
            String id = str(r.obj(), "groupId");
            if (!groups.containsKey(id)) return fail(400, "分组不存在");
            p.add("groupId", groups.get(id).get("id"));
            return ok(null);
        });
        s.route("POST", "/api/patient/group/add", r -> add(groups, "id", "groupName", str(r.obj(), "groupName"), "分组"));
        StubServer.Handler cancel = r -> {
            JsonObject o = orders.get(str(r.obj(), "id"));
            String reason = str(r.obj(), "reason").trim();
            if (o == null) return fail(404, "订单不存在");
            if (reason.isEmpty()) return fail(400, "请输入取消原因");
            if ("cancelled".equals(o.get("status").getAsString())) return fail(400, "订单已取消");
            o.addProperty("status", "cancelled");
            o.addProperty("reason", reason);
            o.addProperty("cancelledBy", r.path.contains("/patient/") ? "patient" : "doctor");
            return ok(null);
        };
        s.route("POST", "/api/order/cancel", cancel);
        s.route("POST", "/api/order/patient/cancel", cancel);
    }

    /** A new custom label or group with the next id; the name must be new. */
    private static Object add(Map<String, JsonObject> items, String idKey, String nameKey, String name, String what) {
        name = name.trim();
        if (name.isEmpty()) return fail(400, "请输入" + what + "名称");
        int max = 0;
        for (JsonObject o : items.values()) {
            if (o.get(nameKey).getAsString().equals(name)) return fail(400, what + "已存在");
            max = Math.max(max, o.get(idKey).getAsInt());
        }
        JsonObject o = new JsonObject();
        o.addProperty(idKey, max + 1);
        o.addProperty(nameKey, name);
        o.addProperty("isDefault", false);
        items.put(String.valueOf(max + 1), o);
        return ok(o);
    }

    private static Map<String, JsonObject> index(JsonArray a, String key) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : a) m.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
        return m;
    }
}
