/*
 * Binds the fragment_doctor_my layout, a profile page whose root is a SwipeRefreshLayout. It
 * exposes an avatar, a name, counters, entry links, an auth area and a RecyclerView. inflate
 * delegates to bind, which casts the root, and the private constructor resolves the children by
 * id. The refresh layout is aliased to the root rather than found by lookup.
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

import com.dalsatec.doctor.R;

public final class FragmentDoctorMyBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;
  public final TextView appointmentContainer;
  public final ImageView avatar;
  /**
   * These ids are camelCase, such as cl1 and collectContainer, so the R.id names match the field
   * names exactly instead of being converted from snake_case.
   */
  public final LinearLayout cl1;
  public final LinearLayout collectContainer;
  public final TextView collectCount;
  public final TextView consultContainer;
  public final TextView customerService;
  public final TextView fansCount;
  public final TextView fansCountTitle;
  public final TextView followCount;
  public final TextView followCountTitle;
  /**
   * layoutAuth is a FrameLayout and tvAuth is a separate TextView. Each is bound to its own id, so
   * the auth area and its text can be changed independently.
   */
  public final FrameLayout layoutAuth;
  public final LinearLayout myDataContainer;
  public final TextView name;
  /**
   * otherFunction is a RecyclerView. Its adapter and layout manager must be supplied by the
   * caller.
   */
  public final RecyclerView otherFunction;
  /**
   * The same object as rootView. Refresh listeners and the refreshing state are set on the root
   * itself.
   */
  public final SwipeRefreshLayout refreshLayout;
  public final TextView tvAuth;

  private FragmentDoctorMyBinding(SwipeRefreshLayout rootView) {
    this.rootView = rootView;
    appointmentContainer = rootView.findViewById(R.id.appointmentContainer);
    avatar = rootView.findViewById(R.id.avatar);
    cl1 = rootView.findViewById(R.id.cl1);
    collectContainer = rootView.findViewById(R.id.collectContainer);
    collectCount = rootView.findViewById(R.id.collectCount);
    consultContainer = rootView.findViewById(R.id.consultContainer);
    customerService = rootView.findViewById(R.id.customerService);
    fansCount = rootView.findViewById(R.id.fansCount);
    fansCountTitle = rootView.findViewById(R.id.fansCountTitle);
    followCount = rootView.findViewById(R.id.followCount);
    followCountTitle = rootView.findViewById(R.id.followCountTitle);
    layoutAuth = rootView.findViewById(R.id.layoutAuth);
    myDataContainer = rootView.findViewById(R.id.myDataContainer);
    name = rootView.findViewById(R.id.name);
    otherFunction = rootView.findViewById(R.id.otherFunction);
    // A direct assignment rather than a lookup, so refreshLayout is never null.
    refreshLayout = rootView;
    // An id missing from the layout leaves its field null. Nothing here checks it.
    tvAuth = rootView.findViewById(R.id.tvAuth);
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static FragmentDoctorMyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDoctorMyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root correct layout params.
    View root = inflater.inflate(R.layout.fragment_doctor_my, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentDoctorMyBinding bind(View rootView) {
    // A root of any type other than SwipeRefreshLayout throws ClassCastException.
    return new FragmentDoctorMyBinding((SwipeRefreshLayout) rootView);
  }
}
