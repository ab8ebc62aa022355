// Stand-in for the conversation kit's client: holds the optional UI configuration.
package com.netease.yunxin.kit.conversationkit.ui;

public class ConversationKitClient {
    private static ConversationUIConfig config;

    public static ConversationUIConfig getConversationUIConfig() { return config; }

    public static void setConversationUIConfig(ConversationUIConfig uiConfig) { config = uiConfig; }
}
