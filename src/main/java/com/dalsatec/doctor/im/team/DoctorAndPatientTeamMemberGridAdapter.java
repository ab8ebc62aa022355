/*
 * Binds team members to grid cells that show an avatar, a name and a creator badge, and makes each
 * avatar open a Flutter page about that member. convert picks the placeholder avatar from the
 * userType in the member's NIM extension map. For the name it prefers the team nickname, then
 * fullName, then the account name, and it compares the account with the creator id given through
 * setTeamCreatorId. Taps depend on the adapter's type. Type 0 sends patients to a home page and
 * doctors to a detail page; for another doctor, permission flags are first loaded from the team's
 * extension JSON. Type 1 sends any member with a userType to a home page.
 */
package com.dalsatec.doctor.im.team;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.dalsatec.boost.MyFlutterBoostRouter;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.UpdateTeamExt;
import com.dalsatec.patient.im.team.TeamMemberWithUserInfo;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.ImageLoaderUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.common.ui.utils.ToastX;
import com.netease.yunxin.kit.common.utils.StringUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.HashMap;
import java.util.Map;

public class DoctorAndPatientTeamMemberGridAdapter extends BaseQuickAdapter<TeamMemberWithUserInfo, BaseViewHolder> {
    /**
     * Only 0 and 1 lead to navigation on tap; 0 also labels the creator badge 团队长, any other value
     * 群主.
     */
    int type;
    String teamId;
    /**
     * IM account of the team creator; while it is null, members with a non-null account get no
     * badge.
     */
    String creator;

