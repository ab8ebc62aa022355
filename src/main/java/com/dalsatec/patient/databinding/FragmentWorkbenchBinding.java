/*
 * Holds typed references to the identified views of the workbench layout, whose root is a
 * SwipeRefreshLayout. The inflate overloads inflate that layout and pass the root to bind, which
 * casts it and runs the private constructor. The constructor resolves every field once with
 * findViewById, so callers read fields instead of searching the tree again. No other state is
 * kept, and each inflation gets its own instance.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.dalsatec.patient.view.TitleLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import com.dalsatec.doctor.R;

public final class FragmentWorkbenchBinding implements ViewBinding {
  /**
   * The same object as refreshLayout; getRoot returns it so the caller can use it as the
   * fragment's view.
   */
  private final SwipeRefreshLayout rootView;
  public final TextView activeTotalPatientCount;
  public final LinearLayout activePatientCountLayout;
  public final AppBarLayout appBarLayout;
  public final LinearLayout authLayout;
  public final TextView authenticationTip;
  public final ImageView avatar;
  public final TextView imgQrcode;
  public final TextView layoutAddPatient;
  public final TextView layoutDoctorTeam;
  public final LinearLayout layoutInfo;
  public final LinearLayout layoutTeamAndPatient;
  public final TextView managerTag;
  public final RecyclerView menuFunction;
  public final FrameLayout messageContainer;
  public final TextView name;
  public final SwipeRefreshLayout refreshLayout;
  public final TextView searchContainer;
  public final TextView switcherLayout;
  public final TabLayout tabLayout;
  public final TitleLayout titleLayout;
  public final TextView todayPatientCount;
  public final LinearLayout todayPatientCountLayout;
  public final TextView totalPatientCount;
  public final LinearLayout totalPatientCountLayout;
  public final TextView tvDepartmentName;
  public final TextView tvHospitalName;
  public final TextView tvRankName;
  public final ViewPager2 viewPager2;

  /**
   * Each lookup searches the whole tree under the root by id, and findViewById returns null for an
   * id the layout does not contain, so a field is only as reliable as the layout it was built
   * from.
   */
  private FragmentWorkbenchBinding(SwipeRefreshLayout rootView) {
    this.rootView = rootView;
    activeTotalPatientCount = rootView.findViewById(R.id.activeTotalPatientCount);
    activePatientCountLayout = rootView.findViewById(R.id.activePatientCountLayout);
    appBarLayout = rootView.findViewById(R.id.appBarLayout);
    authLayout = rootView.findViewById(R.id.authLayout);
    authenticationTip = rootView.findViewById(R.id.authenticationTip);
    avatar = rootView.findViewById(R.id.avatar);
    imgQrcode = rootView.findViewById(R.id.imgQrcode);
    layoutAddPatient = rootView.findViewById(R.id.layoutAddPatient);
    layoutDoctorTeam = rootView.findViewById(R.id.layoutDoctorTeam);
    layoutInfo = rootView.findViewById(R.id.layoutInfo);
    layoutTeamAndPatient = rootView.findViewById(R.id.layoutTeamAndPatient);
    managerTag = rootView.findViewById(R.id.managerTag);
    menuFunction = rootView.findViewById(R.id.menuFunction);
    messageContainer = rootView.findViewById(R.id.messageContainer);
    name = rootView.findViewById(R.id.name);
    // There is no lookup here because the refresh layout is the root. The field aliases the
    // constructor argument, so a refresh listener set on it belongs to the view that wraps the
    // whole screen.
    refreshLayout = rootView;
    searchContainer = rootView.findViewById(R.id.searchContainer);
    switcherLayout = rootView.findViewById(R.id.switcherLayout);
    tabLayout = rootView.findViewById(R.id.tabLayout);
    titleLayout = rootView.findViewById(R.id.titleLayout);
    todayPatientCount = rootView.findViewById(R.id.todayPatientCount);
    todayPatientCountLayout = rootView.findViewById(R.id.todayPatientCountLayout);
    totalPatientCount = rootView.findViewById(R.id.totalPatientCount);
    totalPatientCountLayout = rootView.findViewById(R.id.totalPatientCountLayout);
    tvDepartmentName = rootView.findViewById(R.id.tvDepartmentName);
    tvHospitalName = rootView.findViewById(R.id.tvHospitalName);
    tvRankName = rootView.findViewById(R.id.tvRankName);
    viewPager2 = rootView.findViewById(R.id.viewPager2);
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static FragmentWorkbenchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since addView is called on it.
   */
  public static FragmentWorkbenchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and added by hand. This applies the parent's layout
    // params to the root whether or not it ends up attached.
    View root = inflater.inflate(R.layout.fragment_workbench, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Casts the given root; a view that is not a SwipeRefreshLayout throws ClassCastException before
   * any field is set.
   */
  public static FragmentWorkbenchBinding bind(View rootView) {
    return new FragmentWorkbenchBinding((SwipeRefreshLayout) rootView);
  }
}
