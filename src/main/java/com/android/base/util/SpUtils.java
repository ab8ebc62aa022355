/*
 * Stores settings in the private preferences file "sp_data", which it opens through AppUtil on
 * every call. getData picks the typed getter from the runtime type of the default, and putData
 * picks the setter from the type of the value. A read must therefore pass a default of the type
 * that was written: getData("n", 0) after putData("n", 5L) makes SharedPreferences throw
 * ClassCastException. A null value removes the key.
 */
package com.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value settings kept in SharedPreferences; the default's type picks the stored type. */
public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() { return INSTANCE; }

    private SharedPreferences sp() { return AppUtil.getApp().getSharedPreferences("sp_data", Context.MODE_PRIVATE); }

    public Object getData(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        // Any other default reads a string: putData("x", 1.5) stores "1.5", and getData("x", 0.0)
        // then returns the String "1.5".
        return sp.getString(key, def == null ? null : def.toString());
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor e = sp().edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value == null) e.remove(key);
        else e.putString(key, value.toString());
        e.apply();
    }
}
