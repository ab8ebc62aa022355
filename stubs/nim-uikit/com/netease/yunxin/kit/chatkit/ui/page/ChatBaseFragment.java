// Stand-in for the chat kit's chat page: a header the host may fill (chat_header), a session's messages (custom ones
// through their registered holders), an input box, send.
package com.netease.yunxin.kit.chatkit.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsatec.doctor.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;
import com.netease.yunxin.kit.common.ui.utils.ToastX;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatBaseFragment extends Fragment {
    /** The conversation: set by the subclass (from its arguments) before the view is created. */
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    private final List<ChatMessageBean> messages = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private RecyclerView list;
    private EditText input;
    private View inputBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat_base_fragment, container, false);
        list = v.findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        input = v.findViewById(R.id.input_et);
        inputBar = v.findViewById(R.id.input_bar);
        v.findViewById(R.id.send_btn).setOnClickListener(x -> send());
        return v;
    }

    /** Shows these messages (the session's history) in place of those shown. */
    public void setMessages(List<IMMessage> history) {
        messages.clear();
        for (IMMessage m : history) messages.add(new ChatMessageBean(m));
        adapter.notifyDataSetChanged();
        list.scrollToPosition(messages.size() - 1);
    }

    /** Scrolls to the shown message with the same uuid. */
    public void locate(IMMessage m) {
        for (int i = 0; i < messages.size(); i++)
            if (messages.get(i).getMessageData().getMessage().getUuid().equals(m.getUuid())) list.scrollToPosition(i);
    }

    public void setInputVisible(boolean visible) { inputBar.setVisibility(visible ? View.VISIBLE : View.GONE); }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text), false)
                .setCallback(new RequestCallback<IMMessage>() {
                    @Override public void onSuccess(IMMessage m) {
                        input.setText("");
                        messages.add(new ChatMessageBean(m));
                        adapter.notifyItemInserted(messages.size() - 1);
                        list.scrollToPosition(messages.size() - 1);
                    }

                    @Override public void onFailed(int code) { ToastX.showShortToast("发送失败(" + code + ")"); }

                    @Override public void onException(Throwable e) { ToastX.showShortToast("发送失败"); }
                });
    }

    private class Adapter extends RecyclerView.Adapter<ChatBaseMessageViewHolder> {
        @Override public int getItemCount() { return messages.size(); }

        @Override public int getItemViewType(int position) { return ChatKitClient.viewType(messages.get(position).getMessageData().getMessage()); }

        @Override
        public ChatBaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ChatKitClient.createViewHolder(ChatBaseMessageViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), viewType);
        }

        @Override
        public void onBindViewHolder(ChatBaseMessageViewHolder holder, int position) {
            holder.bindData(messages.get(position), position > 0 ? messages.get(position - 1) : null);
        }
    }
}
