/*
 * Binds the include_image_header_logo layout, whose whole content is a single Space view. The
 * inflate overloads inflate the layout, optionally attach it, and call bind. bind null-checks and
 * casts the root, then stores that view as both rootView and headerLogo.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class IncludeImageHeaderLogoBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  /**
   * Holds the same Space object as rootView.
   */
  @NonNull
  public final Space headerLogo;

  private IncludeImageHeaderLogoBinding(@NonNull Space rootView, @NonNull Space headerLogo) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeImageHeaderLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeImageHeaderLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned, not parent, since attachToRoot is false. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.include_image_header_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeImageHeaderLogoBinding bind(@NonNull View rootView) {
    // A null root throws here with the message rootView. A root that is not a Space throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Space headerLogo = (Space) rootView;

    return new IncludeImageHeaderLogoBinding((Space) rootView, headerLogo);
  }
}
