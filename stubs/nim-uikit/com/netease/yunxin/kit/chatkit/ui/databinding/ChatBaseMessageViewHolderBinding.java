// Stand-in for the chat kit's generated binding of chat_base_message_view_holder (sender name, message container).
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class ChatBaseMessageViewHolderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;
    public final FrameLayout messageContainer;

    private ChatBaseMessageViewHolderBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvName = rootView.findViewById(R.id.tv_name);
        messageContainer = rootView.findViewById(R.id.message_container);
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static ChatBaseMessageViewHolderBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ChatBaseMessageViewHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_base_message_view_holder, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Unlike generated binding code, which throws NullPointerException for a missing view, this
     * stub leaves tvName or messageContainer null.
     */
    public static ChatBaseMessageViewHolderBinding bind(View rootView) { return new ChatBaseMessageViewHolderBinding((LinearLayout) rootView); }
}
