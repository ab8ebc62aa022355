// Stand-in for the conversation kit's view model: loads, pages, pins and deletes conversations on the IM server stand-in.
package com.netease.yunxin.kit.conversationkit.ui.page.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.common.ui.viewmodel.FetchResult;
import com.netease.yunxin.kit.common.ui.viewmodel.LoadStatus;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.repo.ConversationRepo;
import com.netease.yunxin.kit.conversationkit.ui.IConversationFactory;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationViewModel extends ViewModel {
    private static final int PAGE_SIZE = 50;
    private final MutableLiveData<FetchResult<List<ConversationBean>>> queryLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<List<ConversationBean>>> changeLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<ConversationBean>> stickLiveData = new MutableLiveData<>();
    /**
     * Nothing in this stub ever posts to the user, friend, team or mute LiveData, unlike the kit's
     * view model, which pushes profile, team and mute changes through them.
     */
    private final MutableLiveData<FetchResult<List<UserInfo>>> userInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<List<FriendInfo>>> friendInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<List<Team>>> teamInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<MuteListChangedNotify>> muteInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<FetchResult<String>> addRemoveStickLiveData = new MutableLiveData<>();
    private Comparator<ConversationInfo> comparator;
    private IConversationFactory factory = ConversationBean::new;
    private int unreadCount, loadedCount;
    private boolean hasMore;

    /** Contacts changed elsewhere (e.g. updateRecentAndNotify) come out of getChangeLiveData as Success. */
    private final Observer<List<RecentContact>> recentObserver = changed -> {
        List<ConversationInfo> infos = new ArrayList<>();
        for (RecentContact c : changed) infos.add(c instanceof ConversationInfo ? (ConversationInfo) c : new ConversationInfo(c));
        changeLiveData.setValue(new FetchResult<>(LoadStatus.Success, null, beans(infos)));
    };

    public ConversationViewModel() { NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true); }

    @Override
    protected void onCleared() { NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false); }

    public LiveData<FetchResult<List<ConversationBean>>> getQueryLiveData() { return queryLiveData; }

    public LiveData<FetchResult<List<ConversationBean>>> getChangeLiveData() { return changeLiveData; }

    public LiveData<FetchResult<ConversationBean>> getStickLiveData() { return stickLiveData; }

    public LiveData<FetchResult<List<UserInfo>>> getUserInfoLiveData() { return userInfoLiveData; }

    public LiveData<FetchResult<List<FriendInfo>>> getFriendInfoLiveData() { return friendInfoLiveData; }

    public LiveData<FetchResult<List<Team>>> getTeamInfoLiveData() { return teamInfoLiveData; }

    public LiveData<FetchResult<MuteListChangedNotify>> getMuteInfoLiveData() { return muteInfoLiveData; }

    public LiveData<FetchResult<String>> getAddRemoveStickLiveData() { return addRemoveStickLiveData; }

    public void setComparator(Comparator<ConversationInfo> comparator) { this.comparator = comparator; }

    public void setConversationFactory(IConversationFactory factory) { this.factory = factory; }

    /** The unread total of all conversations, as of the last load or delete. */
    public int getUnreadCount() { return unreadCount; }

    public boolean hasMore() { return hasMore; }

    /** The first page, out of getQueryLiveData as Success. */
    public void fetchConversation() { query(0, LoadStatus.Success); }

    /** The next page after those loaded, out of getQueryLiveData as Finish. */
    public void loadMore(ConversationBean anchor) { query(loadedCount, LoadStatus.Finish); }

    private void query(int offset, LoadStatus status) {
        ConversationRepo.queryConversations(offset, PAGE_SIZE, new Done<ConversationRepo.Page>() {
            @Override public void onSuccess(ConversationRepo.Page page) {
                unreadCount = page.unread;
                hasMore = page.hasMore;
                loadedCount = offset + page.data.size();
                queryLiveData.setValue(new FetchResult<>(status, null, beans(page.data)));
            }
        });
    }

    /** Out of getChangeLiveData as Finish / Remove. */
    public void deleteConversation(ConversationBean bean) {
        ConversationRepo.deleteConversation(bean.infoData.getContactId(), bean.infoData.getSessionType(), new Done<Integer>() {
            @Override public void onSuccess(Integer unread) {
                unreadCount = unread;
                changeLiveData.setValue(new FetchResult<>(LoadStatus.Finish, FetchResult.FetchType.Remove, Collections.singletonList(bean)));
            }
        });
    }

    /** Out of getAddRemoveStickLiveData as Finish / Add with the contact id. */
    public void addStickTop(ConversationBean bean) {
        ConversationRepo.addStickTop(bean.infoData.getContactId(), bean.infoData.getSessionType(), "", new Done<StickTopSessionInfo>() {
            @Override public void onSuccess(StickTopSessionInfo info) { stickChanged(bean, true); }
        });
    }

    /** Out of getAddRemoveStickLiveData as Finish / Remove with the contact id. */
    public void removeStick(ConversationBean bean) {
        ConversationRepo.removeStickTop(bean.infoData.getContactId(), bean.infoData.getSessionType(), "", new Done<Void>() {
            @Override public void onSuccess(Void v) { stickChanged(bean, false); }
        });
    }

    private void stickChanged(ConversationBean bean, boolean stick) {
        bean.infoData.setStickTop(stick);
        addRemoveStickLiveData.setValue(new FetchResult<>(LoadStatus.Finish, stick ? FetchResult.FetchType.Add : FetchResult.FetchType.Remove,
                bean.infoData.getContactId()));
    }

    private List<ConversationBean> beans(List<ConversationInfo> infos) {
        List<ConversationInfo> sorted = new ArrayList<>(infos);
        if (comparator != null) Collections.sort(sorted, comparator);
        List<ConversationBean> out = new ArrayList<>();
        for (ConversationInfo i : sorted) out.add(factory.createBean(i));
        return out;
    }

    private abstract static class Done<T> implements FetchCallback<T> {
        @Override public void onFailed(int code) { ALog.e("ConversationKit", "ConversationViewModel", "failed: " + code); }

        @Override public void onException(Throwable e) { ALog.e("ConversationKit", "ConversationViewModel", "error: " + e); }
    }
}
