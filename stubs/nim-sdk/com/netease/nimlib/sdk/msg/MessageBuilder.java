// Stand-in for the SDK's MessageBuilder: makes the messages the app sends; Message is also how the server's messages arrive.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    /**
     * Unlike the SDK's builder, which gives a new message its uuid, sender and time at once, this
     * stub leaves them unset here.
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        Message m = new Message();
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = MsgTypeEnum.text;
        m.content = text;
        return m;
    }

    /** Sender, uuid and time are set by the server. */
    static class Message implements IMMessage {
        private String uuid, sessionId, fromAccount, fromNick, content, attachStr;
        private SessionTypeEnum sessionType;
        private MsgTypeEnum msgType;
        private long time;

        @Override public String getUuid() { return uuid; }

        @Override public String getSessionId() { return sessionId; }

        @Override public SessionTypeEnum getSessionType() { return sessionType; }

        @Override public String getFromAccount() { return fromAccount; }

        @Override public String getFromNick() { return fromNick; }

        @Override public MsgTypeEnum getMsgType() { return msgType; }

        @Override public String getContent() { return content; }

        @Override public String getAttachStr() { return attachStr; }

        @Override public long getTime() { return time; }
    }
}
