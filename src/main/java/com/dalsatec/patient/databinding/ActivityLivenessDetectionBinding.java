/*
 * Binds the activity_liveness_detection layout, a camera screen layered in a FrameLayout root. It
 * exposes a SurfaceView for the preview, overlay views, prompt texts, an animation image and a
 * CountTimeView. inflate delegates to bind, which casts the root, and the private constructor
 * resolves the nine children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;
import com.dalsatec.util.live.CountTimeView;

public final class ActivityLivenessDetectionBinding implements ViewBinding {
  private final FrameLayout rootView;
  /**
   * blurView and viewTipBackground are plain View. Only View methods, such as visibility or
   * background, are available through them.
   */
  public final View blurView;
  public final ImageView gifAction;
  public final TextView imgBtnBack;
  public final ImageView ivVoice;
  /**
   * CountTimeView is this program's own widget from com.dalsatec.util.live. The binding only
   * locates it and sets nothing on it.
   */
  public final CountTimeView pvCountTime;
  /**
   * The SurfaceView is only located here. Camera setup and surface callbacks are left to the
   * caller.
   */
  public final SurfaceView surfaceView;
  public final TextView tvErrorTip;
  public final TextView tvTip;
  public final View viewTipBackground;

  private ActivityLivenessDetectionBinding(FrameLayout rootView) {
    this.rootView = rootView;
    blurView = rootView.findViewById(R.id.blur_view);
    gifAction = rootView.findViewById(R.id.gif_action);
    // imgBtnBack is typed as TextView, so the view at img_btn_back must be a TextView or subclass,
    // or construction fails with ClassCastException.
    imgBtnBack = rootView.findViewById(R.id.img_btn_back);
    ivVoice = rootView.findViewById(R.id.iv_voice);
    pvCountTime = rootView.findViewById(R.id.pv_count_time);
    surfaceView = rootView.findViewById(R.id.surface_view);
    tvErrorTip = rootView.findViewById(R.id.tv_error_tip);
    tvTip = rootView.findViewById(R.id.tv_tip);
    viewTipBackground = rootView.findViewById(R.id.view_tip_background);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityLivenessDetectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLivenessDetectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. The next line performs any
    // attachment.
    View root = inflater.inflate(R.layout.activity_liveness_detection, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityLivenessDetectionBinding bind(View rootView) {
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ActivityLivenessDetectionBinding((FrameLayout) rootView);
  }
}
