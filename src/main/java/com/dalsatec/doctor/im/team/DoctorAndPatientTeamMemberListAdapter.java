/*
 * Binds team members to list rows with an avatar, a name, a description line, a rank line and a
 * creator badge, and makes each avatar open a Flutter page. Each row is filled from the member's
 * NIM extension map. userType 1 shows the signature, 0 combines hospital, profession and rank, and
 * 2 shows school, speciality and a fixed rank label. Tap routing follows the grid adapter's type-0
 * path, except that doctor-side taps always open the doctor detail page and never a separate
 * manager page. The creator id comes from setTeamCreatorId.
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

@Deprecated
public class DoctorAndPatientTeamMemberListAdapter extends BaseQuickAdapter<TeamMemberWithUserInfo, BaseViewHolder> {
    String teamId;
    /**
     * IM account of the team creator, compared in convert to decide the badge; null until
     * setTeamCreatorId is called.
     */
    String creator;

    public DoctorAndPatientTeamMemberListAdapter(String teamId) {
        super(R.layout.team_member_list_view_holder_patient);
        this.teamId = teamId;
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamMemberWithUserInfo item) {
        QMUIRadiusImageView2 ivHead = holder.findView(R.id.qiv_head);
        TeamMember teamMember = item.getTeamMember();
        NimUserInfo userInfo = item.getUserInfo();
        // Rows without user info clear the name, show the placeholder and drop the tap listener,
        // then return.
        if (userInfo == null) {
            holder.setText(R.id.tv_name, "");
            ImageLoaderUtils.INSTANCE.loadImage(getContext(), null, ivHead, R.mipmap.ic_avatar_student);
            ivHead.setOnClickListener(null);
            return;
        }
        Map<String, Object> map = userInfo.getExtensionMap();
        // Unlike the grid, there is no fullName fallback; without a team nick the NIM user name is
        // shown.
        if (teamMember != null && StringUtils.isNotEmpty(teamMember.getTeamNick())) {
            holder.setText(R.id.tv_name, "" + teamMember.getTeamNick());
        } else {
            holder.setText(R.id.tv_name, "" + userInfo.getName());
        }
        if (map != null && map.get("userType") != null) {
            int type = (int) map.get("userType");
            if (type == 1) {
                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_patient);
                // Patients show their signature, or an empty line when it is missing, and hide the
                // rank line.
                holder.setText(R.id.tv_desc, TextUtils.isEmpty(userInfo.getSignature()) ? "" : userInfo.getSignature());
                holder.setVisible(R.id.tv_rankInfo, false);
            } else if (type == 0) {
                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_doctor);
                holder.setVisible(R.id.tv_rankInfo, true);
                // Each part becomes an empty string when absent, so the joined text below never
                // contains null.
                String hospital = TextUtils.isEmpty((String) map.get("hospital")) ? "" : (String) map.get("hospital");
                String rankInfo = TextUtils.isEmpty((String) map.get("rankInfo")) ? "" : (String) map.get("rankInfo");
                String professionInfo = TextUtils.isEmpty((String) map.get("professionInfo")) ? "" : (String) map.get("professionInfo");

                // The description appears when at least one part exists, e.g. only a hospital "A"
                // gives "A | ". Otherwise tv_desc is cleared.
                if (!TextUtils.isEmpty(hospital) || !TextUtils.isEmpty(professionInfo)) {
                    holder.setText(R.id.tv_desc, hospital + " | " + professionInfo);
                } else {
                    holder.setText(R.id.tv_desc, "");
                }
                // The rank line is set on both branches so a recycled row never keeps an earlier
                // member's rank.
                if (!TextUtils.isEmpty(rankInfo)) {
                    holder.setText(R.id.tv_rankInfo, "" + rankInfo);
                } else {
                    holder.setText(R.id.tv_rankInfo, "");
                }
            } else if (type == 2) {
                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getUserInfo().getAvatar(), ivHead, R.mipmap.ic_avatar_student);
                holder.setVisible(R.id.tv_rankInfo, true);
                // Students get a fixed rank label, and school and speciality reuse the hospital
                // and rankInfo variables, e.g. only a speciality "B" gives " | B".
                holder.setText(R.id.tv_rankInfo, "医学生");
                String hospital = TextUtils.isEmpty((String) map.get("schoolName")) ? "" : (String) map.get("schoolName");
                String rankInfo = TextUtils.isEmpty((String) map.get("specialityName")) ? "" : (String) map.get("specialityName");

                if (!TextUtils.isEmpty(hospital) || !TextUtils.isEmpty(rankInfo)) {
                    holder.setText(R.id.tv_desc, hospital + " | " + rankInfo);
                } else {
                    holder.setText(R.id.tv_desc, "");
                }
            }
        } else {
            // Members without userType get both text lines cleared and the student placeholder, as
            // in the grid.
            ImageLoaderUtils.INSTANCE.loadImage(getContext(), userInfo.getAvatar(), ivHead, R.mipmap.ic_avatar_student);
            holder.setText(R.id.tv_desc, "");
            holder.setText(R.id.tv_rankInfo, "");
        }
        if (TextUtils.equals(userInfo.getAccount(), creator)) {
            // Unlike the grid, the badge text is always 团队长 here.
            holder.setText(R.id.tv_create_by, "团队长");
            holder.setVisible(R.id.tv_create_by, true);
        } else {
            holder.setVisible(R.id.tv_create_by, false);
        }
        ivHead.setOnClickListener(v -> {
            // Members without an extension map or userType get no navigation, although the
            // listener is still replaced.
            if (map == null || map.get("userType") == null) {
            } else {
                // hkUserId is read as an int and sent as userId or doctorId to the page that
                // opens.
                int doctorId = (int) map.get("hkUserId");
                Map<String, Object> params = new HashMap<>();
                int userType = (int) map.get("userType");
                // Patients open their home page through the doctor-side router; a null route opens
                // nothing.
                if (userType == 1) {
                    String routerUrl = MyFlutterBoostRouter.INSTANCE.getDoctorFlutterRouter("/homePageIndexPage");
                    if (routerUrl != null) {
                        params.put("userId", doctorId);
                        MyFlutterBoostRouter.INSTANCE.openOptions(routerUrl, params);
                    }
                } else if (TextUtils.equals(userInfo.getAccount(), AccountManager.getInstance().getUserId())) {
                    params.put("doctorId", doctorId);
                    MyFlutterBoostRouter.INSTANCE.openOptions("doctor/doctor_detail_page", params);
                } else {
                    // Other members need the team fetched first, since their flags sit in its
                    // extension under doctorId as text, each value a JSON string decoded by Gson.
                    NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
                        @Override
                        public void onSuccess(Team team) {
                            JSONObject jsonObject = JSONObject.parseObject(team.getExtension());

                            // A fresh UpdateTeamExt is used when the extension or this member's
                            // key is missing, so its field defaults become the flags.
                            UpdateTeamExt updateTeamExt = new UpdateTeamExt();
                            if (jsonObject != null) {
                                String ext = (String) jsonObject.get(doctorId + "");
                                if (!TextUtils.isEmpty(ext)) {
                                    Gson gson = new Gson();

                                    updateTeamExt = gson.fromJson(ext, UpdateTeamExt.class);
                                }
                            }

                            // If the viewer created the team, the owner-level flags are sent;
                            // otherwise the member-level ones are.
                            if (TextUtils.equals(AccountManager.getInstance().getCurrentUser().getImAccId(), team.getCreator())) {
                                params.put("isAllowPatient", updateTeamExt.isEnableOwenerCheckPatient());

                                params.put("isAllowPlan", updateTeamExt.isEnableOwnerCheckPlain());
                            } else {
                                params.put("isAllowPatient", updateTeamExt.isEnableTeamMemberCheckPatient());

                                params.put("isAllowPlan", updateTeamExt.isEnableteamMemberCheckPlain());
                            }
                            params.put("doctorId", doctorId);
                            // Unlike the self path, the doctor page opened here also gets
                            // isAllowPatient and isAllowPlan.
                            MyFlutterBoostRouter.INSTANCE.openOptions("doctor/doctor_detail_page", params);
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
            }
        });
    }

    /**
     * Sets the account that convert compares for the badge; rows already bound keep their old
     * badge until they are bound again.
     */
    public void setTeamCreatorId(String creator) {
        this.creator = creator;
    }

}
