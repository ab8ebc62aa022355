// Stand-in for the SDK's InvocationFuture: one HTTP call to the IM server stand-in, its result delivered on the main thread.
// Calls are sent one at a time, in the order they are made, as the SDK applies a client's calls.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InvocationFuture<T> {
    private static final OkHttpClient HTTP = new OkHttpClient();
    static { HTTP.dispatcher().setMaxRequests(1); }
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private RequestCallback<T> callback;

    /** Posts {k1: v1, k2: v2, ...} to path at once; the reply's body is read as type. */
    public static <T> InvocationFuture<T> post(String path, Type type, Object... kv) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        return new InvocationFuture<>(path, GSON.toJson(body), type);
    }

    private InvocationFuture(String path, String json, Type type) {
        Request req = new Request.Builder().url(NIMClient.serverUrl() + path).post(RequestBody.create(JSON, json)).build();
        HTTP.newCall(req).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) { deliver(0, null, e); }

            @Override public void onResponse(Call call, Response response) {
                try {
                    JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int code = o.get("code").getAsInt();
                    deliver(code, code == 200 ? GSON.fromJson(o.get("body"), type) : null, null);
                } catch (Exception e) { deliver(0, null, e); } finally { response.close(); }
            }
        });
    }

    private void deliver(int code, Object data, Throwable e) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (e != null) callback.onException(e);
            else if (code == 200) callback.onSuccess((T) data);
            else callback.onFailed(code);
        });
    }

    public void setCallback(RequestCallback<T> callback) { this.callback = callback; }
}
