// Stand-in for the chat kit's client: custom message view holders, registered by their attachment's "type".
package com.netease.yunxin.kit.chatkit.ui;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChatKitClient {
    private static final int TEXT = 0;
    private static final Map<Integer, Class<? extends ChatBaseMessageViewHolder>> custom = new HashMap<>();

    /** Custom messages whose attachment has this "type" show through cls, made with (binding, viewType). */
    public static void addCustomViewHolder(int type, Class<? extends ChatBaseMessageViewHolder> cls) { custom.put(type, cls); }

    /** A registered custom type, else the text view type. */
    public static int viewType(IMMessage m) {
        if (m.getMsgType() != MsgTypeEnum.custom) return TEXT;
        int type = TEXT;
        try { type = new JSONObject(m.getAttachStr()).optInt("type", TEXT); } catch (Exception ignored) { }
        return custom.containsKey(type) ? type : TEXT;
    }

    public static ChatBaseMessageViewHolder createViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        Class<? extends ChatBaseMessageViewHolder> cls = custom.get(viewType);
        if (cls == null) return new TextHolder(binding, viewType);
        try {
            return cls.getConstructor(ChatBaseMessageViewHolderBinding.class, int.class).newInstance(binding, viewType);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(cls.getName(), e); }
    }

    /** A text message; other messages without a holder show as unsupported. */
    private static class TextHolder extends ChatBaseMessageViewHolder {
        private TextView text;

        TextHolder(ChatBaseMessageViewHolderBinding binding, int viewType) { super(binding, viewType); }

        @Override
        public void addContainer() {
            text = new TextView(parent.getContext());
            text.setTextSize(15);
            getContainer().addView(text);
        }

        @Override
        public void bindData(ChatMessageBean message, ChatMessageBean prev) {
            super.bindData(message, prev);
            IMMessage m = message.getMessageData().getMessage();
            text.setText(m.getMsgType() == MsgTypeEnum.text ? m.getContent() : "[暂不支持的消息]");
        }
    }
}
