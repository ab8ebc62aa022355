// Stand-in for the UIKit's UserInfo: a user's profile; it is also the IM SDK stand-in's NimUserInfo.
package com.netease.yunxin.kit.corekit.im.model;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserInfo implements NimUserInfo, Serializable {
    private String account, name, avatar, signature;
    /** The extension as the server keeps it: a JSON object in a string. */
    private String extension;

    @Override public String getAccount() { return account; }

    @Override public String getName() { return name; }

    @Override public String getAvatar() { return avatar; }

    @Override public String getSignature() { return signature; }

    /** The extension's values as JSON reads them: whole numbers are Integer, texts String. */
    @Override
    public Map<String, Object> getExtensionMap() {
        if (extension == null) return null;
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject o = new JSONObject(extension);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, o.get(k));
            }
        } catch (JSONException e) { return null; }
        return map;
    }
}
