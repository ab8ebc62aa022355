/*
 * Binds the activity_patient_circle layout, a FrameLayout screen with a header image, a back
 * button, a TabLayout over a ViewPager2, and a floating add button. inflate delegates to bind,
 * which casts the root, and the private constructor resolves the five children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import com.dalsatec.doctor.R;

public final class ActivityPatientCircleBinding implements ViewBinding {
  private final FrameLayout rootView;
  /**
   * FloatingActionButton from the Material components library.
   */
  public final FloatingActionButton fabAdd;
  public final ImageView headBg;
  public final ImageView ivBack;
  /**
   * tabLayout and viewPager2 are bound independently. Linking tabs to pages, for example with a
   * TabLayoutMediator, and setting the pager's adapter are left to the caller.
   */
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager2;

  private ActivityPatientCircleBinding(FrameLayout rootView) {
    this.rootView = rootView;
    fabAdd = rootView.findViewById(R.id.fab_add);
    headBg = rootView.findViewById(R.id.head_bg);
    ivBack = rootView.findViewById(R.id.iv_back);
    tabLayout = rootView.findViewById(R.id.tab_layout);
    // The lookup covers only this root's subtree. An absent id yields null.
    viewPager2 = rootView.findViewById(R.id.view_pager2);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPatientCircleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPatientCircleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without attaching it. addView follows only on
    // request.
    View root = inflater.inflate(R.layout.activity_patient_circle, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityPatientCircleBinding bind(View rootView) {
    // A non-FrameLayout root throws ClassCastException.
    return new ActivityPatientCircleBinding((FrameLayout) rootView);
  }
}
