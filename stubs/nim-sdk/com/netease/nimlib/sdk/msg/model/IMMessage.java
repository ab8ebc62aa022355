// Stand-in for the SDK's IMMessage: a chat message (serializable, it travels in intents).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getAttachStr();
}
