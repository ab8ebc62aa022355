// Stand-in for the conversation kit's title-bar menu entries: each opens its kit route.
package com.netease.yunxin.kit.conversationkit.ui.page;

import android.content.Context;

import com.netease.yunxin.kit.common.ui.widgets.ContentListPopView;
import com.netease.yunxin.kit.corekit.route.XKitRouter;

public class PopItemFactory {
    private static ContentListPopView.Item item(Context context, String text, String key) {
        return new ContentListPopView.Item(text, v -> XKitRouter.withKey(key).withContext(context).navigate());
    }

    public static ContentListPopView.Item getAddFriendItem(Context context) { return item(context, "添加好友", "imkit://contact/add.page"); }

    public static ContentListPopView.Item getCreateGroupTeamItem(Context context) { return item(context, "创建讨论组", "imkit://team/create/group.page"); }

    public static ContentListPopView.Item getCreateAdvancedTeamItem(Context context) { return item(context, "创建高级群", "imkit://team/create/advanced.page"); }
}
