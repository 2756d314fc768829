/*
 * Binds the include_fragment_chaptercontent layout, whose root is a FragmentContainerView. The
 * inflate overloads inflate the layout, optionally attach it, and call bind. bind null-checks the
 * root and casts it, and the single view fills both the private root and the public
 * fragmentContainerView field.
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

public final class IncludeFragmentChaptercontentBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Refers to the same view as rootView. No child is searched by id.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private IncludeFragmentChaptercontentBinding(@NonNull FragmentContainerView rootView,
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
  public static IncludeFragmentChaptercontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeFragmentChaptercontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the FragmentContainerView itself, not parent. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.include_fragment_chaptercontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeFragmentChaptercontentBinding bind(@NonNull View rootView) {
    // The null check is the only guard besides the cast: a null root fails with the message
    // rootView, and a root of another type fails with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;

    return new IncludeFragmentChaptercontentBinding((FragmentContainerView) rootView,
        fragmentContainerView);
  }
}
