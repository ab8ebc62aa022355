// Stand-in for the chat kit's message row: the sender's name over a container that subclasses fill (addContainer).
package com.netease.yunxin.kit.chatkit.ui.view.message.viewholder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public class ChatBaseMessageViewHolder extends RecyclerView.ViewHolder {
    private final ChatBaseMessageViewHolderBinding baseBinding;
    /** The row's root. */
    protected ViewGroup parent;

    /** Calls addContainer. */
    public ChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding.getRoot());
        baseBinding = binding;
        parent = binding.getRoot();
        addContainer();
    }

    public void addContainer() { }

    /** A FrameLayout. */
    public ViewGroup getContainer() { return baseBinding.messageContainer; }

    public void bindData(ChatMessageBean message, ChatMessageBean prev) {
        baseBinding.tvName.setText(message.getMessageData().getMessage().getFromNick());
    }
}
