// Stand-in for the SDK's MsgTypeEnum (named only as a type by the app).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum { }
