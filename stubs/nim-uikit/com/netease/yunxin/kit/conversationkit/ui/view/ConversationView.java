// Stand-in for the (modified) conversation kit's list view: a search box over a SwipeRecyclerView of conversations.
package com.netease.yunxin.kit.conversationkit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.common.ui.viewholder.ViewHolderClickListener;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.ui.IConversationFactory;
import com.netease.yunxin.kit.conversationkit.ui.databinding.ConversationViewBinding;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationView extends FrameLayout {
    private final ConversationViewBinding viewBinding;
    private final ConversationAdapter adapter = new ConversationAdapter();
    private boolean adapterSet;

    public ConversationView(Context context) { this(context, null); }

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewBinding = ConversationViewBinding.inflate(LayoutInflater.from(context), this, true);
        viewBinding.swipeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public ConversationViewBinding getViewBinding() { return viewBinding; }

    /** Null until setAdapter() (the swipe menu has to be set on the list before its adapter). */
    public ConversationAdapter getAdapter() { return adapterSet ? adapter : null; }

    public void setAdapter() {
        adapterSet = true;
        viewBinding.swipeRecyclerView.setAdapter(adapter);
    }

    public void setComparator(Comparator<ConversationInfo> comparator) { adapter.setComparator(comparator); }

    public void setItemClickListener(ViewHolderClickListener listener) { adapter.setClickListener(listener); }

    /** Rows are all of the one kind this stand-in draws, whatever the factory. */
    public void setViewHolderFactory(IConversationFactory factory) { }

    public void setData(List<ConversationBean> list) { adapter.setData(list); }

    public void addData(List<ConversationBean> list) { adapter.addData(list); }

    public void update(List<ConversationBean> list) { adapter.update(list); }

    public void update(ConversationBean bean) { adapter.update(Collections.singletonList(bean)); }

    public void remove(List<ConversationBean> list) { adapter.remove(list); }

    public void removeAll() { adapter.setData(null); }

    public void updateUserInfo(List<UserInfo> users) { adapter.updateUserInfo(users); }

    public void updateTeamInfo(List<Team> teams) { adapter.updateTeamInfo(teams); }

    /** Friends' aliases are not shown by this stand-in. */
    public void updateFriendInfo(List<FriendInfo> friends) { }

    /** Mute state is not shown by this stand-in. */
    public void updateMuteInfo(MuteListChangedNotify notify) { }

    public void addStickTop(String contactId) { adapter.setStickTop(contactId, true); }

    public void removeStickTop(String contactId) { adapter.setStickTop(contactId, false); }
}
