// Stand-in for the UIKit's FriendInfo (named only as a type by the app).
package com.netease.yunxin.kit.corekit.im.model;

public class FriendInfo { }
