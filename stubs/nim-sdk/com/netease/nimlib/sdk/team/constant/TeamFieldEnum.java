// Stand-in for the SDK's TeamFieldEnum: which team field updateTeam changes.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum { Extension }
