// Stand-in for the conversation kit's client: the optional UI configuration, which this app never sets.
package com.netease.yunxin.kit.conversationkit.ui;

public class ConversationKitClient {
    /**
     * Always null in this stub, whereas the kit's client returns the UI configuration that was
     * last set on it.
     */
    public static ConversationUIConfig getConversationUIConfig() { return null; }
}
