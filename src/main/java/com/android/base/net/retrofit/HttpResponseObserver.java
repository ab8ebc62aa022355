/*
 * Adapts an RxJava Observer to two callbacks: onSuccess, and onError with a message ready for
 * display. onNext sends a ResBody that reports failure straight to the two-argument onError, so
 * onError(Throwable) never remaps that message. Anything else goes to onSuccess, including an item
 * that is not a ResBody. onError(Throwable) turns stream errors into text first. onSubscribe keeps
 * no Disposable and onComplete does nothing.
 */
package com.android.base.net.retrofit;

import com.dalsatec.patient.bean.ResBody;
import com.google.gson.JsonParser;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Calls onSuccess for a successful ResBody and onError for a failed body, an HTTP error or a network error.
 */
public abstract class HttpResponseObserver<T> implements Observer<T> {
    public abstract void onSuccess(T body, String code, String message);

    public abstract void onError(Throwable e, String message);

    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public void onNext(T t) {
        ResBody<?> res = t instanceof ResBody ? (ResBody<?>) t : null;
        if (res != null && !res.isSuccess()) {
            String msg = res.getMessage() != null ? res.getMessage() : "请求失败(" + res.getCode() + ")";
            onError(new IllegalStateException(msg), msg);
        } else {
            // An item that is not a ResBody reports the code "200" and an empty message.
            onSuccess(t, res == null ? "200" : String.valueOf(res.getCode()), res == null ? "" : String.valueOf(res.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        if (e instanceof HttpException) {
            msg = "服务器错误(" + ((HttpException) e).code() + ")";
            try {
                // Any failure here (no error body, text that is not JSON, no "message" key) keeps
                // the status-code text, for example "服务器错误(500)".
                msg = JsonParser.parseString(((HttpException) e).response().errorBody().string())
                        .getAsJsonObject().get("message").getAsString();
            } catch (Exception ignored) {
            }
        } else if (e instanceof IOException) {
            msg = "网络连接失败，请稍后重试";
        } else {
            msg = String.valueOf(e.getMessage());
        }
        onError(e, msg);
    }

    @Override
    public void onComplete() {}
}
