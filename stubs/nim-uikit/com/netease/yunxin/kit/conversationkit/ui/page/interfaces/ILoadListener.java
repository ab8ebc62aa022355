// Stand-in for the conversation kit's paging listener.
package com.netease.yunxin.kit.conversationkit.ui.page.interfaces;

public interface ILoadListener {
    boolean hasMore();

    void loadMore(Object anchor);
}
