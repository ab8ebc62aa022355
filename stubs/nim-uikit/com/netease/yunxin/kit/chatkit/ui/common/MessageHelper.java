// Stand-in for the chat kit's MessageHelper: a user's name as already known on this device (from the conversation list).
package com.netease.yunxin.kit.chatkit.ui.common;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.repo.ConversationRepo;

public class MessageHelper {
    /** Null when the user is not known yet. */
    public static String getUseNameByAccId(String accId) {
        ConversationInfo c = ConversationRepo.loaded(SessionTypeEnum.P2P, accId);
        return c == null || c.getUserInfo() == null ? null : c.getUserInfo().getName();
    }
}
