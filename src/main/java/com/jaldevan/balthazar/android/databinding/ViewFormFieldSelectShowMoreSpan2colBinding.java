/*
 * Binds a second show-more layout resource that uses the same show_more_button ID under a
 * FrameLayout root. inflate builds the root detached, adds it to parent only when attachToParent
 * is true, and binds the inflated root rather than parent. bind needs just the one button child
 * and throws a NullPointerException with its full resource name when it is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewFormFieldSelectShowMoreSpan2colBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout showMoreButton;

  private ViewFormFieldSelectShowMoreSpan2colBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout showMoreButton) {
    this.rootView = rootView;
    this.showMoreButton = showMoreButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreSpan2colBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreSpan2colBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_form_field_select_show_more_span_2col, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreSpan2colBinding bind(@NonNull View rootView) {
    FrameLayout showMoreButton = ViewBindings.findChildViewById(rootView, R.id.show_more_button);
    if (showMoreButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.show_more_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast comes after the button check, so a missing button is reported before a wrong
    // root type would be.
    return new ViewFormFieldSelectShowMoreSpan2colBinding((FrameLayout) rootView, showMoreButton);
  }
}
