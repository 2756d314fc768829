/*
 * Binds the include_compose_view layout, whose root is itself a ComposeView. The inflate overloads
 * inflate the layout, optionally attach it, and call bind. bind null-checks the root and casts it.
 * The same view object fills both the root and the public composeView field, so there are no child
 * lookups that could fail.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class IncludeComposeViewBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  /**
   * The same object as rootView, set from the one cast in bind.
   */
  @NonNull
  public final ComposeView composeView;

  private IncludeComposeViewBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeComposeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeComposeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_compose_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeComposeViewBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView. A root that is not a ComposeView
    // then fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ComposeView composeView = (ComposeView) rootView;

    return new IncludeComposeViewBinding((ComposeView) rootView, composeView);
  }
}
