// Stands in for the liveness SDK's action types: the actions it asks for, an error and an action passed.
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD("0", "请正对手机屏幕"),
    ACTION_TURN_HEAD_TO_RIGHT("1", "慢慢右转头"),
    ACTION_TURN_HEAD_TO_LEFT("2", "慢慢左转头"),
    ACTION_OPEN_MOUTH("3", "张张嘴"),
    ACTION_BLINK_EYES("4", "眨眨眼"),
    ACTION_ERROR("5", "请移动人脸到摄像头视野中间"),
    ACTION_PASSED("6", "");

    private final String actionID, actionTip;

    ActionType(String actionID, String actionTip) {
        this.actionID = actionID;
        this.actionTip = actionTip;
    }

    public String getActionID() { return actionID; }

    public String getActionTip() { return actionTip; }
}
