// Stand-in for the UIKit's router. A key names an activity in the app manifest:
// <meta-data android:name="the key" android:value="the activity's class name"/> inside <application>.
package com.netease.yunxin.kit.corekit.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.yunxin.kit.alog.ALog;

import java.io.Serializable;

public class XKitRouter {
    public static Navigator withKey(String key) { return new Navigator(key); }

    public static class Navigator {
        private final String key;
        private final Bundle params = new Bundle();
        private Context context;

        Navigator(String key) { this.key = key; }

        public Navigator withParam(String name, Object value) {
            if (value instanceof Integer) params.putInt(name, (Integer) value);
            else if (value instanceof Boolean) params.putBoolean(name, (Boolean) value);
            else if (value instanceof String) params.putString(name, (String) value);
            else if (value instanceof Serializable) params.putSerializable(name, (Serializable) value);
            return this;
        }

        public Navigator withContext(Context context) {
            this.context = context;
            return this;
        }

        /** Starts the activity bound to the key; false when the key is bound to none. */
        public boolean navigate() {
            Context c = context != null ? context : NIMClient.getContext();
            String cls = null;
            try {
                Bundle meta = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null) cls = meta.getString(key);
            } catch (PackageManager.NameNotFoundException ignored) { }
            if (cls == null) {
                ALog.e("XKitRouter", "navigate", "no route for " + key);
                return false;
            }
            Intent intent = new Intent().setClassName(c, cls).putExtras(params);
            if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
            return true;
        }
    }
}
