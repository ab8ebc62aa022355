/*
 * Builds a main-thread scheduler without RxAndroid, and a transformer that uses it for delivery.
 */
package com.android.base.net.retrofit;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class HttpUtil {
    /**
     * Each task is posted through a new Handler on the main Looper, so it runs on the main thread
     * in posting order.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    /** Work on an IO thread, results on the main thread. */
    public static <T> ObservableTransformer<T, T> defaultSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }
}
