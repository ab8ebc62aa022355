/*
 * Binds the fragment_consultation_room_doctor layout, whose FrameLayout root is itself the single
 * exposed container. It makes no child lookups, so binding costs one cast and two field
 * assignments.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class FragmentConsultationRoomDoctorBinding implements ViewBinding {
  private final FrameLayout rootView;
  /**
   * Refers to the same object as rootView. Views added to it become direct children of the
   * fragment's root.
   */
  public final FrameLayout conversationContainerDoctor;

  private FragmentConsultationRoomDoctorBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // A direct assignment, so this field is never null and depends on no id in the layout.
    this.conversationContainerDoctor = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentConsultationRoomDoctorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentConsultationRoomDoctorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only provides layout params. The next line does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_consultation_room_doctor, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentConsultationRoomDoctorBinding bind(View rootView) {
    // A non-FrameLayout root throws ClassCastException.
    return new FragmentConsultationRoomDoctorBinding((FrameLayout) rootView);
  }
}
