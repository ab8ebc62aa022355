// Stand-in for the (modified) conversation kit's page layout: title bar (hidden unless configured), network error text, conversation list.
package com.netease.yunxin.kit.conversationkit.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.yunxin.kit.common.ui.widgets.TitleBarView;

public class ConversationLayout extends LinearLayout {
    private final TitleBarView titleBar;
    private final TextView errorTextView;
    private final ConversationView conversationView;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarView(context);
        titleBar.setVisibility(GONE);
        addView(titleBar);
        errorTextView = new TextView(context);
        errorTextView.setText("当前网络不可用，请检查网络设置");
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setBackgroundColor(Color.parseColor("#FFE6E6"));
        errorTextView.setVisibility(GONE);
        addView(errorTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        conversationView = new ConversationView(context);
        addView(conversationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TitleBarView getTitleBar() { return titleBar; }

    public TextView getErrorTextView() { return errorTextView; }

    public ConversationView getConversationView() { return conversationView; }
}
