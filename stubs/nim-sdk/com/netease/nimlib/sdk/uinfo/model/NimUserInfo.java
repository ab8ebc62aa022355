// Stand-in for the SDK's NimUserInfo: a user's profile with its extension map.
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public interface NimUserInfo {
    String getAccount();

    String getName();

    String getAvatar();

    String getSignature();

    Map<String, Object> getExtensionMap();
}
