// Stand-in for the NetEase IM SDK entry point: hands out the services, which talk to the IM server stand-in over HTTP.
package com.netease.nimlib.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Unlike the SDK, which implements its service interfaces, this stub builds one instance of
     * the given class and reuses it.
     */
    public static synchronized <T> T getService(Class<T> cls) {
        Object s = services.get(cls);
        if (s == null) {
            try { services.put(cls, s = cls.newInstance()); } catch (Exception e) { throw new IllegalArgumentException(cls.getName(), e); }
        }
        return cls.cast(s);
    }

    /** The running application (this stand-in is never initialised with one). */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The IM server: System property server.url, else the app string server_url. */
    static String serverUrl() {
        String u = System.getProperty("server.url");
        if (u == null) {
            Context c = getContext();
            u = c.getString(c.getResources().getIdentifier("server_url", "string", c.getPackageName()));
        }
        return u.endsWith("/") ? u : u + "/";
    }
}
