/*
 * Binds the fragment_label_selection_bottom_dialog layout, a bottom dialog with two chip groups,
 * cancel and confirm buttons, and a no-more text. inflate delegates to bind, which casts the root
 * to LinearLayout, and the private constructor resolves the five children once by id.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import com.google.android.material.chip.ChipGroup;

import com.dalsatec.doctor.R;

public final class FragmentLabelSelectionBottomDialogBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * Material ChipGroup containers. Chips are added to them by the caller, since the binding only
   * locates them.
   */
  public final ChipGroup moreContainer;
  public final ChipGroup myTopicContainer;
  public final TextView tvCancel;
  /**
   * tvNoMore is a separate TextView, so the caller can show or hide it independently of the chip
   * groups.
   */
  public final TextView tvNoMore;
  public final TextView tvOk;

  private FragmentLabelSelectionBottomDialogBinding(LinearLayout rootView) {
    this.rootView = rootView;
    moreContainer = rootView.findViewById(R.id.more_container);
    myTopicContainer = rootView.findViewById(R.id.my_topic_container);
    tvCancel = rootView.findViewById(R.id.tv_cancel);
    tvNoMore = rootView.findViewById(R.id.tv_no_more);
    // Lookups cover only this dialog's subtree. An absent id leaves its field null.
    tvOk = rootView.findViewById(R.id.tv_ok);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentLabelSelectionBottomDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLabelSelectionBottomDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_label_selection_bottom_dialog, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentLabelSelectionBottomDialogBinding bind(View rootView) {
    // A non-LinearLayout root throws ClassCastException.
    return new FragmentLabelSelectionBottomDialogBinding((LinearLayout) rootView);
  }
}
