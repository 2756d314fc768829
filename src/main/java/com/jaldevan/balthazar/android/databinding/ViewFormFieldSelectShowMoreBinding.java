/*
 * Binds a show-more control layout whose FrameLayout root holds a single FrameLayout used as the
 * button. inflate creates the root detached, optionally adds it to the given parent, and binds
 * that new root, so getRoot is the inflated frame. bind checks the one button directly and names
 * its ID if it is absent.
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

public final class ViewFormFieldSelectShowMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout showMoreButton;

  private ViewFormFieldSelectShowMoreBinding(@NonNull FrameLayout rootView,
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
  public static ViewFormFieldSelectShowMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent, not the inflater, decides whether parent.addView runs; true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.view_form_field_select_show_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreBinding bind(@NonNull View rootView) {
    // The lookup is typed, so a child with this ID that is not a FrameLayout throws
    // ClassCastException instead of the missing-view error.
    FrameLayout showMoreButton = ViewBindings.findChildViewById(rootView, R.id.show_more_button);
    if (showMoreButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.show_more_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewFormFieldSelectShowMoreBinding((FrameLayout) rootView, showMoreButton);
  }
}
