// Stand-in for the app's API server and the IM server, which cannot be had here: one small HTTP server on this
// machine, its state in memory, seeded from the data files in stubs/server/data. Each area registers its routes.
package com.dalsatec.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    public interface Handler { Object handle(Req req) throws Exception; }

    /** One request: its path, query parameters and JSON body. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final JsonElement body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            JsonElement b = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            body = b.isJsonNull() ? new JsonObject() : b;
        }

        public String q(String key, String def) { return query.getOrDefault(key, def); }
        public int qi(String key, int def) { return query.containsKey(key) ? Integer.parseInt(query.get(key)) : def; }
        public JsonObject obj() { return body.getAsJsonObject(); }
    }

    /** A reply in the app's envelope (ResBody): code 200 is success. */
    public static Map<String, Object> ok(Object body) { return reply(200, "success", body); }
    public static Map<String, Object> fail(int code, String message) { return reply(code, message, null); }
    private static Map<String, Object> reply(int code, String message, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code); m.put("message", message); m.put("body", body);
        return m;
    }

    /** A field of a request body as a string; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static final Gson GSON = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        ArticleRoutes.register(this);
        WorkbenchRoutes.register(this);
        ImRoutes.register(this);
        ChatRoutes.register(this);
        PatientRoutes.register(this);
        TeamRoutes.register(this);
        LiveRoutes.register(this);
        http.start();
    }

    /** Starts on the given port (0: a free one). */
    public static StubServer start(int port) throws IOException { return new StubServer(port); }
    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://localhost:" + port() + "/"; }
    public void stop() { http.stop(0); }

    /** Routes "METHOD /path". */
    public void route(String method, String path, Handler h) { routes.put(method + " " + path, h); }

    /** Reads a seed file of stubs/server/data. */
    public static JsonObject seed(String name) {
        try {
            File f = new File(System.getProperty("stub.data", "stubs/server/data"), name);
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req req = new Req(ex);
            Handler h = routes.get(req.method + " " + req.path);
            if (h == null) { status = 404; out = fail(404, "no route " + req.path); }
            else synchronized (this) { out = h.handle(req); }
        } catch (Exception e) {
            status = 500; out = fail(500, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in on " + s.url());
    }
}
