// Part of the server stand-in (see StubServer): its team endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dalsatec.stub.server.ImRoutes.teams;
import static com.dalsatec.stub.server.ImRoutes.users;
import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;
import static com.dalsatec.stub.server.StubServer.str;

/** The app API for doctor teams, working on the IM server's teams and users so both sides agree. */
class TeamRoutes {
    static void register(StubServer s) {
        ImRoutes.addUsersAndTeams(StubServer.seed("team.json"));

        s.route("GET", "/api/team/members", r -> {
            JsonObject t = teams.get(r.q("tid", ""));
            if (t == null) return fail(404, "团队不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement m : t.getAsJsonArray("members")) out.add(member(t, m.getAsJsonObject()));
            out.sort(Comparator.comparing(o -> !o.get("isOwner").getAsBoolean()));
            return ok(out);
        });
        s.route("POST", "/api/team/member/remove", r -> {
            JsonObject t = teams.get(str(r.obj(), "tid"));
            if (t == null) return fail(404, "团队不存在");
            if (!creator(t).equals(str(r.obj(), "owner"))) return fail(403, "只有团队长可以移除成员");
            if (creator(t).equals(str(r.obj(), "member"))) return fail(400, "您不能移除自己");
            return leave(t, str(r.obj(), "member")) ? ok(null) : fail(404, "该成员不在团队中");
        });
        s.route("POST", "/api/team/notify", r -> {
            JsonObject t = teams.get(str(r.obj(), "tid"));
            if (t == null) return fail(404, "团队不存在");
            if (index(t, str(r.obj(), "accid")) < 0) return fail(403, "您不在该团队中");
            String ope = str(r.obj(), "ope");
            if (!"1".equals(ope) && !"2".equals(ope)) return fail(400, "ope must be 1 or 2");
            t.addProperty("messageNotifyType", "1".equals(ope) ? "Mute" : "All");
            return ok(null);
        });
        s.route("POST", "/api/team/quit", r -> {
            JsonObject t = teams.get(str(r.obj(), "tid"));
            if (t == null) return fail(404, "团队不存在");
            if (creator(t).equals(str(r.obj(), "accid"))) return fail(400, "团队长不能退出团队，请解散团队");
            return leave(t, str(r.obj(), "accid")) ? ok(null) : fail(404, "您不在该团队中");
        });
        s.route("POST", "/api/team/disband", r -> {
            JsonObject t = teams.get(str(r.obj(), "tid"));
            if (t == null) return fail(404, "团队不存在");
            if (!creator(t).equals(str(r.obj(), "owner"))) return fail(403, "只有团队长可以解散团队");
            teams.remove(t.get("id").getAsString());
            return ok(null);
        });
        s.route("POST", "/api/team/update", r -> {
            JsonObject t = teams.get(str(r.obj(), "tid"));
            if (t == null) return fail(404, "团队不存在");
            if (!creator(t).equals(str(r.obj(), "accid"))) return fail(403, "只有团队长可以修改团队信息");
            for (String k : new String[]{"name", "icon"}) if (r.obj().has(k)) t.addProperty(k, str(r.obj(), k));
            return ok(null);
        });
    }

    private static String creator(JsonObject t) { return t.get("creator").getAsString(); }

    private static int index(JsonObject t, String account) {
        JsonArray ms = t.getAsJsonArray("members");
        for (int i = 0; i < ms.size(); i++) if (account.equals(str(ms.get(i).getAsJsonObject(), "account"))) return i;
        return -1;
    }

    private static boolean leave(JsonObject t, String account) {
        int i = index(t, account);
        if (i >= 0) t.getAsJsonArray("members").remove(i);
        return i >= 0;
    }

    /** A member as the app sees it: profile from the IM user, role from the team, permission flags from its extension. */
    private static JsonObject member(JsonObject t, JsonObject m) {
        String account = str(m, "account");
        JsonObject u = users.getOrDefault(account, new JsonObject());
        JsonObject ext = u.has("extension") ? JsonParser.parseString(str(u, "extension")).getAsJsonObject() : new JsonObject();
        int type = ext.has("userType") ? ext.get("userType").getAsInt() : 0, id = ext.has("hkUserId") ? ext.get("hkUserId").getAsInt() : 0;
        JsonObject o = new JsonObject();
        o.addProperty("accid", account);
        o.addProperty("userId", id);
        o.add("nick", m.get("teamNick"));
        o.addProperty("name", ext.has("fullName") ? str(ext, "fullName") : str(u, "name"));
        o.addProperty("status", type == 3 ? "Adopt_Manager" : type == 2 ? "Adopt_Student" : "Adopt");
        o.addProperty("userType", type == 1 ? "patient" : "doctor");
        o.addProperty("userRoleVO", type);
        o.add("avatarUrl", u.get("avatar"));
        o.add("remark", u.get("signature"));
        String[][] names = {{"hospital", "hospitalName"}, {"rankInfo", "rankName"}, {"professionInfo", "departmentName"}, {"schoolName", "schoolName"}, {"specialityName", "specialityName"}};
        for (String[] n : names) o.add(n[1], ext.get(n[0]));
        o.addProperty("isOwner", account.equals(creator(t)));
        JsonObject teamExt = JsonParser.parseString(t.has("extension") ? str(t, "extension") : "{}").getAsJsonObject();
        JsonObject flags = teamExt.has(id + "") ? JsonParser.parseString(str(teamExt, id + "")).getAsJsonObject() : new JsonObject();
        String[][] perms = {{"enableOwenerCheckPatient", "allowLeaderPatientView"}, {"enableOwnerCheckPlain", "allowLeaderPlanView"},
                {"enableTeamMemberCheckPatient", "allowMemberPatientView"}, {"enableteamMemberCheckPlain", "allowMemberPlanView"}};
        for (String[] p : perms) o.addProperty(p[1], flags.has(p[0]) && flags.get(p[0]).getAsBoolean());
        return o;
    }
}
