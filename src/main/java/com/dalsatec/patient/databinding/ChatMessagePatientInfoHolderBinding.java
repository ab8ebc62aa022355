/*
 * Binds the chat_message_patient_info_holder layout, which shows an avatar, a name, a summary and
 * a group area in a LinearLayout. inflate delegates to bind, which casts the root, and the private
 * constructor looks the children up by id. baseRoot is set to the root itself, not found by
 * lookup.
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

public final class ChatMessagePatientInfoHolderBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * Exposes the root as a public field. It is the same object that getRoot returns.
   */
  public final LinearLayout baseRoot;
  public final LinearLayout infoLayout;
  public final ImageView avatar;
  public final TextView tvName;
  public final TextView tvSummary;
  public final LinearLayout layoutGroup;

  private ChatMessagePatientInfoHolderBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // A direct assignment with no lookup, so baseRoot can never be null, even if the layout gives
    // the root no id.
    baseRoot = rootView;
    // These lookups search only this item's subtree. A missing id leaves its field null.
    infoLayout = rootView.findViewById(R.id.info_layout);
    avatar = rootView.findViewById(R.id.avatar);
    tvName = rootView.findViewById(R.id.tv_name);
    tvSummary = rootView.findViewById(R.id.tv_summary);
    layoutGroup = rootView.findViewById(R.id.layout_group);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChatMessagePatientInfoHolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatMessagePatientInfoHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root correct layout params for that
    // parent.
    View root = inflater.inflate(R.layout.chat_message_patient_info_holder, parent, false);
    // Passing attachToParent true requires a non-null parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ChatMessagePatientInfoHolderBinding bind(View rootView) {
    // A non-LinearLayout root throws ClassCastException.
    return new ChatMessagePatientInfoHolderBinding((LinearLayout) rootView);
  }
}
