/*
 * Binds the activity_chat_team_member_doctor_and_doctor layout, which exposes a back image, a
 * search field and a member list. inflate and bind both reach the private constructor, which casts
 * the root to LinearLayout and resolves the three children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityChatTeamMemberDoctorAndDoctorBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivBack;
  public final EditText etSearch;
  /**
   * Typed as SwipeRecyclerView from the yanzhenjie library, so callers get its swipe-menu APIs on
   * top of RecyclerView.
   */
  public final SwipeRecyclerView rvMemberList;

  private ActivityChatTeamMemberDoctorAndDoctorBinding(LinearLayout rootView) {
    this.rootView = rootView;
    ivBack = rootView.findViewById(R.id.iv_back);
    etSearch = rootView.findViewById(R.id.et_search);
    rvMemberList = rootView.findViewById(R.id.rv_member_list);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChatTeamMemberDoctorAndDoctorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChatTeamMemberDoctorAndDoctorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false gives the root matching layout params.
    // The next line attaches it only if asked.
    View root = inflater.inflate(R.layout.activity_chat_team_member_doctor_and_doctor, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityChatTeamMemberDoctorAndDoctorBinding bind(View rootView) {
    // bind does no id check of its own. A non-LinearLayout root fails on the cast.
    return new ActivityChatTeamMemberDoctorAndDoctorBinding((LinearLayout) rootView);
  }
}
