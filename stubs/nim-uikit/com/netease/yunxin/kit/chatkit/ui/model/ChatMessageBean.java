// Stand-in for the chat kit's ChatMessageBean: one row of the message list, wrapping the IM message.
package com.netease.yunxin.kit.chatkit.ui.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatMessageBean {
    private final MessageInfo messageData;

    public ChatMessageBean(IMMessage message) { messageData = new MessageInfo(message); }

    public MessageInfo getMessageData() { return messageData; }

    public static class MessageInfo {
        private final IMMessage message;

        MessageInfo(IMMessage message) { this.message = message; }

        public IMMessage getMessage() { return message; }
    }
}
