// Stand-in for the conversation kit's list adapter: rows with name, last message, time and unread count, kept sorted.
package com.netease.yunxin.kit.conversationkit.ui.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsatec.doctor.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.common.ui.viewholder.ViewHolderClickListener;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
    private final List<ConversationBean> data = new ArrayList<>();
    private Comparator<ConversationInfo> comparator;
    private ViewHolderClickListener clickListener;

    public ConversationBean getData(int position) { return data.get(position); }

    /** Shows a copy of the list (null: none), sorted. */
    public void setData(List<ConversationBean> list) {
        data.clear();
        addData(list);
    }

    void addData(List<ConversationBean> list) {
        if (list != null) data.addAll(list);
        sortAndShow();
    }

    void setComparator(Comparator<ConversationInfo> comparator) { this.comparator = comparator; }

    void setClickListener(ViewHolderClickListener listener) { clickListener = listener; }

    /** Replaces the rows of the same conversations, adds the new ones. */
    void update(List<ConversationBean> list) {
        for (ConversationBean b : list) {
            int i = indexOf(b.infoData.getSessionType(), b.infoData.getContactId());
            if (i >= 0) data.set(i, b); else data.add(b);
        }
        sortAndShow();
    }

    void remove(List<ConversationBean> list) {
        for (ConversationBean b : list) {
            int i = indexOf(b.infoData.getSessionType(), b.infoData.getContactId());
            if (i >= 0) data.remove(i);
        }
        notifyDataSetChanged();
    }

    void setStickTop(String contactId, boolean stick) {
        for (ConversationBean b : data) if (TextUtils.equals(b.infoData.getContactId(), contactId)) b.infoData.setStickTop(stick);
        sortAndShow();
    }

    void updateUserInfo(List<UserInfo> users) {
        for (UserInfo u : users) {
            int i = indexOf(SessionTypeEnum.P2P, u.getAccount());
            if (i >= 0) data.get(i).infoData.setUserInfo(u);
        }
        notifyDataSetChanged();
    }

    void updateTeamInfo(List<Team> teams) {
        for (Team t : teams) {
            int i = indexOf(SessionTypeEnum.Team, t.getId());
            if (i >= 0) data.get(i).infoData.setTeamInfo(t);
        }
        notifyDataSetChanged();
    }

    private int indexOf(SessionTypeEnum type, String contactId) {
        for (int i = 0; i < data.size(); i++) {
            ConversationInfo info = data.get(i).infoData;
            if (info.getSessionType() == type && TextUtils.equals(info.getContactId(), contactId)) return i;
        }
        return -1;
    }

    private void sortAndShow() {
        if (comparator != null) data.sort((a, b) -> comparator.compare(a.infoData, b.infoData));
        notifyDataSetChanged();
    }

    @Override public int getItemCount() { return data.size(); }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        ConversationBean bean = data.get(position);
        ConversationInfo info = bean.infoData;
        h.name.setText(info.getName());
        h.message.setText(info.getContent());
        h.time.setText(info.getTime() > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(info.getTime())) : "");
        h.unread.setText(String.valueOf(info.getUnreadCount()));
        h.unread.setVisibility(info.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        h.itemView.setBackgroundColor(info.isStickTop() ? Color.parseColor("#F3F4F6") : Color.WHITE);
        if (clickListener == null) return;
        h.itemView.setOnClickListener(v -> clickListener.onClick(bean, position));
        h.itemView.setOnLongClickListener(v -> clickListener.onLongClick(bean, position));
        h.avatar.setOnClickListener(v -> clickListener.onAvatarClick(bean, position));
        h.avatar.setOnLongClickListener(v -> clickListener.onAvatarLongClick(bean, position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View avatar;
        final TextView name, message, time, unread;

        Holder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar_iv);
            name = v.findViewById(R.id.name_tv);
            message = v.findViewById(R.id.message_tv);
            time = v.findViewById(R.id.time_tv);
            unread = v.findViewById(R.id.unread_tv);
        }
    }
}
