// Stand-in for the SDK's message service: history, sending and recent-contact updates on the IM server stand-in.
package com.netease.nimlib.sdk.msg;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.List;

public class MsgService {
    /** Stores the contact's extension on the server, then tells the recent-contact observers. */
    public void updateRecentAndNotify(RecentContact contact) {
        InvocationFuture.<Void>post("im/recent/update", Void.class, "contactId", contact.getContactId(),
                "sessionType", contact.getSessionType(), "extension", contact.getExtension())
                .setCallback(new RequestCallback<Void>() {
                    @Override public void onSuccess(Void v) { MsgServiceObserve.notifyRecent(Collections.singletonList(contact)); }

                    @Override public void onFailed(int code) { }

                    @Override public void onException(Throwable e) { }
                });
    }

    /** The session's last messages on the server (at most limit), oldest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(String sessionId, SessionTypeEnum type, int limit) {
        return InvocationFuture.post("im/msg/history", new TypeToken<List<MessageBuilder.Message>>() { }.getType(),
                "sessionId", sessionId, "sessionType", type, "limit", limit);
    }

    /** Sends the message; the result is the message as the server stored it (sender, uuid, time set). */
    public InvocationFuture<IMMessage> sendMessage(IMMessage m, boolean resend) {
        return InvocationFuture.post("im/msg/send", MessageBuilder.Message.class, "sessionId", m.getSessionId(),
                "sessionType", m.getSessionType(), "msgType", m.getMsgType(), "content", m.getContent(), "attachStr", m.getAttachStr());
    }
}
