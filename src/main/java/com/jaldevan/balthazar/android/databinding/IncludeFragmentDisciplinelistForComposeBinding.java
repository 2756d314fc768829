/*
 * Binds the include_fragment_disciplinelist_for_compose layout, whose root is a
 * FragmentContainerView. The inflate overloads inflate the layout, optionally add it to a parent,
 * and then call bind. bind checks the root for null, casts it, and stores that one view as both
 * rootView and fragmentContainerView. No id lookup is made.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class IncludeFragmentDisciplinelistForComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * The same object as rootView, taken from the cast in bind.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private IncludeFragmentDisciplinelistForComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeFragmentDisciplinelistForComposeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeFragmentDisciplinelistForComposeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false, and bind depends on that.
    // Attaching happens by hand afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.include_fragment_disciplinelist_for_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeFragmentDisciplinelistForComposeBinding bind(@NonNull View rootView) {
    // Fails with the message rootView on null. A root that is not a FragmentContainerView fails at
    // the cast that follows instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;

    return new IncludeFragmentDisciplinelistForComposeBinding((FragmentContainerView) rootView,
        fragmentContainerView);
  }
}
