// Stand-in for the conversation kit's ConversationInfo: a recent contact with its user or team and pin state.
package com.netease.yunxin.kit.conversationkit.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.conversationkit.repo.ConversationRepo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

import java.util.Map;

public class ConversationInfo implements RecentContact {
    private String contactId, recentMessageId, fromAccount, fromNick, content;
    private SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private MsgStatusEnum msgStatus;
    private long time, tag;
    private int unreadCount;
    private Map<String, Object> extension;
    private boolean stickTop;
    private UserInfo userInfo;
    private Team teamInfo;

    /** Takes the contact's fields; user, team and pin state come from what was last loaded for the same session. */
    public ConversationInfo(RecentContact c) {
        contactId = c.getContactId();
        sessionType = c.getSessionType();
        recentMessageId = c.getRecentMessageId();
        fromAccount = c.getFromAccount();
        fromNick = c.getFromNick();
        msgType = c.getMsgType();
        msgStatus = c.getMsgStatus();
        content = c.getContent();
        time = c.getTime();
        tag = c.getTag();
        extension = c.getExtension();
        unreadCount = c.getUnreadCount();
        ConversationInfo known = ConversationRepo.loaded(sessionType, contactId);
        if (known != null) {
            stickTop = known.stickTop;
            userInfo = known.userInfo;
            teamInfo = known.teamInfo;
        }
    }

    public boolean isStickTop() { return stickTop; }

    public void setStickTop(boolean stickTop) { this.stickTop = stickTop; }

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    public Team getTeamInfo() { return teamInfo; }

    public void setTeamInfo(Team teamInfo) { this.teamInfo = teamInfo; }

    public String getName() {
        if (teamInfo != null) return teamInfo.getName();
        return userInfo != null ? userInfo.getName() : contactId;
    }

    public String getAvatar() {
        if (teamInfo != null) return teamInfo.getIcon();
        return userInfo != null ? userInfo.getAvatar() : null;
    }

    @Override public String getContactId() { return contactId; }

    @Override public SessionTypeEnum getSessionType() { return sessionType; }

    @Override public String getRecentMessageId() { return recentMessageId; }

    @Override public String getFromAccount() { return fromAccount; }

    @Override public String getFromNick() { return fromNick; }

    @Override public MsgTypeEnum getMsgType() { return msgType; }

    @Override public MsgStatusEnum getMsgStatus() { return msgStatus; }

    @Override public void setMsgStatus(MsgStatusEnum status) { msgStatus = status; }

    @Override public String getContent() { return content; }

    @Override public long getTime() { return time; }

    @Override public long getTag() { return tag; }

    @Override public void setTag(long tag) { this.tag = tag; }

    @Override public Map<String, Object> getExtension() { return extension; }

    @Override public void setExtension(Map<String, Object> extension) { this.extension = extension; }

    @Override public int getUnreadCount() { return unreadCount; }

    /**
     * Always null in this stub, whereas a NIM RecentContact gives the attachment of its last
     * message.
     */
    @Override public MsgAttachment getAttachment() { return null; }

    /** The stand-in's messages carry nothing a conversation shows, so the last message is not taken. */
    @Override public boolean setLastMsg(IMMessage message) { return false; }
}
