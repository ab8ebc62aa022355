/*
 * Binds the fragment_medical_center layout, a SwipeRefreshLayout page with an AppBarLayout, a
 * Banner, shortcut texts, and a TabLayout over a ViewPager2. inflate delegates to bind, which
 * casts the root, and the private constructor resolves the nine children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

import com.dalsatec.doctor.R;

public final class FragmentMedicalCenterBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;
  public final AppBarLayout appbarLayout;
  /**
   * Banner comes from the youth banner library. Its adapter and images are set by the caller.
   */
  public final Banner banner;
  /**
   * imgAnalysis, imgAssistant and imgGuide are typed as TextView. The views at those ids must be
   * TextView or a subclass, or construction throws ClassCastException.
   */
  public final TextView imgAnalysis;
  public final TextView imgAssistant;
  public final TextView imgGuide;
  public final TextView moreTopic;
  /**
   * Both this field and rootView are SwipeRefreshLayout, so callers must use the field they mean
   * to act on.
   */
  public final SwipeRefreshLayout refreshLayout;
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager2;

  private FragmentMedicalCenterBinding(SwipeRefreshLayout rootView) {
    this.rootView = rootView;
    appbarLayout = rootView.findViewById(R.id.appbar_layout);
    banner = rootView.findViewById(R.id.banner);
    imgAnalysis = rootView.findViewById(R.id.img_analysis);
    imgAssistant = rootView.findViewById(R.id.img_assistant);
    imgGuide = rootView.findViewById(R.id.img_guide);
    moreTopic = rootView.findViewById(R.id.more_topic);
    // Found by lookup, unlike the root alias in other bindings. View.findViewById also matches the
    // root itself, so this returns the root when the root carries refresh_layout, and null when no
    // view in the tree does.
    refreshLayout = rootView.findViewById(R.id.refresh_layout);
    tabLayout = rootView.findViewById(R.id.tab_layout);
    // Linking the tabs to pages and setting the pager's adapter are left to the caller.
    viewPager2 = rootView.findViewById(R.id.view_pager2);
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static FragmentMedicalCenterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMedicalCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params while attachToRoot is false. The next line attaches only on
    // request.
    View root = inflater.inflate(R.layout.fragment_medical_center, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentMedicalCenterBinding bind(View rootView) {
    // A root of any type other than SwipeRefreshLayout throws ClassCastException.
    return new FragmentMedicalCenterBinding((SwipeRefreshLayout) rootView);
  }
}
