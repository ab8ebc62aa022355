/*
 * Binds the activity_chat_p2p_doctor layout to typed fields for a chat screen: a header, a tab
 * strip with a menu, and a container. Every inflate path ends in bind, which casts the root to
 * LinearLayout and passes it to the private constructor. The constructor resolves all eleven
 * children once, so callers read the public fields afterwards instead of calling findViewById
 * again.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class ActivityChatP2pDoctorBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * ivBack and ivMore are typed as TextView. The views at these ids must be TextView or a
   * subclass, or the assignment throws ClassCastException when the binding is built.
   */
  public final TextView ivBack;
  public final TextView tvName;
  public final TextView ivMore;
  public final LinearLayout layoutTab;
  public final ImageView imgArrow;
  public final LinearLayout tabMenu;
  public final TextView menuInfo;
  public final TextView menuRecord;
  public final LinearLayout chatViewBodyTop;
  public final TextView tvSelfMsg;
  public final FrameLayout container;

  private ActivityChatP2pDoctorBinding(LinearLayout rootView) {
    this.rootView = rootView;
    ivBack = rootView.findViewById(R.id.iv_back);
    tvName = rootView.findViewById(R.id.tv_name);
    ivMore = rootView.findViewById(R.id.iv_more);
    layoutTab = rootView.findViewById(R.id.layout_tab);
    imgArrow = rootView.findViewById(R.id.img_arrow);
    tabMenu = rootView.findViewById(R.id.tab_menu);
    menuInfo = rootView.findViewById(R.id.menu_info);
    menuRecord = rootView.findViewById(R.id.menu_record);
    chatViewBodyTop = rootView.findViewById(R.id.chat_view_body_top);
    tvSelfMsg = rootView.findViewById(R.id.tv_self_msg);
    // container is a FrameLayout, so whatever code fills it decides what this slot holds. The
    // binding only exposes the slot.
    container = rootView.findViewById(R.id.container);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChatP2pDoctorBinding inflate(LayoutInflater inflater) {
    // This overload passes a null parent with attachment off, so nothing is added and the root
    // gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  public static ActivityChatP2pDoctorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat_p2p_doctor, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityChatP2pDoctorBinding bind(View rootView) {
    // A root of any type other than LinearLayout throws ClassCastException here, before any field
    // is set.
    return new ActivityChatP2pDoctorBinding((LinearLayout) rootView);
  }
}
