// Stand-in for the SDK's MuteListChangedNotify (named only as a type by the app).
package com.netease.nimlib.sdk.friend.model;

public class MuteListChangedNotify { }
