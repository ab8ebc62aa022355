/*
 * Binds the layout whose root is itself a RecyclerView. Both inflate overloads end in bind, and
 * bind also wraps a root that was inflated elsewhere, so every instance comes from the private
 * constructor.
 */
package com.dalsatec.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalsatec.doctor.R;

public final class FragmentRecyclerViewBinding implements ViewBinding {
  private final RecyclerView rootView;
  public final RecyclerView recyclerView;

  private FragmentRecyclerViewBinding(RecyclerView rootView) {
    this.rootView = rootView;
    recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static FragmentRecyclerViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only supplies layout params; the next line adds the
    // view only when asked.
    View root = inflater.inflate(R.layout.fragment_recycler_view, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentRecyclerViewBinding bind(View rootView) {
    return new FragmentRecyclerViewBinding((RecyclerView) rootView);
  }
}
