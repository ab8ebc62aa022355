// Stand-in for the SDK's message service: recent-contact updates stored on the IM server stand-in.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;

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
}
