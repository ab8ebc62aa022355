/*
 * Binds the fragment_consultation_room_patient layout: eight TextView entries plus a FrameLayout
 * for conversations, inside a LinearLayout root. inflate delegates to bind, which casts the root,
 * and the private constructor resolves all nine children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class FragmentConsultationRoomPatientBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * Despite the container suffix, most of these fields are TextView. The views at those ids must
   * be TextView or a subclass, or construction throws ClassCastException.
   */
  public final TextView addPatientContainer;
  public final TextView allPatientContainer;
  /**
   * The only FrameLayout among the fields, so it is the one slot that can hold child views. The
   * binding leaves it empty.
   */
  public final FrameLayout conversationContainerPatient;
  public final TextView gaugeContainer;
  public final TextView investigationContainer;
  public final TextView knowledgeContainer;
  public final TextView managementPatientContainer;
  public final TextView massMessageContainer;
  public final TextView planContainer;

  private FragmentConsultationRoomPatientBinding(LinearLayout rootView) {
    this.rootView = rootView;
    addPatientContainer = rootView.findViewById(R.id.add_patient_container);
    allPatientContainer = rootView.findViewById(R.id.all_patient_container);
    conversationContainerPatient = rootView.findViewById(R.id.conversation_container_patient);
    gaugeContainer = rootView.findViewById(R.id.gauge_container);
    investigationContainer = rootView.findViewById(R.id.investigation_container);
    knowledgeContainer = rootView.findViewById(R.id.knowledge_container);
    managementPatientContainer = rootView.findViewById(R.id.management_patient_container);
    massMessageContainer = rootView.findViewById(R.id.mass_message_container);
    // Lookups search only this root's subtree. Any id absent from the layout leaves its field
    // null.
    planContainer = rootView.findViewById(R.id.plan_container);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentConsultationRoomPatientBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentConsultationRoomPatientBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params while attachToRoot stays false.
    View root = inflater.inflate(R.layout.fragment_consultation_room_patient, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentConsultationRoomPatientBinding bind(View rootView) {
    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new FragmentConsultationRoomPatientBinding((LinearLayout) rootView);
  }
}
