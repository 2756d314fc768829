/*
 * Gives typed access to the activity_single_fragment_with_loader_and_error layout: a
 * CoordinatorLayout root holding a toolbar and its title, an error view, a fragment container and
 * a loader view. The two inflate overloads inflate the layout and then hand its root to bind,
 * which can also be used on its own with a root inflated elsewhere. bind resolves the five
 * children in a fixed order and throws on the first one that is missing, so an instance exists
 * only when all of them are present.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class ActivitySingleFragmentWithLoaderAndErrorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ErrorView contentErrorView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LoaderView progressBar;

  private ActivitySingleFragmentWithLoaderAndErrorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ErrorView contentErrorView, @NonNull FrameLayout fragmentContainer,
      @NonNull LoaderView progressBar) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.contentErrorView = contentErrorView;
    this.fragmentContainer = fragmentContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFragmentWithLoaderAndErrorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment; the returned root still has to be added to the screen by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFragmentWithLoaderAndErrorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by the addView call below rather than by the inflater, which keeps the
    // returned view equal to the layout root that bind needs. Passing true for attachToParent only
    // works with a non-null parent.
    View root = inflater.inflate(R.layout.activity_single_fragment_with_loader_and_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFragmentWithLoaderAndErrorBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Lookups run toolbar, title, error view, fragment container, progress bar; if the first three
    // succeed but fragment_container is absent, id still holds that ID at the break, the message
    // names it, and progress_bar is never searched for.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.content_error_view;
      // The looked-up view is cast to the declared variable type, so a view with this ID that is
      // not an ErrorView raises ClassCastException here rather than the missing-view exception.
      ErrorView contentErrorView = ViewBindings.findChildViewById(rootView, id);
      if (contentErrorView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new ActivitySingleFragmentWithLoaderAndErrorBinding((CoordinatorLayout) rootView,
          activityToolbar, activityToolbarTitle, contentErrorView, fragmentContainer, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
