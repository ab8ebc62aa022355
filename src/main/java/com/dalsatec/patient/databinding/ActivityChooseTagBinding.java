/*
 * Binds the activity_choose_tag layout for a tag-picking screen. It reuses the same id names as
 * the group picker for its tabs, two sections, two lists and confirm button, and adds a
 * selected-tags panel with its own list, title and arrow. inflate delegates to bind, which casts
 * the root to LinearLayout, and the private constructor resolves all fourteen children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.tabs.TabLayout;

import com.dalsatec.doctor.R;

public final class ActivityChooseTagBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivBack;
  public final TabLayout tabLayout;
  public final LinearLayout layoutGroup1;
  public final LinearLayout layoutGroup2;
  public final RecyclerView recyclerViewDefault;
  public final RecyclerView recyclerViewSelf;
  public final TextView tvOk;
  public final TextView tvDefaultGroup;
  public final TextView tvCustomGroup;
  /**
   * The add button here is tv_add_label rather than tv_add_group, so code shared with the group
   * picker cannot read this field under the other name.
   */
  public final TextView tvAddLabel;
  /**
   * imgArrow, recyclerSelected, tvSelectTitle and layoutSelectedTag are the children this layout
   * adds over the group picker's set.
   */
  public final ImageView imgArrow;
  /**
   * A third RecyclerView, separate from the two section lists, so the selected items need their
   * own adapter.
   */
  public final RecyclerView recyclerSelected;
  public final TextView tvSelectTitle;
  public final LinearLayout layoutSelectedTag;

  private ActivityChooseTagBinding(LinearLayout rootView) {
    this.rootView = rootView;
    ivBack = rootView.findViewById(R.id.iv_back);
    tabLayout = rootView.findViewById(R.id.tab_layout);
    layoutGroup1 = rootView.findViewById(R.id.layout_group1);
    layoutGroup2 = rootView.findViewById(R.id.layout_group2);
    recyclerViewDefault = rootView.findViewById(R.id.recycler_view_default);
    recyclerViewSelf = rootView.findViewById(R.id.recycler_view_self);
    tvOk = rootView.findViewById(R.id.tv_ok);
    tvDefaultGroup = rootView.findViewById(R.id.tv_default_group);
    tvCustomGroup = rootView.findViewById(R.id.tv_custom_group);
    tvAddLabel = rootView.findViewById(R.id.tv_add_label);
    imgArrow = rootView.findViewById(R.id.img_arrow);
    recyclerSelected = rootView.findViewById(R.id.recycler_selected);
    tvSelectTitle = rootView.findViewById(R.id.tv_select_title);
    // Every lookup searches this root's subtree only, so shared id names cannot pick up views from
    // another screen. A missing id leaves null.
    layoutSelectedTag = rootView.findViewById(R.id.layout_selected_tag);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChooseTagBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChooseTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root correct layout params.
    // Attachment is decided on the next line.
    View root = inflater.inflate(R.layout.activity_choose_tag, parent, false);
    // With attachToParent true the parent must not be null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityChooseTagBinding bind(View rootView) {
    // A non-LinearLayout root throws ClassCastException.
    return new ActivityChooseTagBinding((LinearLayout) rootView);
  }
}
