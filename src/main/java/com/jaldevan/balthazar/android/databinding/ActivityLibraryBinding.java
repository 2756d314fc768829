/*
 * Binds activity_library, a ConstraintLayout root with a Toolbar, a title TextView, a close
 * ImageView and a FrameLayout container. bind looks up the four children in declaration order and
 * constructs the binding only once all of them are found. The first miss ends in a
 * NullPointerException carrying that view's resource name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityLibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ImageView btnClose, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.btnClose = btnClose;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_library, parent, false);
    if (attachToParent) {
      // The layout was inflated with attachToParent false, so root is the layout's own
      // ConstraintLayout and not the parent. bind relies on this when it casts rootView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibraryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activity_toolbar;
      // findChildViewById is generic, so its result is cast to Toolbar on assignment. A view with
      // this id but of another type throws ClassCastException here instead of taking the
      // missing-view path.
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new ActivityLibraryBinding((ConstraintLayout) rootView, activityToolbar,
          activityToolbarTitle, btnClose, fragmentContainer);
    }
    // getResourceName turns the int id back into its package:id/name form, so the message names
    // the layout view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
