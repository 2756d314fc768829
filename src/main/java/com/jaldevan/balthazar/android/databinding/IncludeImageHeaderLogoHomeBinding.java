/*
 * Wraps a layout that is a single Space, giving typed access to it through both getRoot and
 * headerLogo, which hold the same object.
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

public final class IncludeImageHeaderLogoHomeBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  @NonNull
  public final Space headerLogo;

  private IncludeImageHeaderLogoHomeBinding(@NonNull Space rootView, @NonNull Space headerLogo) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeImageHeaderLogoHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeImageHeaderLogoHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is left
    // to the next step, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_image_header_logo_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeImageHeaderLogoHomeBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so a null root is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Space headerLogo = (Space) rootView;

    return new IncludeImageHeaderLogoHomeBinding((Space) rootView, headerLogo);
  }
}
