// Stand-in for the conversation kit's ConversationBean: a list item routing to its P2P or team chat.
package com.netease.yunxin.kit.conversationkit.ui.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.common.ui.viewholder.BaseBean;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;

public class ConversationBean extends BaseBean {
    public ConversationInfo infoData;

    public ConversationBean(ConversationInfo infoData) {
        this.infoData = infoData;
        boolean p2p = infoData.getSessionType() == SessionTypeEnum.P2P;
        router = p2p ? "imkit://chat/p2pChat.page" : "imkit://chat/teamChat.page";
        paramKey = p2p ? "account_id" : "team_teamId";
        param = infoData.getContactId();
    }
}
