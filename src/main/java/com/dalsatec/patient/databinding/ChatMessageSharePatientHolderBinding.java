/*
 * Binds the chat_message_share_patient_holder layout: a title, a summary and four image slots in a
 * LinearLayout. inflate delegates to bind, which casts the root, and the private constructor
 * resolves the children by id. baseRoot is aliased to the root rather than found by lookup.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class ChatMessageSharePatientHolderBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout baseRoot;
  public final TextView tvTitle;
  public final TextView tvSummary;
  /**
   * The four images are separate fields with no array. Code that fills a variable number of them
   * must address each field by name.
   */
  public final ImageView img01;
  public final ImageView img02;
  public final ImageView img03;
  public final ImageView img04;

  private ChatMessageSharePatientHolderBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // Same object as rootView, assigned directly, so it is never null and needs no id in the
    // layout.
    baseRoot = rootView;
    tvTitle = rootView.findViewById(R.id.tv_title);
    tvSummary = rootView.findViewById(R.id.tv_summary);
    img01 = rootView.findViewById(R.id.img_01);
    img02 = rootView.findViewById(R.id.img_02);
    img03 = rootView.findViewById(R.id.img_03);
    // Lookups cover only this item's subtree. Each absent id yields null.
    img04 = rootView.findViewById(R.id.img_04);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChatMessageSharePatientHolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatMessageSharePatientHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot is false. Attachment happens only on
    // the next line.
    View root = inflater.inflate(R.layout.chat_message_share_patient_holder, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ChatMessageSharePatientHolderBinding bind(View rootView) {
    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new ChatMessageSharePatientHolderBinding((LinearLayout) rootView);
  }
}
