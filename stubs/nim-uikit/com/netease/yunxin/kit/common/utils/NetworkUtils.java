// Stand-in for the UIKit's NetworkUtils: tells listeners, on the main thread, when a network comes or goes.
package com.netease.yunxin.kit.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    public interface NetworkStateListener {
        void onAvailable(NetworkInfo network);

        void onLost(NetworkInfo network);
    }

    private static final Map<NetworkStateListener, ConnectivityManager.NetworkCallback> callbacks = new HashMap<>();

    private static ConnectivityManager manager() {
        return (ConnectivityManager) NIMClient.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void registerNetworkStatusChangedListener(NetworkStateListener listener) {
        ConnectivityManager cm = manager();
        Handler main = new Handler(Looper.getMainLooper());
        ConnectivityManager.NetworkCallback cb = new ConnectivityManager.NetworkCallback() {
            @Override public void onAvailable(Network n) { main.post(() -> listener.onAvailable(cm.getNetworkInfo(n))); }

            @Override public void onLost(Network n) { main.post(() -> listener.onLost(cm.getNetworkInfo(n))); }
        };
        callbacks.put(listener, cb);
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), cb);
    }

    public static void unregisterNetworkStatusChangedListener(NetworkStateListener listener) {
        ConnectivityManager.NetworkCallback cb = callbacks.remove(listener);
        if (cb != null) manager().unregisterNetworkCallback(cb);
    }
}
