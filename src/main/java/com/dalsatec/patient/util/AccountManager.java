/*
 * Keeps one process-wide user in memory, backed by a JSON copy under a single key. Both setters
 * replace both copies. getCurrentUser fills the memory copy from storage on first use and derives
 * the authentication flag from the stored status, and the id helpers read through it.
 */
package com.dalsatec.patient.util;

import com.android.base.util.SpUtils;
import com.dalsatec.patient.bean.UserInfo;
import com.google.gson.Gson;

/**
 * The signed-in doctor. Signing in happens in the Flutter part of the app; here the current user is set with
 * {@link #setCurrentUser} and kept through SpUtils as JSON.
 */
public class AccountManager {
    private static final String KEY_USER = "current_user";
    private static final AccountManager INSTANCE = new AccountManager();
    private final Gson gson = new Gson();
    private UserInfo user;
    private boolean authentication;

    public static AccountManager getInstance() { return INSTANCE; }

    /** Signs the doctor in: every status but Unauthorized counts as authenticated. */
    public synchronized void setCurrentUser(UserInfo user) {
        updateCurrentUserWithoutToken(user);
        // Only setCurrentUser derives the flag. updateCurrentUserWithoutToken leaves it alone, so
        // a profile refresh keeps the earlier authentication result.
        authentication = user.getStatus() != UserInfo.Status.Unauthorized;
    }

    public synchronized void updateCurrentUserWithoutToken(UserInfo user) {
        this.user = user;
        SpUtils.getInstance().putData(KEY_USER, gson.toJson(user));
    }

    /** Never null: with nobody signed in, an empty unauthorized user. */
    public synchronized UserInfo getCurrentUser() {
        if (user == null) {
            String json = (String) SpUtils.getInstance().getData(KEY_USER, "");
            user = json.isEmpty() ? new UserInfo() : gson.fromJson(json, UserInfo.class);
            authentication = user.getStatus() != UserInfo.Status.Unauthorized;
        }
        return user;
    }

    public String getUserId() { return String.valueOf(getCurrentUser().getId()); }

    public int getUserIdInt() { return getCurrentUser().getId(); }

    public int getBeAuthed() { return getCurrentUser().getBeAuthed(); }

    public boolean isAuthentication() {
        // Called for its side effect: it loads the stored user and sets the flag before the flag
        // is read.
        getCurrentUser();
        return authentication;
    }

    public void setAuthentication(boolean authentication) { this.authentication = authentication; }
}
