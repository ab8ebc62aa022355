// Stand-in for the SDK's user service: user profiles on the IM server stand-in.
package com.netease.nimlib.sdk.uinfo;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

import java.util.List;

public class UserService {
    /** The profiles of the given accounts (unknown accounts are left out); the kit's UserInfo is this stand-in's profile class. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return InvocationFuture.post("im/users", new TypeToken<List<UserInfo>>() { }.getType(), "accounts", accounts);
    }
}
