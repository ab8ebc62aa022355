/*
 * Binds the fragment_patient_info layout, a NestedScrollView page that shows a patient's head
 * image, name, gender and age, group, tag, disease details, a nine-image grid and supplement rows,
 * plus a TabLayout and a RecyclerView. inflate delegates to bind, which casts the root, and the
 * private constructor resolves all eighteen children once by id. The binding sets no data and no
 * listeners; callers fill the fields afterwards.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.tabs.TabLayout;
import me.simple.view.NineGridView;

import com.dalsatec.doctor.R;

public final class FragmentPatientInfoBinding implements ViewBinding {
  /**
   * The root scrolls, so a RecyclerView inside it is measured within a NestedScrollView. How the
   * list scrolls and recycles there depends on the caller's layout manager and settings.
   */
  private final NestedScrollView rootView;
  public final RecyclerView recyclerView;
  public final TabLayout tabLayout;
  /**
   * ll1 and ll2 are LinearLayout containers bound by their ids as they stand.
   */
  public final LinearLayout ll1;
  public final LinearLayout ll2;
  /**
   * qivHead is a plain ImageView here, unlike the QMUI image used for the same id in the team
   * settings binding.
   */
  public final ImageView qivHead;
  public final TextView tvName;
  public final TextView tvGenderAge;
  public final TextView tvGroupName;
  public final TextView tvTagName;
  public final TextView tvDisease;
  public final TextView tvDiseaseDescription;
  public final LinearLayout imgLayout;
  /**
   * NineGridView comes from me.simple.view. Its images and adapter are supplied by the caller.
   */
  public final NineGridView nineGrid;
  public final TextView tvInputScale;
  public final LinearLayout supplementLayout;
  public final TextView tvDiseaseName;
  public final TextView tvDiagnosisTime;
  /**
   * imgGif is a plain ImageView. Playing animated content in it is up to whatever loads the image.
   */
  public final ImageView imgGif;

  private FragmentPatientInfoBinding(NestedScrollView rootView) {
    this.rootView = rootView;
    // The id is camelCase recyclerView while most others are snake_case, so R.id names must be
    // matched exactly when the layout changes.
    recyclerView = rootView.findViewById(R.id.recyclerView);
    tabLayout = rootView.findViewById(R.id.tab_layout);
    ll1 = rootView.findViewById(R.id.ll1);
    ll2 = rootView.findViewById(R.id.ll2);
    qivHead = rootView.findViewById(R.id.qiv_head);
    tvName = rootView.findViewById(R.id.tv_name);
    tvGenderAge = rootView.findViewById(R.id.tv_gender_age);
    tvGroupName = rootView.findViewById(R.id.tv_group_name);
    tvTagName = rootView.findViewById(R.id.tv_tag_name);
    tvDisease = rootView.findViewById(R.id.tv_disease);
    tvDiseaseDescription = rootView.findViewById(R.id.tv_disease_description);
    imgLayout = rootView.findViewById(R.id.img_layout);
    nineGrid = rootView.findViewById(R.id.nineGrid);
    tvInputScale = rootView.findViewById(R.id.tv_input_scale);
    supplementLayout = rootView.findViewById(R.id.supplement_layout);
    tvDiseaseName = rootView.findViewById(R.id.tv_disease_name);
    tvDiagnosisTime = rootView.findViewById(R.id.tv_diagnosis_time);
    // Every lookup searches only this root's subtree. Each absent id leaves its field null, with
    // no check here.
    imgGif = rootView.findViewById(R.id.img_gif);
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  public static FragmentPatientInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPatientInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root correct layout params.
    View root = inflater.inflate(R.layout.fragment_patient_info, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentPatientInfoBinding bind(View rootView) {
    // A non-NestedScrollView root throws ClassCastException before any field is set.
    return new FragmentPatientInfoBinding((NestedScrollView) rootView);
  }
}
