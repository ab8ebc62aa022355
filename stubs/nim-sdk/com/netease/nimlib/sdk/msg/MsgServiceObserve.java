// Stand-in for the SDK's message observers: who hears of changed recent contacts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {
    private static final List<Observer<List<RecentContact>>> recent = new CopyOnWriteArrayList<>();

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) recent.add(observer); else recent.remove(observer);
    }

    /**
     * Only updateRecentAndNotify feeds this here; the SDK also reports changes from new messages.
     */
    static void notifyRecent(List<RecentContact> changed) {
        for (Observer<List<RecentContact>> o : recent) o.onEvent(changed);
    }
}
