/*
 * Binds the activity_chat_team_setting_doctor_and_doctor layout, a team settings screen with a
 * member list, a disband button, an avatar, a team-name row and six toggle switches. inflate
 * chooses whether to attach to a parent and then delegates to bind. bind casts the root to
 * LinearLayout, and the private constructor resolves all eighteen children once by id, leaving
 * them in public final fields. No listeners or state are set here; callers wire behaviour onto the
 * fields afterwards.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ch.ielse.view.SwitchView;

import com.dalsatec.doctor.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public final class ActivityChatTeamSettingDoctorAndDoctorBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivBack;
  public final ImageView ivInvite;
  public final TextView tvMemberAll;
  public final RecyclerView recyclerView;
  public final TextView btnDisband;
  /**
   * QMUIRadiusImageView2 comes from the QMUI library and draws its image with rounded corners.
   */
  public final QMUIRadiusImageView2 qivHead;
  public final TextView avatarTail;
  /**
   * The team-name row is bound apart from its text views, so the whole row can take a click while
   * tvTeamName and tvTeamNameTail are updated separately.
   */
  public final LinearLayout llTeamName;
  public final TextView tvTeamName;
  public final TextView tvTeamNameTail;
  /**
   * Each SwitchView is a separate field tied to its own id. Reading or setting one toggle never
   * touches the others.
   */
  public final SwitchView switchViewMute;
  public final SwitchView switchViewStickTop;
  public final SwitchView switchViewAllowTeamLookPatient;
  public final SwitchView switchViewAllowOwnerLookPatient;
  public final SwitchView switchViewAllowTeamLookPlan;
  public final SwitchView switchViewAllowOwnerLookPlan;
  /**
   * These two RelativeLayout rows hold handles apart from the owner-look switches, so a caller can
   * act on the whole row, for example its visibility, without going through the switch.
   */
  public final RelativeLayout rlAllowOwnerLookPatient;
  public final RelativeLayout rlAllowOwnerLookPlan;

  private ActivityChatTeamSettingDoctorAndDoctorBinding(LinearLayout rootView) {
    this.rootView = rootView;
    ivBack = rootView.findViewById(R.id.iv_back);
    ivInvite = rootView.findViewById(R.id.iv_invite);
    tvMemberAll = rootView.findViewById(R.id.tv_member_all);
    recyclerView = rootView.findViewById(R.id.recyclerView);
    btnDisband = rootView.findViewById(R.id.btn_disband);
    qivHead = rootView.findViewById(R.id.qiv_head);
    avatarTail = rootView.findViewById(R.id.avatar_tail);
    llTeamName = rootView.findViewById(R.id.ll_team_name);
    tvTeamName = rootView.findViewById(R.id.tv_team_name);
    tvTeamNameTail = rootView.findViewById(R.id.tv_team_name_tail);
    switchViewMute = rootView.findViewById(R.id.switch_view_mute);
    switchViewStickTop = rootView.findViewById(R.id.switch_view_stick_top);
    switchViewAllowTeamLookPatient = rootView.findViewById(R.id.switch_view_allow_team_look_patient);
    switchViewAllowOwnerLookPatient = rootView.findViewById(R.id.switch_view_allow_owner_look_patient);
    switchViewAllowTeamLookPlan = rootView.findViewById(R.id.switch_view_allow_team_look_plan);
    switchViewAllowOwnerLookPlan = rootView.findViewById(R.id.switch_view_allow_owner_look_plan);
    rlAllowOwnerLookPatient = rootView.findViewById(R.id.rl_allow_owner_look_patient);
    // All lookups finish before the constructor returns, so every field is final and fixed for the
    // binding's life. An id missing from the layout yields null.
    rlAllowOwnerLookPlan = rootView.findViewById(R.id.rl_allow_owner_look_plan);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChatTeamSettingDoctorAndDoctorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChatTeamSettingDoctorAndDoctorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // without adding the view yet.
    View root = inflater.inflate(R.layout.activity_chat_team_setting_doctor_and_doctor, parent, false);
    // Attachment is a separate step, so with attachToParent true the parent must not be null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityChatTeamSettingDoctorAndDoctorBinding bind(View rootView) {
    // The cast makes a LinearLayout root a precondition. Any other root type throws
    // ClassCastException.
    return new ActivityChatTeamSettingDoctorAndDoctorBinding((LinearLayout) rootView);
  }
}
