/*
 * Binds the activity_capture layout to typed fields. inflate builds the view tree and hands it to
 * bind, which wraps an existing tree, and the private constructor looks each child up once by id.
 * The root must be a FrameLayout, because bind casts it before the lookups run.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class ActivityCaptureBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final TextView fromFile;
  public final TextView ivBack;
  public final ImageView light;
  public final TextView lightText;

  private ActivityCaptureBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // Each lookup runs once here and searches only this root's subtree. An id absent from the
    // layout leaves its field null rather than failing.
    fromFile = rootView.findViewById(R.id.from_file);
    ivBack = rootView.findViewById(R.id.iv_back);
    light = rootView.findViewById(R.id.light);
    lightText = rootView.findViewById(R.id.light_text);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityCaptureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCaptureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so the inflater can build the root's
    // layout params from it. addView then attaches the root only when the caller asks.
    View root = inflater.inflate(R.layout.activity_capture, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityCaptureBinding bind(View rootView) {
    return new ActivityCaptureBinding((FrameLayout) rootView);
  }
}
