// Stand-in for the SDK's StickTopSessionInfo: the server's record of a pinned session (named only as a type by the app).
package com.netease.nimlib.sdk.msg.model;

public class StickTopSessionInfo { }
