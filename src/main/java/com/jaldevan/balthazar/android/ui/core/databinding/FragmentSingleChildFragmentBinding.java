/*
 * Wraps the fragment_single_child_fragment layout, whose root FrameLayout is also exposed as
 * fragmentContainer. bind makes no child lookups; it only checks the root for null and casts it.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.ui.core.R;

public final class FragmentSingleChildFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private FragmentSingleChildFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleChildFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent only when attachToParent is true, which requires parent to be
   * non-null.
   */
  @NonNull
  public static FragmentSingleChildFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_single_child_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleChildFragmentBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this is the only check; a null root throws with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields refer to the same FrameLayout; a root of another type throws ClassCastException.
    FrameLayout fragmentContainer = (FrameLayout) rootView;
    return new FragmentSingleChildFragmentBinding((FrameLayout) rootView, fragmentContainer);
  }
}
