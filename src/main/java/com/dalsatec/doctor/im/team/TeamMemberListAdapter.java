/*
 * Binds each GroupMemberBean to one row of a team member list, filling the name, avatar, a
 * description line, a rank label and an owner badge. Outside the patient app, it also makes a tap
 * on the avatar open a profile page through MyFlutterBoostRouter. What a row shows depends first
 * on userType ("patient", "doctor" or anything else), then on userRoleVO and status, and later
 * steps overwrite fields set earlier. Because rows are recycled, each branch writes tv_desc and
 * also sets tv_rankInfo's text or visibility, so no stale value is left from a previously bound
 * row.
 */
package com.dalsatec.doctor.im.team;

import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatec.boost.MyFlutterBoostRouter;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.GroupMemberBean;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.ImageLoaderUtils;
import com.dalsatec.patient.util.UserTypeUtil;
import com.netease.yunxin.kit.common.utils.StringUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.HashMap;
import java.util.Map;

public class TeamMemberListAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {

    /**
     * Every row inflates team_member_list_view_holder_patient. The data arrives later through
     * setList from the owning screen.
     */
    public TeamMemberListAdapter() {
        super(R.layout.team_member_list_view_holder_patient);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        QMUIRadiusImageView2 qivHead = helper.findView(R.id.qiv_head);

        // A non-empty nick wins; a null or empty nick falls back to getName().
        if (StringUtils.isNotEmpty(item.getNick())) {
            helper.setText(R.id.tv_name, item.getNick());
        } else {
            helper.setText(R.id.tv_name, item.getName());
        }

        //app内部邀请的健康管理师显示姓名
        if (item.getStatus().equals("Adopt_Manager")) {
            // This overrides the nick chosen above, so such a member shows the name even when a
            // nick is set. getStatus() and getUserType() must be non-null here, because equals is
            // called on them.
            helper.setText(R.id.tv_name, item.getName());
        }
        String usertype = item.getUserType();
        if (usertype.equals("patient")) {
            ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getAvatarUrl(), qivHead, R.mipmap.ic_avatar_patient);
            // For patient rows, the remark becomes the description, or an empty string when it is
            // missing, and the rank label is hidden.
            String remark = "";
            if (!TextUtils.isEmpty(item.getRemark())) {
                remark = item.getRemark();
            }
            helper.setText(R.id.tv_desc, remark);
            helper.setVisible(R.id.tv_rankInfo, false);
        } else if (usertype.equals("doctor")) {

            ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getAvatarUrl(), qivHead, R.mipmap.ic_avatar_doctor);
            // For doctor rows, the rank label starts visible. Empty strings replace missing
            // hospital, rank and department, so the concatenations below never print "null".
            helper.setVisible(R.id.tv_rankInfo, true);
            String hospitalName = "";
            if (!TextUtils.isEmpty(item.getHospitalName())) {
                hospitalName = item.getHospitalName();
            }
            String rankName = "";
            if (!TextUtils.isEmpty(item.getRankName())) {
                rankName = item.getRankName();
            }
            String departmentName = "";
            if (!TextUtils.isEmpty(item.getDepartmentName())) {
                departmentName = item.getDepartmentName();
            }
            // The description is written only if the hospital or department is present, else
            // cleared. For example, hospital "A" with an empty department gives "A | ".
            if (!TextUtils.isEmpty(hospitalName) || !TextUtils.isEmpty(departmentName)) {
                helper.setText(R.id.tv_desc, hospitalName + " | " + departmentName);
            } else {
                helper.setText(R.id.tv_desc, "");
            }
            // The rank label gets the rank name or is cleared; the leading "" adds nothing.
            if (!TextUtils.isEmpty(rankName)) {
                helper.setText(R.id.tv_rankInfo, "" + rankName);
            } else {
                helper.setText(R.id.tv_rankInfo, "");
            }

            //医学生
            Log.d("TAG", "convert: getUserRoleVO=" + item.getUserRoleVO());
            // userRoleVO is boxed, so the null check comes first to avoid unboxing a null. A value
            // of 2 re-renders the row: a second loadImage swaps in the student placeholder, and
            // the rank label is fixed.
            if (item.getUserRoleVO() != null && item.getUserRoleVO() == 2) {

                ImageLoaderUtils.INSTANCE.loadImage(getContext(), item.getAvatarUrl(), qivHead, R.mipmap.ic_avatar_student);
                helper.setVisible(R.id.tv_rankInfo, true);
                helper.setText(R.id.tv_rankInfo, "医学生");
                String schoolName = "";
                if (!TextUtils.isEmpty(item.getSchoolName())) {
                    schoolName = item.getSchoolName();
                }
                String specialityName = "";
                if (!TextUtils.isEmpty(item.getSpecialityName())) {
                    specialityName = item.getSpecialityName();
                }
                // Unlike the doctor case, there is no else here. If school and speciality are both
                // empty, the hospital/department text written above stays. School "S" with no
                // speciality gives "S | ".
                if (!TextUtils.isEmpty(schoolName) || !TextUtils.isEmpty(specialityName)) {
                    helper.setText(R.id.tv_desc, schoolName + " | " + specialityName);
                }
            }

            // This check runs after the student block, so it overrides both the doctor and student
            // labels, and the description becomes the raw remark.
            if (item.getStatus().equals("Adopt_Manager")) {
                helper.setVisible(R.id.tv_rankInfo, true);
                helper.setText(R.id.tv_rankInfo, "健康管理师");
                helper.setText(R.id.tv_desc, item.getRemark());
            }
        } else {
            // For any other user type, both texts are cleared and no avatar is loaded.
            helper.setText(R.id.tv_desc, "");
            helper.setText(R.id.tv_rankInfo, "");
        }


        // The owner badge is shown for the owner and hidden otherwise, so recycled rows don't keep
        // it.
        if (item.isOwner()) {
            helper.setText(R.id.tv_create_by, "团队长");
            helper.setVisible(R.id.tv_create_by, true);
        } else {
            helper.setVisible(R.id.tv_create_by, false);
        }


        // The click listener is attached only outside the patient app.
        if (!UserTypeUtil.INSTANCE.isPatientApp()) {
            qivHead.setOnClickListener(v -> {
                int userId = item.getUserId();
                Map<String, Object> optionsMap = new HashMap<>();
                // Patient avatars open the home page only when the router returns a path; with
                // null, nothing opens.
                if (usertype.equals("patient")) {
                    String doctorFlutterRouter = MyFlutterBoostRouter.INSTANCE.getDoctorFlutterRouter("/homePageIndexPage");
                    if (doctorFlutterRouter != null) {
                        optionsMap.put("userId", userId);
                        MyFlutterBoostRouter.INSTANCE.openOptions(doctorFlutterRouter, optionsMap);
                    }
                } else if (usertype.equals("doctor")) {
                    // Permission flags are sent only when the tapped doctor is not the signed-in
                    // user: leader flags for the owner row, member flags otherwise. doctorId is
                    // always sent.
                    if (userId != AccountManager.getInstance().getUserIdInt()) {
                        if (item.isOwner()) {
                            optionsMap.put("isAllowPatient", item.getAllowLeaderPatientView());
                            optionsMap.put("isAllowPlan", item.getAllowLeaderPlanView());
                        } else {
                            optionsMap.put("isAllowPatient", item.getAllowMemberPatientView());
                            optionsMap.put("isAllowPlan", item.getAllowMemberPlanView());
                        }
                    }
                    optionsMap.put("doctorId", userId);
                    MyFlutterBoostRouter.INSTANCE.openOptions("doctor/doctor_detail_page", optionsMap);
                }

            });
        }
    }
}
