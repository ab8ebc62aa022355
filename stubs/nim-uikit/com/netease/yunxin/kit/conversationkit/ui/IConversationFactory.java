// Stand-in for the conversation kit's factory: makes the list item for a conversation.
package com.netease.yunxin.kit.conversationkit.ui;

import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;

public interface IConversationFactory {
    ConversationBean createBean(ConversationInfo info);
}
