// Stand-in for the UIKit's FetchResult: what a view model's LiveData carries.
package com.netease.yunxin.kit.common.ui.viewmodel;

public class FetchResult<T> {
    public enum FetchType { Add, Remove }

    private final LoadStatus loadStatus;
    private final FetchType type;
    private final T data;

    public FetchResult(LoadStatus loadStatus, FetchType type, T data) {
        this.loadStatus = loadStatus;
        this.type = type;
        this.data = data;
    }

    public LoadStatus getLoadStatus() { return loadStatus; }

    public FetchType getType() { return type; }

    public T getData() { return data; }
}
