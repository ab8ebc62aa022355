// Stand-in for the SDK's TeamMessageNotifyTypeEnum: how a team's messages notify this user.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum { All, Mute }
