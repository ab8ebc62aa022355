// Stand-in for the chat kit's voice player; the stand-in carries no voice messages, so nothing ever plays.
package com.netease.yunxin.kit.chatkit.ui.view.message.audio;

public class ChatMessageAudioControl {
    private static final ChatMessageAudioControl INSTANCE = new ChatMessageAudioControl();

    public static ChatMessageAudioControl getInstance() { return INSTANCE; }

    /**
     * Empty in this stub, unlike the chat kit's player, which stops any voice message that is
     * playing.
     */
    public void stopAudio() { }
}
