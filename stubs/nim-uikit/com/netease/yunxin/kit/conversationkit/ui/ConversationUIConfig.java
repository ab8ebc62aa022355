// Stand-in for the conversation kit's UI configuration (as the project's modified kit has it).
package com.netease.yunxin.kit.conversationkit.ui;

import android.content.Context;
import android.view.View;

import com.netease.yunxin.kit.conversationkit.model.ConversationInfo;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.conversationkit.ui.view.ConversationLayout;

import java.util.Comparator;

public class ConversationUIConfig {
    public static final int INT_DEFAULT_NULL = 0;

    public interface ItemClickListener {
        boolean onClick(Context context, ConversationBean bean, int position);

        boolean onAvatarClick(Context context, ConversationBean bean, int position);

        boolean onAvatarLongClick(Context context, ConversationBean bean, int position);
    }

    public interface LayoutCustomization { void customizeConversationLayout(ConversationLayout layout); }

    public ItemClickListener itemClickListener;
    public View.OnClickListener titleBarLeftClick, titleBarRightClick, titleBarRight2Click;
    public Comparator<ConversationInfo> conversationComparator;
    public IConversationFactory conversationFactory;
    public boolean showTitleBar = true, showTitleBarLeftIcon = true, showTitleBarRightIcon = true, showTitleBarRight2Icon = true;
    public String titleBarTitle;
    public int titleBarTitleColor = INT_DEFAULT_NULL, titleBarLeftRes = INT_DEFAULT_NULL, titleBarRightRes = INT_DEFAULT_NULL,
            titleBarRight2Res = INT_DEFAULT_NULL;
    public LayoutCustomization customLayoutDoctor;
}