    public DoctorAndPatientTeamMemberGridAdapter(String teamId, int type) {
        super(R.layout.team_member_grid_view_holder_patient);
        this.teamId = teamId;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamMemberWithUserInfo item) {
        QMUIRadiusImageView2 ivHead = holder.findView(R.id.qiv_head);
        TeamMember teamMember = item.getTeamMember();
        NimUserInfo userInfo = item.getUserInfo();
        // Items without user info clear the name, avatar and tap, then return, so a recycled
        // holder shows nothing of the member it showed last.
        if (userInfo == null) {
            holder.setText(R.id.tv_name, "");
            ImageLoaderUtils.INSTANCE.loadImage(getContext(), null, ivHead, R.mipmap.ic_avatar_student);
            ivHead.setOnClickListener(null);
            return;
        }
        Map<String, Object> map = userInfo.getExtensionMap();
        if (map != null && map.get("userType") != null) {
            // This local shadows the type field inside this block only; userType values other than
            // 0, 1 and 2 skip the image load.
            int type = (int) map.get("userType");
            if (type == 1) {
                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_patient);
            } else if (type == 0) {
                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_doctor);
            } else if (type == 2) {
                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_student);
            }
        } else {
            ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_student);
        }

        // For example, with no team nick and fullName "X" the cell shows "X"; with neither, the
        // NIM user name is shown.
        if (teamMember != null && StringUtils.isNotEmpty(teamMember.getTeamNick())) {
            holder.setText(R.id.tv_name, "" + teamMember.getTeamNick());
        } else {
            String fullName = map == null ? null : (String) map.get("fullName");
            holder.setText(R.id.tv_name, fullName == null ? userInfo.getName() : fullName);
        }

        if (TextUtils.equals(userInfo.getAccount(), creator)) {
            // Here type is the field again, since the local of the same name ended with its block.
            holder.setText(R.id.tv_create_by, type == 0 ? "团队长" : "群主");
            holder.setVisible(R.id.tv_create_by, true);
        } else {
            holder.setVisible(R.id.tv_create_by, false);
        }
        ivHead.setOnClickListener(v -> {
            // Members without an extension map or userType get no navigation, though the listener
            // is still set and replaces any earlier one on this view.
            if (map == null || map.get("userType") == null) {
            } else {
                // hkUserId is read as an int and sent as userId or doctorId to whichever page
                // opens below.
                int doctorId = (int) map.get("hkUserId");
                if (this.type == 0) {
                    Map<String, Object> params = new HashMap<>();
                    int userType = (int) map.get("userType");
                    // Patients open their home page through the doctor-side router; a null route
                    // opens nothing.
                    if (userType == 1) {
                        String routerUrl = MyFlutterBoostRouter.INSTANCE.getDoctorFlutterRouter("/homePageIndexPage");
                        if (routerUrl != null) {
                            params.put("userId", doctorId);
                            MyFlutterBoostRouter.INSTANCE.openOptions(routerUrl, params);
                        }
                    } else if (TextUtils.equals(userInfo.getAccount(), AccountManager.getInstance().getUserId())) {
                        params.put("doctorId", doctorId);
                        if (userType == 3) {
                            MyFlutterBoostRouter.INSTANCE.openOptions("doctor/manager_detail_page", params);
                        } else {
                            MyFlutterBoostRouter.INSTANCE.openOptions("doctor/doctor_detail_page", params);
                        }

                    } else {
                        // For other non-patient members the team is fetched first, because the
                        // flags live in its extension: a JSON object keyed by doctorId as text,
                        // each value a JSON string that Gson turns into UpdateTeamExt.
                        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
                            @Override
                            public void onSuccess(Team team) {
                                JSONObject jsonObject = JSONObject.parseObject(team.getExtension());

                                // A fresh UpdateTeamExt is used when the extension or this
                                // member's key is missing, so the flags then take its field
                                // defaults.
                                UpdateTeamExt updateTeamExt = new UpdateTeamExt();
                                if (jsonObject != null) {
                                    String ext = (String) jsonObject.get(doctorId + "");
                                    if (!TextUtils.isEmpty(ext)) {
                                        Gson gson = new Gson();

                                        updateTeamExt = gson.fromJson(ext, UpdateTeamExt.class);
                                    }
                                }

                                // Whether the viewer created the team picks the owner-level or the
                                // member-level flags, e.g. the creator gets
                                // isEnableOwenerCheckPatient and isEnableOwnerCheckPlain for this
                                // member.
                                if (TextUtils.equals(AccountManager.getInstance().getCurrentUser().getImAccId(), team.getCreator())) {
                                    params.put("isAllowPatient", updateTeamExt.isEnableOwenerCheckPatient());

                                    params.put("isAllowPlan", updateTeamExt.isEnableOwnerCheckPlain());
                                } else {
                                    params.put("isAllowPatient", updateTeamExt.isEnableTeamMemberCheckPatient());

                                    params.put("isAllowPlan", updateTeamExt.isEnableteamMemberCheckPlain());
                                }
                                params.put("doctorId", doctorId);


                                // userType 3 opens the manager page; every other value opens the
                                // doctor page.
                                if (userType == 3) {
                                    MyFlutterBoostRouter.INSTANCE.openOptions("doctor/manager_detail_page", params);
                                } else {
                                    MyFlutterBoostRouter.INSTANCE.openOptions("doctor/doctor_detail_page", params);
                                }
                            }

                            // On failure or exception no page opens; the failure is shown.
                            @Override
                            public void onFailed(int code) {
                                ToastX.showShortToast(String.valueOf(code));
                            }

                            @Override
                            public void onException(Throwable exception) {
                                ToastX.showShortToast(String.valueOf(exception));
                            }
                        });

                    }
                } else if (this.type == 1) {
                    // With type 1 every tapped member that has a userType goes to the home page
                    // from getFlutterRouter, whatever that userType is.
                    String routerUrl = MyFlutterBoostRouter.INSTANCE.getFlutterRouter("/homePageIndexPage");
                    if (routerUrl != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", doctorId);
                        MyFlutterBoostRouter.INSTANCE.openOptions(routerUrl, params);
                    }
                }
            }
        });
    }

    /**
     * Sets the account that convert compares for the badge; cells bound before this call keep
     * their old badge until they are bound again.
     */
    public void setTeamCreatorId(String creator) {
        this.creator = creator;
    }
}
