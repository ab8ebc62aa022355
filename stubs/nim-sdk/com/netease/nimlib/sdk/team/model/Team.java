// Stand-in for the SDK's Team, as the IM server stand-in sends it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

public class Team implements Serializable {
    private String id, name, icon, creator, extension;
    private TeamMessageNotifyTypeEnum messageNotifyType;
    private int memberCount;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getIcon() { return icon; }

    public String getCreator() { return creator; }

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    public TeamMessageNotifyTypeEnum getMessageNotifyType() { return messageNotifyType; }

    public int getMemberCount() { return memberCount; }
}
