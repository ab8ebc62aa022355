/*
 * Four boolean permission flags for one team member, each false until its setter runs. Every
 * getter and setter mirrors its field's spelling exactly. Renaming a field therefore means
 * renaming its getter and setter with it, and it changes the key that other clients find in the
 * team extension.
 */
package com.dalsatec.doctor.bean;

/**
 * One member's permission settings in a team. The team extension maps each member's user id to this object as a
 * JSON string (the names are spelled as the clients read them).
 */
public class UpdateTeamExt {
    private boolean enableTeamMemberCheckPatient, enableOwenerCheckPatient, enableteamMemberCheckPlain, enableOwnerCheckPlain;

    public boolean isEnableTeamMemberCheckPatient() { return enableTeamMemberCheckPatient; }

    public void setEnableTeamMemberCheckPatient(boolean v) { enableTeamMemberCheckPatient = v; }

    public boolean isEnableOwenerCheckPatient() { return enableOwenerCheckPatient; }

    public void setEnableOwenerCheckPatient(boolean v) { enableOwenerCheckPatient = v; }

    public boolean isEnableteamMemberCheckPlain() { return enableteamMemberCheckPlain; }

    public void setEnableteamMemberCheckPlain(boolean v) { enableteamMemberCheckPlain = v; }

    public boolean isEnableOwnerCheckPlain() { return enableOwnerCheckPlain; }

    public void setEnableOwnerCheckPlain(boolean v) { enableOwnerCheckPlain = v; }
}
