// Stand-in for the conversation kit's repository: recent conversations and pins on the IM server stand-in.
package com.netease.yunxin.kit.conversationkit.repo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationRepo {
    /** One page of recent conversations, newest first, with the unread total of all of them. */
    public static class Page {
        public List<ConversationInfo> data;
        public int unread;
        public boolean hasMore;
    }

    private static final Map<String, ConversationInfo> loaded = new HashMap<>();

    /** The conversation last loaded for this session, or null. */
    public static ConversationInfo loaded(SessionTypeEnum type, String contactId) { return loaded.get(type + ":" + contactId); }

    public static void queryConversations(int offset, int limit, FetchCallback<Page> callback) {
        InvocationFuture.<Page>post("im/recent/query", Page.class, "offset", offset, "limit", limit).setCallback(new Relay<Page>(callback) {
            @Override public void onSuccess(Page page) {
                for (ConversationInfo i : page.data) loaded.put(i.getSessionType() + ":" + i.getContactId(), i);
                super.onSuccess(page);
            }
        });
    }

    /** Deletes the conversation; the callback gets the unread total left. */
    public static void deleteConversation(String contactId, SessionTypeEnum type, FetchCallback<Integer> callback) {
        InvocationFuture.<Integer>post("im/recent/delete", Integer.class, "contactId", contactId, "sessionType", type).setCallback(new Relay<>(callback));
    }

    public static void addStickTop(String contactId, SessionTypeEnum type, String ext, FetchCallback<StickTopSessionInfo> callback) {
        InvocationFuture.<StickTopSessionInfo>post("im/stick/add", StickTopSessionInfo.class, "contactId", contactId, "sessionType", type, "ext", ext)
                .setCallback(new Relay<>(callback));
    }

    public static void removeStickTop(String contactId, SessionTypeEnum type, String ext, FetchCallback<Void> callback) {
        InvocationFuture.<Void>post("im/stick/remove", Void.class, "contactId", contactId, "sessionType", type, "ext", ext).setCallback(new Relay<>(callback));
    }

    private static class Relay<T> implements RequestCallback<T> {
        private final FetchCallback<T> callback;

        Relay(FetchCallback<T> callback) { this.callback = callback; }

        @Override public void onSuccess(T result) { callback.onSuccess(result); }

        @Override public void onFailed(int code) { callback.onFailed(code); }

        @Override public void onException(Throwable exception) { callback.onException(exception); }
    }
}
