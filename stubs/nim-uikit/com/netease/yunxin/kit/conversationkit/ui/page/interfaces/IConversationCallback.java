// Stand-in for the conversation kit's unread-count callback.
package com.netease.yunxin.kit.conversationkit.ui.page.interfaces;

public interface IConversationCallback {
    void updateUnreadCount(int totalUnreadCount);
}
