// Stand-in for the SDK's MsgAttachment (named only as a type by the app).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment { }
