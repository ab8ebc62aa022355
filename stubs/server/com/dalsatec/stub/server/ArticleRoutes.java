// Part of the server stand-in (see StubServer): its article endpoints.
package com.dalsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.dalsatec.stub.server.StubServer.fail;
import static com.dalsatec.stub.server.StubServer.ok;

/** Article feeds (newest first, paged), like and favourite toggles with counts, banners and the doctor's columns. */
class ArticleRoutes {
    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("article.json");
        JsonObject authors = seed.getAsJsonObject("authors");
        Set<Integer> follows = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("follows")) follows.add(e.getAsInt());
        Map<Integer, JsonObject> articles = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("articles")) articles.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        Map<Integer, JsonObject> columns = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("columns")) columns.put(e.getAsJsonObject().get("columnId").getAsInt(), e.getAsJsonObject());
        List<Integer> mine = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("myColumns")) mine.add(e.getAsInt());
        JsonArray banners = seed.getAsJsonArray("banners");

        s.route("GET", "/api/article/home", r -> page(r, articles, authors, follows, a -> true));
        s.route("GET", "/api/article/follow", r -> page(r, articles, authors, follows, a -> follows.contains(a.get("authorId").getAsInt())));
        s.route("GET", "/api/article/column", r -> {
            int columnId = r.qi("columnId", -1);
            return page(r, articles, authors, follows, a -> a.has("columnId") && a.get("columnId").getAsInt() == columnId);
        });
        s.route("GET", "/api/article/doctorCenter", r -> page(r, articles, authors, follows, a -> "Article".equals(a.get("type").getAsString())));
        s.route("POST", "/api/article/like", r -> toggle(articles.get(r.obj().get("articleId").getAsInt()), "isLike", "likeCount", r.obj().get("like").getAsBoolean()));
        s.route("POST", "/api/article/favorite", r -> toggle(articles.get(r.obj().get("articleId").getAsInt()), "isFavorite", "favoriteCount", r.obj().get("favorite").getAsBoolean()));

        s.route("GET", "/api/medical/banner", r -> {
            JsonObject body = new JsonObject();
            body.add("data", banners);
            body.addProperty("total", banners.size());
            return ok(body);
        });
        s.route("GET", "/api/medical/column", r -> {
            JsonArray my = new JsonArray(), all = new JsonArray();
            for (int id : mine) my.add(columns.get(id));
            for (JsonObject c : columns.values()) if (!mine.contains(c.get("columnId").getAsInt())) all.add(c);
            JsonObject body = new JsonObject();
            body.add("myColumn", my);
            body.add("allColumn", all);
            return ok(body);
        });
        s.route("POST", "/api/medical/column", r -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : r.obj().getAsJsonArray("columnIds")) {
                if (!columns.containsKey(e.getAsInt()) || ids.contains(e.getAsInt())) return fail(400, "bad column " + e);
                ids.add(e.getAsInt());
            }
            mine.clear();
            mine.addAll(ids);
            return ok(null);
        });
    }

    /** One page (query current, size) of the articles that pass the filter, newest first, each with its author. */
    private static Object page(StubServer.Req r, Map<Integer, JsonObject> articles, JsonObject authors, Set<Integer> follows, Predicate<JsonObject> filter) {
        int current = r.qi("current", 1), size = r.qi("size", 10);
        if (current < 1 || size < 1) return fail(400, "bad page");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : articles.values()) if (filter.test(a)) hits.add(0, a);
        JsonArray data = new JsonArray();
        for (JsonObject a : hits.subList(Math.min((current - 1) * size, hits.size()), Math.min(current * size, hits.size()))) {
            JsonObject o = a.deepCopy();
            int author = a.get("authorId").getAsInt();
            o.add("author", authors.get(String.valueOf(author)));
            o.addProperty("followEnum", follows.contains(author) ? "Followed" : "NotFollowed");
            data.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("total", hits.size());
        body.addProperty("current", current);
        body.addProperty("size", size);
        return ok(body);
    }

    /** Sets the article's flag; the count moves by one only when the flag changes. Replies the new count. */
    private static Object toggle(JsonObject article, String flag, String count, boolean on) {
        if (article == null) return fail(404, "no such article");
        boolean was = article.has(flag) && article.get(flag).getAsBoolean();
        int n = article.has(count) ? article.get(count).getAsInt() : 0;
        if (was != on) n += on ? 1 : -1;
        article.addProperty(flag, on);
        article.addProperty(count, n);
        return ok(n);
    }
}
