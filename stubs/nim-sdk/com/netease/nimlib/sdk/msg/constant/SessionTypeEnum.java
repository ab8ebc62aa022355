// Stand-in for the SDK's SessionTypeEnum: one-to-one or team conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum { P2P, Team }
