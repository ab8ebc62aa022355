// Stand-in for the SDK's MsgStatusEnum (named only as a type by the app).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum { }
