/*
 * Binds a layout whose root view is itself the recycler view, so no child lookup happens and
 * getRoot and listRecyclerview return the same object.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class FragmentListOnlyBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentListOnlyBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_list_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListOnlyBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null never throws in
    // Java, and the binding would hold nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself; a root of any other type raises ClassCastException here.
    RecyclerView listRecyclerview = (RecyclerView) rootView;

    return new FragmentListOnlyBinding((RecyclerView) rootView, listRecyclerview);
  }
}
